/*
 * Holds one configuration parameter's value, with an optional link and link text, and carries them
 * across a Parcel. The four strings are written and read in the same order, so writeToParcel and
 * the Parcel constructor must change together.
 */
package cn.branonex.baojia.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class CarParamsDetailModel implements Parcelable {

	private String activity_url;		// 跳转地址
	private String param_val;			//参数值
	private String activity_text;		//示例
	private String param_id;			// 参数id

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public void setParam_val(String param_val) {
		this.param_val = param_val;
	}

	public void setActivity_text(String activity_text) {
		this.activity_text = activity_text;
	}

	public void setParam_id(String param_id) {
		this.param_id = param_id;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public String getParam_val() {
		return param_val;
	}

	/**
	 * A null text is replaced by "--" and stored in the field. After this call the field is no
	 * longer null, and writeToParcel will then write "--".
	 */
	public String getActivity_text() {
		if (activity_text == null) {
			activity_text = "--";
		}
		return activity_text;
	}

	public String getParam_id() {
		return param_id;
	}

	public static final Creator<CarParamsDetailModel> CREATOR = new Creator<CarParamsDetailModel>() {

		public CarParamsDetailModel createDetail(Parcel parcel) {
			return new CarParamsDetailModel(parcel);
		}

		@Override
		public CarParamsDetailModel createFromParcel(Parcel parcel) {
			return createDetail(parcel);
		}

		public CarParamsDetailModel[] createDetailArray(int size) {
			return new CarParamsDetailModel[size];
		}

		@Override
		public CarParamsDetailModel[] newArray(int size) {
			return createDetailArray(size);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.activity_url);
		parcel.writeString(this.param_val);
		parcel.writeString(this.activity_text);
		parcel.writeString(this.param_id);
	}

	/**
	 * No-argument constructor for filling the object through setters; CREATOR uses the Parcel
	 * constructor instead.
	 */
	public CarParamsDetailModel() {}

	protected CarParamsDetailModel(Parcel parcel) {
		this.activity_url = parcel.readString();
		this.param_val = parcel.readString();
		this.activity_text = parcel.readString();
		this.param_id = parcel.readString();
	}

}
