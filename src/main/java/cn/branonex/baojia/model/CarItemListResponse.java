package cn.branonex.baojia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CarItemListResponse extends ApiResult {
    @Expose
    @SerializedName("data")
    private ArrayList<CarMasterModel> data;
    /** Raised by the server when the brands' red points are to be shown again. */
    @Expose
    @SerializedName("version_code")
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public ArrayList<CarMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<CarMasterModel> data) {
        this.data = data;
    }
}
