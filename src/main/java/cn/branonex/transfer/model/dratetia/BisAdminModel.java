/*
 * Carries two lists of UserInfo, manager and helper, and lets Android pass them between components
 * inside a Parcel.
 */
package cn.branonex.transfer.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BisAdminModel implements Parcelable{
	private List<UserInfo> manager;
	private List<UserInfo> helper;
	public List<UserInfo> getManager() {
		return manager;
	}

	public void setManager(List<UserInfo> manager) {
		this.manager = manager;
	}

	public List<UserInfo> getHelper() {
		return helper;
	}

	public void setHelper(List<UserInfo> helper) {
		this.helper = helper;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel, manager first and then helper, because a Parcel
		// is read back by position.
		dest.writeList(manager);
		dest.writeList(helper);
	}

	public static final Creator<BisAdminModel> CREATOR = new Creator<BisAdminModel>() {

		@Override
		public BisAdminModel[] newArray(int size) {
			return new BisAdminModel[size];
		}

		@Override
		public BisAdminModel createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		public BisAdminModel readFromParcel(Parcel src) {
			BisAdminModel model = new BisAdminModel();
			// readArrayList rebuilds the elements with UserInfo's class loader; each list comes
			// back as an ArrayList, and a list written as null reads back as null.
			model.manager =  src.readArrayList(UserInfo.class.getClassLoader());
			model.helper =  src.readArrayList(UserInfo.class.getClassLoader());
			return model;
		}
	};
}
