/*
 * Carries what the used-car detail page needs for one listing: listing and partner ids,
 * descriptive strings, image and report-image lists, bottom buttons, and seller, merchant, share,
 * FAQ and haggle data. The fields are plain get/set state, and Gson can fill them from JSON; one
 * field carries @SerializedName. Parcelling covers only part of the model: the nineteen leading
 * strings, imagesCount, four typed lists and floor_price_url, written and read in one fixed order.
 * Every other field comes back null or 0 after a round trip through a Parcel.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UsedCarDetailModel implements Parcelable {

    /**
     * 合作车商的标的物ID
     */
    private String partner_car_id;

    /**
     * 合作平台ID
     */
    private String partner_id;

    /**
     * 标的物标题
     */
    private String title;

    /**
     * 品牌
     */
    private String brand;

    /**
     * 车系
     */
    private String car_series;

    private String car_level;

    /**
     * 上牌时间
     */
    private String licensed_date;

    /**
     * 已行驶
     */
    private String mileage;

    /**
     * 车价
     */
    private String price;

    /**
     * 新车价格
     */
    private String newcar_price;

    /**
     * 排量
     */
    private String displacement;

    /**
     * 搜索用车型图
     */
    private String search_image_url;

    /**
     * 城市
     */
    private String city;

    /**
     * 卖家名称
     */
    private String seller_name;

    /**
     * 卖家描述
     */
    private String seller_description;

    /**
     * 车况报告URL
     */
    private String report_url;

    /**
     * 400电话
     */
    private String phone400;

    /**
     * 标的物状态
     */
    private String status;

    /**
     * 合作平台logo
     */
    private String partner_logo;

    /**
     * 图片总数
     */
    private int imagesCount;

    /**
     * 所有图片
     */
    private List<ImagesBean> images;

    /**
     * 报告图片列表
     */
    private List<ReportImagesBean> reportImages;

    /**
     * 详情页底部按钮
     */
    private List<PageBottomBean> detailPageBottomButton;

    /**
     * 车辆基本信息
     */
    private List<KeyValue> car_basic_info;

    /**
     * 相似车型推荐
     */
    private ListWithMore sameStyleCar;

    /**
     * 详情页底部小按钮
     */
    @SerializedName("detail_page_bottom_small_button")
    private List<PageBottomSmallBean> detailPageBottomSmallButton;

    /**
     * 标签
     */
    private List<String> tags;

    /**
     * 品牌认证
     */
    private int brand_certification;

    /**
     * 订阅通知文字
     */
    private String subscribeTitle;

    /**
     * 分享
     */
    private Share share;

    /**
     * 常见/问题解答
     */
    private CommonQuestionGroup common_question;

    /**
     * 砍价
     */
    private PartnerOffer haggle;

    /**
     * 车商信息
     */
    private MerchantInfo merchant_info;

    /**
     * 底价页面地址
     */
    private String floor_price_url;

    /**
     * Leaves every field null or 0. Gson can use this constructor and then set the fields by
     * reflection.
     */
    public UsedCarDetailModel() {
    }

    public String getPartner_car_id() {
        return partner_car_id;
    }

    public void setPartner_car_id(String partner_car_id) {
        this.partner_car_id = partner_car_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public String getCar_level() {
        return car_level;
    }

    public void setCar_level(String car_level) {
        this.car_level = car_level;
    }

    public String getLicensed_date() {
        return licensed_date;
    }

    public void setLicensed_date(String licensed_date) {
        this.licensed_date = licensed_date;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNewcar_price() {
        return newcar_price;
    }

    public void setNewcar_price(String newcar_price) {
        this.newcar_price = newcar_price;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getSearch_image_url() {
        return search_image_url;
    }

    public void setSearch_image_url(String search_image_url) {
        this.search_image_url = search_image_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getSeller_description() {
        return seller_description;
    }

    public void setSeller_description(String seller_description) {
        this.seller_description = seller_description;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public String getPhone400() {
        return phone400;
    }

    public void setPhone400(String phone400) {
        this.phone400 = phone400;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPartner_logo() {
        return partner_logo;
    }

    public void setPartner_logo(String partner_logo) {
        this.partner_logo = partner_logo;
    }

    /**
     * imagesCount is stored and parcelled separately from images, and nothing in this class keeps
     * it equal to images.size().
     */
    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this model. It is
     * null when no images were set, or after unparcelling a list that was written as null.
     */
    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public List<ReportImagesBean> getReportImages() {
        return reportImages;
    }

    public void setReportImages(List<ReportImagesBean> reportImages) {
        this.reportImages = reportImages;
    }

    public List<PageBottomBean> getDetailPageBottomButton() {
        return detailPageBottomButton;
    }

    public void setDetailPageBottomButton(List<PageBottomBean> detailPageBottomButton) {
        this.detailPageBottomButton = detailPageBottomButton;
    }

    /**
     * car_basic_info is not written to the Parcel, so a model rebuilt from a Parcel returns null
     * here even if the sender held data.
     */
    public List<KeyValue> getCar_basic_info() {
        return car_basic_info;
    }

    public void setCar_basic_info(List<KeyValue> car_basic_info) {
        this.car_basic_info = car_basic_info;
    }

    /**
     * sameStyleCar is likewise not parcelled and reads as null after a Parcel round trip.
     */
    public ListWithMore getSameStyleCar() {
        return sameStyleCar;
    }

    public void setSameStyleCar(ListWithMore sameStyleCar) {
        this.sameStyleCar = sameStyleCar;
    }

    /**
     * Gson reads and writes this list under the JSON key detail_page_bottom_small_button rather
     * than the field name. It is also one of the four parcelled typed lists.
     */
    public List<PageBottomSmallBean> getDetailPageBottomSmallButton() {
        return detailPageBottomSmallButton;
    }

    public void setDetailPageBottomSmallButton(List<PageBottomSmallBean> detailPageBottomSmallButton) {
        this.detailPageBottomSmallButton = detailPageBottomSmallButton;
    }

    /**
     * tags is not parcelled and returns null after a Parcel round trip.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * brand_certification is not parcelled, so it returns 0 after a round trip. The same holds for
     * subscribeTitle, share, common_question, haggle and merchant_info, which return null.
     */
    public int getBrand_certification() {
        return brand_certification;
    }

    public void setBrand_certification(int brand_certification) {
        this.brand_certification = brand_certification;
    }

    public String getSubscribeTitle() {
        return subscribeTitle;
    }

    public void setSubscribeTitle(String subscribeTitle) {
        this.subscribeTitle = subscribeTitle;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public CommonQuestionGroup getCommon_question() {
        return common_question;
    }

    public void setCommon_question(CommonQuestionGroup common_question) {
        this.common_question = common_question;
    }

    public PartnerOffer getHaggle() {
        return haggle;
    }

    public void setHaggle(PartnerOffer haggle) {
        this.haggle = haggle;
    }

    public MerchantInfo getMerchant_info() {
        return merchant_info;
    }

    public void setMerchant_info(MerchantInfo merchant_info) {
        this.merchant_info = merchant_info;
    }

    public String getFloor_price_url() {
        return floor_price_url;
    }

    public void setFloor_price_url(String floor_price_url) {
        this.floor_price_url = floor_price_url;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: nineteen strings from partner_car_id
     * to partner_logo, then imagesCount, four typed lists, then floor_price_url. A field added to
     * one method must go at the same position in the other, or every later read shifts.
     */
    public UsedCarDetailModel(Parcel in) {
        partner_car_id = in.readString();
        partner_id = in.readString();
        title = in.readString();
        brand = in.readString();
        car_series = in.readString();
        car_level = in.readString();
        licensed_date = in.readString();
        mileage = in.readString();
        price = in.readString();
        newcar_price = in.readString();
        displacement = in.readString();
        search_image_url = in.readString();
        city = in.readString();
        seller_name = in.readString();
        seller_description = in.readString();
        report_url = in.readString();
        phone400 = in.readString();
        status = in.readString();
        partner_logo = in.readString();
        // imagesCount is the only int in the stream, read between the strings and the lists, so it
        // must stay between them on the write side too.
        imagesCount = in.readInt();
        // createTypedArrayList reads a count, then one element per entry through the given
        // CREATOR. A count of -1, which is written for a null list, yields null instead of an
        // empty list. The CREATOR must match the type writeTypedList wrote, because typed lists
        // carry no class names.
        images = in.createTypedArrayList(ImagesBean.CREATOR);
        reportImages = in.createTypedArrayList(ReportImagesBean.CREATOR);
        detailPageBottomButton = in.createTypedArrayList(PageBottomBean.CREATOR);
        detailPageBottomSmallButton = in.createTypedArrayList(PageBottomSmallBean.CREATOR);
        // floor_price_url comes last because it is written last, after the four lists.
        floor_price_url = in.readString();
    }

    /**
     * Any string here may be null; writeString records a null marker that readString turns back
     * into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partner_car_id);
        dest.writeString(partner_id);
        dest.writeString(title);
        dest.writeString(brand);
        dest.writeString(car_series);
        dest.writeString(car_level);
        dest.writeString(licensed_date);
        dest.writeString(mileage);
        dest.writeString(price);
        dest.writeString(newcar_price);
        dest.writeString(displacement);
        dest.writeString(search_image_url);
        dest.writeString(city);
        dest.writeString(seller_name);
        dest.writeString(seller_description);
        dest.writeString(report_url);
        dest.writeString(phone400);
        dest.writeString(status);
        dest.writeString(partner_logo);
        dest.writeInt(imagesCount);
        // Each list is written as its size followed by each element's own writeToParcel output,
        // without a class name; a null list is written as -1.
        dest.writeTypedList(images);
        dest.writeTypedList(reportImages);
        dest.writeTypedList(detailPageBottomButton);
        dest.writeTypedList(detailPageBottomSmallButton);
        dest.writeString(floor_price_url);
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the model from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<UsedCarDetailModel> CREATOR = new Creator<UsedCarDetailModel>() {
        @Override
        public UsedCarDetailModel createFromParcel(Parcel in) {
            return new UsedCarDetailModel(in);
        }

        @Override
        public UsedCarDetailModel[] newArray(int size) {
            return new UsedCarDetailModel[size];
        }
    };
}
