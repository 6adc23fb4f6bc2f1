/*
 * Describes one picture entry as seven strings parceled in declaration order. It builds the
 * picture address by putting a size value into the {0} placeholder of Url, preferring HighSize or
 * LowSize depending on the method.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CarPicModel implements Parcelable {
    private String id;    //图片id
    private String name;    //图片名称
    private String count;    //图片总数

    /**
     * Reads the seven strings in the order writeToParcel writes them. This is the only
     * constructor, so code outside this package and its subclasses gets instances through CREATOR.
     */
    protected CarPicModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        count = in.readString();
        carid = in.readString();
        Url = in.readString();
        HighSize = in.readString();
        LowSize = in.readString();
    }

    public static final Creator<CarPicModel> CREATOR = new Creator<CarPicModel>() {
        @Override
        public CarPicModel createFromParcel(Parcel in) {
            return new CarPicModel(in);
        }

        @Override
        public CarPicModel[] newArray(int size) {
            return new CarPicModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }


    public String getHighSize() {
        return HighSize;
    }

    public void setHighSize(String highSize) {
        HighSize = highSize;
    }

    public String getLowSize() {
        return LowSize;
    }

    public void setLowSize(String lowSize) {
        LowSize = lowSize;
    }

    private String carid;    //车型id
    private String Url;    //图片url
    private String HighSize;    //高分辨率
    /**
     * Size value used by both picture methods. TextUtils.isEmpty treats null and empty as missing.
     */
    private String LowSize;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(count);
        dest.writeString(carid);
        dest.writeString(Url);
        dest.writeString(HighSize);
        dest.writeString(LowSize);

    }


    /**
     * 取高清大图
     * @return
     */
    public String getHighSizePic(){

        // Url must be non-null here, and every {0} in it is replaced. With Url "p_{0}.jpg",
        // HighSize empty and LowSize "300", the result is "p_300.jpg". With both sizes empty, the
        // placeholder is left in place.
        if (this.Url.contains("{0}")){
            if(!TextUtils.isEmpty(this.HighSize)){
                return this.Url.replace("{0}",this.HighSize);
            }else if(!TextUtils.isEmpty(this.LowSize)){
                return this.Url.replace("{0}",this.LowSize);
            }
        }

        return this.Url;
    }

    /**
     * 取低分辩率的大图
     * @return
     */
    public String getLowSizePic(){

        // Unlike getHighSizePic, this has no fallback to HighSize. When LowSize is empty, Url is
        // returned with {0} still in it.
        if (this.Url.contains("{0}")){
            if(!TextUtils.isEmpty(this.LowSize)){
                return this.Url.replace("{0}",this.LowSize);
            }
        }

        return this.Url;
    }

}
