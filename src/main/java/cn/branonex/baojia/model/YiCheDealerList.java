/*
 * Holds one dealer entry as strings, filled through setters or read back from a Parcel, and turns
 * it into a DealerDetail on demand. getDealerModel parses the numeric strings (id, prices,
 * coordinates) once and caches the result, so setter calls made afterwards do not reach the cached
 * DealerDetail. writeToParcel and the Parcel constructor move the fourteen string fields in one
 * fixed order. The cached DealerDetail, isSelectAskPrice, discount_info and tags are not written,
 * so after unparcelling they come back as null or false.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YiCheDealerList implements Parcelable {

	private String dealerId; //经销商ID
	private String newsUrl; //新闻地址
	private String dealerShortName; //经销商名称
	private String tel400; //经销商电话
	private String bizMode; //经销商类型
	private String newsTitle; //新闻标题
	private String saleRange; //销售范围
	private String address; //销售地址
	private String vendorPrice; //厂家指导价
	private String newsRemainingDays; //新闻有效天数
	private String Latitude; //纬度
	private String Longitude; //经度
	private String promotePrice;
	private String dealerfrom;

	/**
	 * Built lazily by getDealerModel and null until its first call; it is not parcelled.
	 */
	DealerDetail dealerModel;
	/**
	 * Public and not parcelled, so a copy rebuilt from a Parcel starts at false.
	 */
	public boolean isSelectAskPrice;
	public String discount_info;
	public String[] tags;

	/**
	 * Builds the DealerDetail on the first call and returns that same object on every later call.
	 * dealerId, vendorPrice, Latitude and Longitude must hold parsable numbers. Long.parseLong
	 * throws NumberFormatException on null or non-numeric text. Float.valueOf and Double.valueOf
	 * throw NullPointerException on null and NumberFormatException on bad text.
	 */
	public DealerDetail getDealerModel() {
		if (dealerModel == null) {
			dealerModel = new DealerDetail();
			dealerModel.setDealerID(Long.parseLong(dealerId));
			dealerModel.setDealerName(dealerShortName);
			dealerModel.setDealerTel(tel400);
			dealerModel.setDealerBizModeName(bizMode);
			dealerModel.setSaleRegion(saleRange);
			dealerModel.setDealerSaleAddr(address);
			dealerModel.setCarAdvicePrice(Float.valueOf(vendorPrice));
			dealerModel.setBaiduMapLat(Double.valueOf(Latitude));
			dealerModel.setBaiduMapLng(Double.valueOf(Longitude));
			dealerModel.setChecked(false);
			dealerModel.setDealerfrom(dealerfrom);
			// A null or empty promotePrice means no promotion, so vendorPrice fills both the
			// advice and vendor prices. Otherwise promotePrice becomes the vendor price and the
			// promotion flag is set to 1. For example, vendorPrice "20.5" with promotePrice "18.8"
			// gives advice 20.5, vendor 18.8 and promotion 1.
			if (TextUtils.isEmpty(promotePrice)) {
				dealerModel.setCarVendorPrice(Float.valueOf(vendorPrice));
			} else {
				dealerModel.setCarVendorPrice(Float.valueOf(promotePrice));
				dealerModel.setIsPromotion(1);
			}
		}
		return dealerModel;
	}

    public String getDealerfrom() {
        return dealerfrom;
    }

    public void setDealerfrom(String dealerfrom) {
        this.dealerfrom = dealerfrom;
    }

    public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public void setDealerShortName(String dealerShortName) {
		this.dealerShortName = dealerShortName;
	}

	public void setTel400(String tel400) {
		this.tel400 = tel400;
	}

	public void setBizMode(String bizMode) {
		this.bizMode = bizMode;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public void setSaleRange(String saleRange) {
		this.saleRange = saleRange;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setVendorPrice(String vendorPrice) {
		this.vendorPrice = vendorPrice;
	}

	public void setNewsRemainingDays(String newsRemainingDays) {
		this.newsRemainingDays = newsRemainingDays;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setPromotePrice(String promotePrice) {
		this.promotePrice = promotePrice;
	}

	public String getDealerId() {
		return dealerId;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public String getDealerShortName() {
		return dealerShortName;
	}

	public String getTel400() {
		return tel400;
	}

	public String getBizMode() {
		return bizMode;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getSaleRange() {
		return saleRange;
	}

	public String getAddress() {
		return address;
	}

	public String getVendorPrice() {
		return vendorPrice;
	}

	public String getNewsRemainingDays() {
		return newsRemainingDays;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getPromotePrice() {
		return promotePrice;
	}

	/**
	 * Parcelable factory: createDealer and createDealerArray only forward to the Parcel
	 * constructor and to array allocation.
	 */
	public static final Creator<YiCheDealerList> CREATOR = new Creator<YiCheDealerList>() {

		public YiCheDealerList createDealer(Parcel parcel) {
			return new YiCheDealerList(parcel);
		}

		@Override
		public YiCheDealerList createFromParcel(Parcel parcel) {
			return createDealer(parcel);
		}

		public YiCheDealerList[] createDealerArray(int size) {
			return new YiCheDealerList[size];
		}

		@Override
		public YiCheDealerList[] newArray(int size) {
			return createDealerArray(size);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel strings are read back by position, so this order must match the Parcel constructor
	 * exactly. A new field has to be added at the same place in both methods, or every later field
	 * is read into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.dealerId);
		parcel.writeString(this.newsUrl);
		parcel.writeString(this.dealerShortName);
		parcel.writeString(this.tel400);
		parcel.writeString(this.bizMode);
		parcel.writeString(this.newsTitle);
		parcel.writeString(this.saleRange);
		parcel.writeString(this.address);
		parcel.writeString(this.vendorPrice);
		parcel.writeString(this.newsRemainingDays);
		parcel.writeString(this.Latitude);
		parcel.writeString(this.Longitude);
		parcel.writeString(this.promotePrice);
		parcel.writeString(this.dealerfrom);
	}

	/**
	 * Reads the strings back in the order writeToParcel wrote them.
	 */
	protected YiCheDealerList(Parcel parcel) {
		this.dealerId = parcel.readString();
		this.newsUrl = parcel.readString();
		this.dealerShortName = parcel.readString();
		this.tel400 = parcel.readString();
		this.bizMode = parcel.readString();
		this.newsTitle = parcel.readString();
		this.saleRange = parcel.readString();
		this.address = parcel.readString();
		this.vendorPrice = parcel.readString();
		this.newsRemainingDays = parcel.readString();
		this.Latitude = parcel.readString();
		this.Longitude = parcel.readString();
		this.promotePrice = parcel.readString();
		this.dealerfrom = parcel.readString();
	}

}
