/*
 * Holds a tag's id, title, description and color as public strings. It is built from a JSON
 * object, or rebuilt from a Parcel in the same four-field order it is written.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CarTagModel implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String color;

    public CarTagModel() {
    }

    /**
     * Reads the four fields in the order writeToParcel writes them.
     */
    protected CarTagModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarTagModel> CREATOR = new Creator<CarTagModel>() {
        @Override
        public CarTagModel createFromParcel(Parcel source) {
            return new CarTagModel(source);
        }

        @Override
        public CarTagModel[] newArray(int size) {
            return new CarTagModel[size];
        }
    };

    /**
     * Returns null for a null object. Otherwise, a missing key yields an empty string from
     * optString rather than null, so callers can compare these fields without null checks.
     */
    public static CarTagModel build(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CarTagModel model = new CarTagModel();
        model.id = jsonObject.optString("id");
        model.title = jsonObject.optString("title");
        model.description = jsonObject.optString("description");
        model.color = jsonObject.optString("color");
        return model;
    }
}
