/*
 * Mutable record of one dealer's offer for a car: names, city, business mode, phone numbers,
 * prices held as floats or Strings, map coordinates and a local isChecked flag, all read and
 * written through plain getters and setters. clone makes a shallow copy of every field and then
 * clears isChecked, so a copy starts unticked while sharing the original's String references.
 * DealerParam(DealerDetail) reads DealerID, DealerName, CityID and dealerfrom from it to build its
 * String fields.
 */
package cn.branonex.baojia.model;


/**
 * Cloneable is what lets the super.clone call in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class DealerDetail implements Cloneable {
    private String DealerFullName; // 经销商全称
    private String DealerName; // 经销商简称
    /**
     * Lowercase unlike its neighbours; DealerParam copies it into dealer_from by concatenating it
     * with "", so a null here becomes the text "null" there.
     */
    private String dealerfrom;
    private int CityID; // 城市Id
    private String CityName; // 城市名称
    private String DealerBizMode; // 经销商经营模式
    private String DealerBizModeName;// 经营模式（文本）
    /**
     * Held as a long; DealerParam turns it into decimal text, for example 1024 becomes "1024".
     */
    private long DealerID; // 经销商ID
    private String DealerSaleAddr; // 经销商售车地址
    private String DealerTel; // 经销商联系电话
    private String CallCenterNumber;
    private long CarID; // 车型ID
    /**
     * CarVendorPrice, CarAdvicePrice and PrePrice are floats, while SmsPrice and lastMatchPrice
     * are kept as text and never parsed here.
     */
    private float CarVendorPrice;
    private String FavourableItem; // 优惠项目
    private String DealerShopPic; // 经销商店面图
    private long Weighing; // 经销商权重
    private String SmsPrice; // 短信询价价格
    private int IsPromotion; // 是否参与推广
    private float CarAdvicePrice;
    private double BaiduMapLng; // 百度地图经度
    private double BaiduMapLat; // 百度地图纬度
    private long NewsID;
    private float PrePrice;
    private int memberlevelId;
    private String StoreState;// 库存状况
    private String SaleRegion;// 销售区域
    private String MobileSiteUrl; // 移动端访问地址
    private String PresentInfo; // 赠送信息
    private String lastMatchTime;
    private String lastMatchPrice;
    /**
     * Selection flag behind isChecked and setChecked; it defaults to false and clone always resets
     * it to false on the copy.
     */
    private boolean isChecked;

    public String getDealerFullName() {
        return DealerFullName;
    }

    /**
     * Setters assign straight to the fields with no checks, so null, empty and negative values are
     * stored exactly as given.
     */
    public void setDealerFullName(String dealerFullName) {
        DealerFullName = dealerFullName;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getDealerfrom() {
        return dealerfrom;
    }

    public void setDealerfrom(String dealerfrom) {
        this.dealerfrom = dealerfrom;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDealerBizMode() {
        return DealerBizMode;
    }

    public void setDealerBizMode(String dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public String getDealerBizModeName() {
        return DealerBizModeName;
    }

    public void setDealerBizModeName(String dealerBizModeName) {
        DealerBizModeName = dealerBizModeName;
    }

    public long getDealerID() {
        return DealerID;
    }

    public void setDealerID(long dealerID) {
        DealerID = dealerID;
    }

    public String getDealerSaleAddr() {
        return DealerSaleAddr;
    }

    public void setDealerSaleAddr(String dealerSaleAddr) {
        DealerSaleAddr = dealerSaleAddr;
    }

    public String getDealerTel() {
        return DealerTel;
    }

    public void setDealerTel(String dealerTel) {
        DealerTel = dealerTel;
    }

    public String getCallCenterNumber() {
        return CallCenterNumber;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        CallCenterNumber = callCenterNumber;
    }

    public long getCarID() {
        return CarID;
    }

    public void setCarID(long carID) {
        CarID = carID;
    }

    public float getCarVendorPrice() {
        return CarVendorPrice;
    }

    public void setCarVendorPrice(float carVendorPrice) {
        CarVendorPrice = carVendorPrice;
    }

    public String getFavourableItem() {
        return FavourableItem;
    }

    public void setFavourableItem(String favourableItem) {
        FavourableItem = favourableItem;
    }

    public String getDealerShopPic() {
        return DealerShopPic;
    }

    public void setDealerShopPic(String dealerShopPic) {
        DealerShopPic = dealerShopPic;
    }

    public long getWeighing() {
        return Weighing;
    }

    public void setWeighing(long weighing) {
        Weighing = weighing;
    }

    public String getSmsPrice() {
        return SmsPrice;
    }

    public void setSmsPrice(String smsPrice) {
        SmsPrice = smsPrice;
    }

    public int getIsPromotion() {
        return IsPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        IsPromotion = isPromotion;
    }

    public float getCarAdvicePrice() {
        return CarAdvicePrice;
    }

    public void setCarAdvicePrice(float carAdvicePrice) {
        CarAdvicePrice = carAdvicePrice;
    }

    public double getBaiduMapLng() {
        return BaiduMapLng;
    }

    public void setBaiduMapLng(double baiduMapLng) {
        BaiduMapLng = baiduMapLng;
    }

    public double getBaiduMapLat() {
        return BaiduMapLat;
    }

    public void setBaiduMapLat(double baiduMapLat) {
        BaiduMapLat = baiduMapLat;
    }

    public float getPrePrice() {
        return PrePrice;
    }

    public void setPrePrice(float prePrice) {
        PrePrice = prePrice;
    }

    public long getNewsID() {
        return NewsID;
    }

    public void setNewsID(long newsID) {
        NewsID = newsID;
    }

    public int getMemberlevelId() {
        return memberlevelId;
    }

    public void setMemberlevelId(int memberlevelId) {
        this.memberlevelId = memberlevelId;
    }

    public String getStoreState() {
        return StoreState;
    }

    public void setStoreState(String storeState) {
        StoreState = storeState;
    }

    public String getSaleRegion() {
        return SaleRegion;
    }

    public void setSaleRegion(String saleRegion) {
        SaleRegion = saleRegion;
    }

    public String getMobileSiteUrl() {
        return MobileSiteUrl;
    }

    public void setMobileSiteUrl(String mobileSiteUrl) {
        MobileSiteUrl = mobileSiteUrl;
    }

    public String getPresentInfo() {
        return PresentInfo;
    }

    public void setPresentInfo(String presentInfo) {
        PresentInfo = presentInfo;
    }

    public String getLastMatchPrice() {
        return lastMatchPrice;
    }

    public void setLastMatchPrice(String lastMatchPrice) {
        this.lastMatchPrice = lastMatchPrice;
    }

    public String getLastMatchTime() {
        return lastMatchTime;
    }

    public void setLastMatchTime(String lastMatchTime) {
        this.lastMatchTime = lastMatchTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns a shallow copy produced by Object.clone, then clears the copy's selection flag; null
     * would come back only if cloning failed, which Cloneable on this class prevents.
     */
    @Override
    public DealerDetail clone() {

        // Starts as null so the method still has a value to return if the catch branch runs.
        DealerDetail dealerDetail = null;
        try {
            // Object.clone copies every field value into a new instance of the runtime class, so
            // the cast holds for DealerDetail and any subclass.
            dealerDetail = (DealerDetail) super.clone();
            // Clearing after the copy means the clone is unchecked whatever the original's state,
            // and the original keeps its own flag untouched.
            dealerDetail.setChecked(false);
        } catch (CloneNotSupportedException e) {
            // Prints the trace and falls through, so the method returns the still-null result.
            e.printStackTrace();
        }

        return dealerDetail;
    }

}
