/*
 * Carries one record of 26 string and 2 int values through plain setters and getters, and flattens
 * it into an Android Parcel. writeToParcel and the Parcel constructor walk the same 28 fields in
 * the same order, with matching writeString/readString and writeInt/readInt calls, because a
 * Parcel stores values by position, not by name. CREATOR is the hook Android uses to rebuild an
 * instance, and it simply delegates to that constructor.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarDepreciateModel implements Parcelable {

	/**
	 * The fields here and in the second block further down all go into the Parcel. Their order in
	 * writeToParcel, not their declaration order, sets the layout.
	 */
	private String EndDateTime;
	private String CiytID;
	private String ImageUrl;
	private String PicUrl;
	private String NewsID;
	private String DealerName;
	private String SerialID;
    /**
     * This is an int rather than a String, so it is parceled with writeInt/readInt. It starts as
     * 0, not null, when the no-arg constructor is used.
     */
    private int Is4s;
    private String CarID;
    private String CallCenterNumber;
    private String Discount;
    private String DealerID;
    private String PreInfo;
    private String ReferPrice;
    private String ActPrice;
    /**
     * This is the second of the two int fields. Like Is4s, it starts as 0 and is parceled with
     * writeInt in the sixteenth slot.
     */
    private int RemainDay;
    private String UpdateTime;

    public void setEndDateTime(String endDateTime) {
        EndDateTime = endDateTime;
    }

    public void setCiytID(String ciytID) {
        CiytID = ciytID;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public void setIs4s(int is4s) {
        Is4s = is4s;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        CallCenterNumber = callCenterNumber;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setDealerID(String dealerID) {
        DealerID = dealerID;
    }

    public void setPreInfo(String preInfo) {
        PreInfo = preInfo;
    }

    public void setReferPrice(String referPrice) {
        ReferPrice = referPrice;
    }

    public void setActPrice(String actPrice) {
        ActPrice = actPrice;
    }

    public void setRemainDay(int remainDay) {
        RemainDay = remainDay;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * From here on, the setters target fields declared after the getters. Java allows this use
     * before the declaration inside methods.
     */
    public void setCarName(String carName) {
        CarName = carName;
    }

    public void setSaleRegion(String saleRegion) {
        SaleRegion = saleRegion;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }

    public void setFavPrice(String favPrice) {
        FavPrice = favPrice;
    }

    public void setPrePrice(String prePrice) {
        PrePrice = prePrice;
    }

    public void setStoreState(String storeState) {
        StoreState = storeState;
    }

    public void setDealerBizMode(String dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public void setIsPresent(String isPresent) {
        IsPresent = isPresent;
    }

    public void setCarYearType(String carYearType) {
        CarYearType = carYearType;
    }

    public void setCsShowName(String csShowName) {
        CsShowName = csShowName;
    }

    public void setSaleRegionType(String saleRegionType) {
        SaleRegionType = saleRegionType;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public String getCiytID() {
        return CiytID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getNewsID() {
        return NewsID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getSerialID() {
        return SerialID;
    }

    public int getIs4s() {
        return Is4s;
    }

    public String getCarID() {
        return CarID;
    }

    public String getCallCenterNumber() {
        return CallCenterNumber;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getDealerID() {
        return DealerID;
    }

    public String getPreInfo() {
        return PreInfo;
    }

    public String getReferPrice() {
        return ReferPrice;
    }

    public String getActPrice() {
        return ActPrice;
    }

    public int getRemainDay() {
        return RemainDay;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getCarName() {
        return CarName;
    }

    public String getSaleRegion() {
        return SaleRegion;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    public String getFavPrice() {
        return FavPrice;
    }

    public String getPrePrice() {
        return PrePrice;
    }

    public String getStoreState() {
        return StoreState;
    }

    public String getDealerBizMode() {
        return DealerBizMode;
    }

    public String getIsPresent() {
        return IsPresent;
    }

    public String getCarYearType() {
        return CarYearType;
    }

    public String getCsShowName() {
        return CsShowName;
    }

    public String getSaleRegionType() {
        return SaleRegionType;
    }

    /**
     * This is the second field block, serialized after UpdateTime in the order declared here. A
     * new field must be added to both writeToParcel and the Parcel constructor at the same
     * position.
     */
    private String CarName;
    private String SaleRegion;
    private String NewsUrl;
    private String FavPrice;
    private String PrePrice;
    private String StoreState;
    private String DealerBizMode;
    private String IsPresent;
    private String CarYearType;
    private String CsShowName;
    private String SaleRegionType;
    /**
     * Returns 0 because no field is a file descriptor, so the Parcel needs no special content
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order, and ignores flags. Null strings are accepted, because
     * writeString records a null marker that readString later returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.EndDateTime);
        dest.writeString(this.CiytID);
        dest.writeString(this.ImageUrl);
        dest.writeString(this.PicUrl);
        dest.writeString(this.NewsID);
        dest.writeString(this.DealerName);
        dest.writeString(this.SerialID);
        dest.writeInt(this.Is4s);
        dest.writeString(this.CarID);
        dest.writeString(this.CallCenterNumber);
        dest.writeString(this.Discount);
        dest.writeString(this.DealerID);
        dest.writeString(this.PreInfo);
        dest.writeString(this.ReferPrice);
        dest.writeString(this.ActPrice);
        dest.writeInt(this.RemainDay);
        dest.writeString(this.UpdateTime);
        dest.writeString(this.CarName);
        dest.writeString(this.SaleRegion);
        dest.writeString(this.NewsUrl);
        dest.writeString(this.FavPrice);
        dest.writeString(this.PrePrice);
        dest.writeString(this.StoreState);
        dest.writeString(this.DealerBizMode);
        dest.writeString(this.IsPresent);
        dest.writeString(this.CarYearType);
        dest.writeString(this.CsShowName);
        dest.writeString(this.SaleRegionType);
    }

    /**
     * Used to build instances in code. Every String stays null and both ints stay 0 until the
     * setters are called.
     */
    public CarDepreciateModel() {
    }

    /**
     * Rebuilds an instance by reading values back in exactly the order writeToParcel wrote them.
     * Swapping two reads of the same type silently puts values into the wrong fields. A type
     * mismatch misaligns every later read.
     */
    protected CarDepreciateModel(Parcel in) {
        this.EndDateTime = in.readString();
        this.CiytID = in.readString();
        this.ImageUrl = in.readString();
        this.PicUrl = in.readString();
        this.NewsID = in.readString();
        this.DealerName = in.readString();
        this.SerialID = in.readString();
        // Slot 8 is the first int. Reading it as a String here would shift every field after it.
        this.Is4s = in.readInt();
        this.CarID = in.readString();
        this.CallCenterNumber = in.readString();
        this.Discount = in.readString();
        this.DealerID = in.readString();
        this.PreInfo = in.readString();
        this.ReferPrice = in.readString();
        this.ActPrice = in.readString();
        this.RemainDay = in.readInt();
        this.UpdateTime = in.readString();
        this.CarName = in.readString();
        this.SaleRegion = in.readString();
        this.NewsUrl = in.readString();
        this.FavPrice = in.readString();
        this.PrePrice = in.readString();
        this.StoreState = in.readString();
        this.DealerBizMode = in.readString();
        this.IsPresent = in.readString();
        this.CarYearType = in.readString();
        this.CsShowName = in.readString();
        this.SaleRegionType = in.readString();
    }

    /**
     * The Android framework looks up this exact public static field name to recreate objects from
     * a Parcel or to allocate typed arrays of them.
     */
    public static final Creator<CarDepreciateModel> CREATOR = new Creator<CarDepreciateModel>() {
        @Override
        public CarDepreciateModel createFromParcel(Parcel source) {
            return new CarDepreciateModel(source);
        }

        @Override
        public CarDepreciateModel[] newArray(int size) {
            // Returns an array of the given length filled with nulls. The caller fills the slots.
            return new CarDepreciateModel[size];
        }
    };
}
