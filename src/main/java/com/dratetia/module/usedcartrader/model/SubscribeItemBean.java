/*
 * Represents one saved subscription: an id, a url, and six nested text/value pairs for age, brand,
 * mileage, price, series and city. Parcelling writes the id, then each nested pair as a Parcelable
 * that carries its class name, then the url. The Parcel constructor reads them back in that same
 * order, so both methods must change together.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubscribeItemBean implements Parcelable {

    /**
     * 订阅id
     */
    private String id;

    /**
     * 车龄对象
     */
    private SubscribeKeyValueBean age;

    /**
     * 品牌对象
     */
    private SubscribeKeyValueBean brand;

    /**
     * 里程对象
     */
    private SubscribeKeyValueBean mileage;

    /**
     * 价格对象
     */
    private SubscribeKeyValueBean price;

    /**
     * 车系对象
     */
    private SubscribeKeyValueBean series;

    /**
     * 城市对象
     */
    private SubscribeKeyValueBean city;

    private String url;

    public SubscribeItemBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SubscribeKeyValueBean getAge() {
        return age;
    }

    public void setAge(SubscribeKeyValueBean age) {
        this.age = age;
    }

    public SubscribeKeyValueBean getBrand() {
        return brand;
    }

    public void setBrand(SubscribeKeyValueBean brand) {
        this.brand = brand;
    }

    public SubscribeKeyValueBean getMileage() {
        return mileage;
    }

    public void setMileage(SubscribeKeyValueBean mileage) {
        this.mileage = mileage;
    }

    public SubscribeKeyValueBean getPrice() {
        return price;
    }

    public void setPrice(SubscribeKeyValueBean price) {
        this.price = price;
    }

    public SubscribeKeyValueBean getSeries() {
        return series;
    }

    public void setSeries(SubscribeKeyValueBean series) {
        this.series = series;
    }

    public SubscribeKeyValueBean getCity() {
        return city;
    }

    public void setCity(SubscribeKeyValueBean city) {
        this.city = city;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each nested pair is read with readParcelable. It needs a class loader that can find
     * SubscribeKeyValueBean, because writeParcelable stored that class name. A pair written as
     * null comes back as null, so any of the six may be null after unparcelling.
     */
    public SubscribeItemBean(Parcel in) {
        id = in.readString();
        age = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        brand = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        mileage = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        price = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        series = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        city = in.readParcelable(SubscribeKeyValueBean.class.getClassLoader());
        url = in.readString();
    }

    /**
     * The flags are passed on to each nested writeParcelable so they apply to the whole tree. The
     * order is id, age, brand, mileage, price, series, city, url. Swapping brand and series here
     * but not in the constructor would silently exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(age, flags);
        dest.writeParcelable(brand, flags);
        dest.writeParcelable(mileage, flags);
        dest.writeParcelable(price, flags);
        dest.writeParcelable(series, flags);
        dest.writeParcelable(city, flags);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the type from a Parcel; it simply delegates
     * to the Parcel constructor.
     */
    public static final Creator<SubscribeItemBean> CREATOR = new Creator<SubscribeItemBean>() {
        @Override
        public SubscribeItemBean createFromParcel(Parcel in) {
            return new SubscribeItemBean(in);
        }

        @Override
        public SubscribeItemBean[] newArray(int size) {
            return new SubscribeItemBean[size];
        }
    };
}
