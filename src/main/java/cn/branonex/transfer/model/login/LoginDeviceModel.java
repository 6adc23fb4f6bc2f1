/*
 * Parcelable holder for one login device entry (mark, name, update time and a current value) that
 * Android components pass to each other through a Parcel.
 */
package cn.branonex.transfer.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginDeviceModel implements Parcelable {

    public String device_mark;
    public String device_name;
    public long update_time;

    public int current;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_mark);
        dest.writeString(this.device_name);
        dest.writeLong(this.update_time);
        dest.writeInt(this.current);
    }

    public LoginDeviceModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (two strings, a long, an int);
     * changing one side without the other misreads every later field.
     */
    protected LoginDeviceModel(Parcel in) {
        this.device_mark = in.readString();
        this.device_name = in.readString();
        this.update_time = in.readLong();
        this.current = in.readInt();
    }

    /**
     * The framework uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LoginDeviceModel> CREATOR = new Creator<LoginDeviceModel>() {
        @Override
        public LoginDeviceModel createFromParcel(Parcel source) {
            return new LoginDeviceModel(source);
        }

        @Override
        public LoginDeviceModel[] newArray(int size) {
            return new LoginDeviceModel[size];
        }
    };
}
