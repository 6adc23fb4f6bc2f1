/*
 * Describes a welfare supplier and its service, built from a JSON object. Its extraAttrs entry is
 * itself JSON text, holding display images, Android download and open links, insurance titles and
 * hints, a remark, a signing key and an optional nested ClickableImage. Nothing outside the
 * constructors assigns the fields. The Parcel constructor and writeToParcel copy the same fields
 * in the same order, including the nested image, but that image keeps only url and link across the
 * trip.
 */
package cn.branonex.transfer.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Supplier implements Parcelable {

	/**
	 * Read from the id key; supplierId below comes from its own supplierId key, so the two are
	 * filled independently.
	 */
	private long id;									// id
	private String name;								// 名称
	private String logo;								// logo,该供应商的logo图
	private String servicePic;							// 该供应商对应的服务图片
	private String serviceDesc;							// 服务描述
	private String url;									// 供应商的服务说明对应url
	private String agreement;							// 协议
	private String telephone;							// 该供应商的电话
	private long supplierId;							// 该供应商的id
	private String supplierCode;						// 该供应商的code
	private String serviceCode;							// 该服务对应的code
	/**
	 * Integer flag from openRequired, 0 when the key is absent.
	 */
	private int openRequired;
	private int status;									// 状态
	private String titlePic;
	private String introPic;
	private String homePic;
	private String homePicLink;
	private String androidDownLink;
	private String androidOpenHook;

	/**
	 * Stays null unless extraAttrs holds an object under successfulCasePic.
	 */
	private ClickableImage successfulCasePic;

	private String insurance_50_intro;    // 圈币保险

	private String insurance_100_title;// 个性化产品保险相关
	private String insurance_50_title;
	private String insurance_100_intro;
	private String insurance_50_top_hint;//圈币多余提示
	private String insurance_50_bottom_hint;//圈币底下提示
	private String supplier_remark;

	public String getInsurance_50_top_hint() {
		return insurance_50_top_hint;
	}

	public String getInsurance_50_bottom_hint() {
		return insurance_50_bottom_hint;
	}

	public String getSupplier_remark() {
		return supplier_remark;
	}

	private String entryDesc;	// 该供应商对应的服务说明，即入口文案

	public String getInsurance_100_title() {
		return insurance_100_title;
	}

	public String getInsurance_50_title() {
		return insurance_50_title;
	}

	public String getInsurance_100_intro() {
		return insurance_100_intro;
	}

	public String getInsurance_50_intro() {
		return insurance_50_intro;
	}

	public String getAndroidDownLink() {
		return androidDownLink;
	}

	public String getAndroidOpenHook() {
		return androidOpenHook;
	}

	public ClickableImage getSuccessfulCasePic() {
		return successfulCasePic;
	}

	public String getHomePicLink() {
		return homePicLink;
	}

	// 签名key
	private String signKey;
	
	public Supplier(JSONObject json) throws JSONException {
		// A null json leaves every field at its Java default (0 or null) instead of throwing. The
		// only JSONException here comes from parsing extraAttrs.
		if (json != null) {
			this.id = json.optLong("id");
			this.name = json.optString("name");
			this.logo = json.optString("logo");
			this.servicePic = json.optString("servicePic");
			this.serviceDesc = json.optString("serviceDesc");
			this.url = json.optString("url");
			this.agreement = json.optString("agreement");
			this.telephone = json.optString("telephone");
			this.supplierId = json.optLong("supplierId");
			this.supplierCode = json.optString("supplierCode");
			this.serviceCode = json.optString("serviceCode");
			this.openRequired = json.optInt("openRequired");
			this.status = json.optInt("status");
			// extraAttrs is JSON held as a string, not a nested object. The guard skips empty text
			// and the literal text null, and then every extra field stays null. Malformed text
			// makes new JSONObject throw and aborts construction.
			String extraAttrs = json.optString("extraAttrs");
			if (!TextUtils.isEmpty(extraAttrs) && !TextUtils.equals("null", extraAttrs)) {
				JSONObject extraObj = new JSONObject(extraAttrs);
				this.titlePic = extraObj.optString("titlePic");
				this.introPic = extraObj.optString("introPic");

				this.homePic = extraObj.optString("homePic");
				this.homePicLink = extraObj.optString("homePicLink");
				this.androidDownLink = extraObj.optString("androidDownLink");
				this.androidOpenHook = extraObj.optString("androidOpenHook");

				// optJSONObject returns null when the key is missing or not an object, which
				// leaves successfulCasePic null.
				JSONObject successfulCasePicJson = extraObj.optJSONObject("successfulCasePic");
				if (successfulCasePicJson != null) {
                    successfulCasePic = new ClickableImage(successfulCasePicJson);
				}

				this.insurance_50_intro = extraObj.optString("insurance_50_intro");

				this.insurance_100_title = extraObj.optString("insurance_100_title");
				this.insurance_50_title = extraObj.optString("insurance_50_title");
				this.insurance_100_intro = extraObj.optString("insurance_100_intro");
				this.supplier_remark = extraObj.optString("supplier_remark");
				this.signKey = extraObj.optString("sign_key");

				this.insurance_50_top_hint = extraObj.optString("insurance_50_top_hint");
				this.insurance_50_bottom_hint = extraObj.optString("insurance_50_bottom_hint");
			}
		}
	}
	// ////////////////////////////////////////////////////////////////////////
	// sugar

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getServicePic() {
		return servicePic;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public String getUrl() {
		return url;
	}

	public String getAgreement() {
		return agreement;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public long getSupplierId() {
		return supplierId;
	}
	
	public int getStatus() {
		return status;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public int getOpenRequired() {
		return openRequired;
	}

	public String getIntroPic() {
		return introPic;
	}

	public String getHomePic() {
		return homePic;
	}


	public String getSignKey() {
		return signKey;
	}
	// ////////////////////////////////////////////////////////////////////////
	// parcelable
	public Supplier(Parcel in) {
		// Reads in exactly the order writeToParcel writes. insurance_50_title comes before
		// insurance_100_title there, which is not the field declaration order, and swapping either
		// side alone swaps the two titles.
		this.id = in.readLong();
		this.name = in.readString();
		this.logo = in.readString();
		this.servicePic = in.readString();
		this.serviceDesc = in.readString();
		this.url = in.readString();
		this.agreement = in.readString();
		this.telephone = in.readString();
		this.supplierId = in.readLong();
		this.supplierCode = in.readString();
		this.serviceCode = in.readString();
		this.openRequired = in.readInt();
		this.status = in.readInt();
		this.titlePic = in.readString();
		this.introPic = in.readString();
		this.homePic = in.readString();
        this.homePicLink = in.readString();
        this.androidDownLink = in.readString();
        this.androidOpenHook = in.readString();
		// Uses ClickableImage's class loader to rebuild the nested image; a null written by
		// writeParcelable comes back as null.
		this.successfulCasePic = in.readParcelable(ClickableImage.class.getClassLoader());

        this.insurance_50_intro = in.readString();

		this.insurance_50_title = in.readString();
		this.insurance_100_title = in.readString();
		this.insurance_100_intro = in.readString();

		this.supplier_remark = in.readString();
		// signKey sits between supplier_remark and the two hint strings on both sides of the
		// parcel.
		this.signKey = in.readString();
		this.insurance_50_top_hint = in.readString();
		this.insurance_50_bottom_hint = in.readString();
	}
	
	// 样板代码
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the parcel format; the Parcel constructor must read the same types
		// in the same sequence.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.logo);
		dest.writeString(this.servicePic);
		dest.writeString(this.serviceDesc);
		dest.writeString(this.url);
		dest.writeString(this.agreement);
		dest.writeString(this.telephone);
		dest.writeLong(this.supplierId);
		dest.writeString(this.supplierCode);
		dest.writeString(this.serviceCode);
		dest.writeInt(this.openRequired);
		dest.writeInt(this.status);
		dest.writeString(this.titlePic);
		dest.writeString(this.introPic);
		dest.writeString(this.homePic);
        dest.writeString(this.homePicLink);
        dest.writeString(this.androidDownLink);
        dest.writeString(this.androidOpenHook);
        // writeParcelable records a null marker when there is no image, so the reader stays
        // aligned either way.
        dest.writeParcelable(this.successfulCasePic, flags);
        dest.writeString(this.insurance_50_intro);

        dest.writeString(this.insurance_50_title);
        dest.writeString(this.insurance_100_title);
        dest.writeString(this.insurance_100_intro);

        dest.writeString(this.supplier_remark);
		dest.writeString(this.signKey);
        dest.writeString(this.insurance_50_top_hint);
        dest.writeString(this.insurance_50_bottom_hint);
	}
	
    // 样板代码
    public static final Parcelable.Creator<Supplier> CREATOR = new Parcelable.Creator<Supplier>() {
        public Supplier createFromParcel(Parcel in) {
            return new Supplier(in);
        }
        public Supplier[] newArray(int size) {
            return new Supplier[size];
        }
    };

}
