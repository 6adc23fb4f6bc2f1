/*
 * Describes one report image by part, url and desc, and parcels the three strings in a fixed order
 * so CREATOR can rebuild it.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReportImagesBean implements Parcelable {

    private String part;
    private String url;
    private String desc;

    public ReportImagesBean() {
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Yields the url alone, or an empty string when url is null. So wherever the bean is turned
     * into text, a bean with no url shows as "" rather than "null".
     */
    @Override
    public String toString() {
        return url == null ? "" : url;
    }

    /**
     * Must read in the order writeToParcel writes: part, url, desc.
     */
    public ReportImagesBean(Parcel in) {
        part = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    /**
     * Null fields are written with a null marker and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(part);
        dest.writeString(url);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportImagesBean> CREATOR = new Creator<ReportImagesBean>() {
        @Override
        public ReportImagesBean createFromParcel(Parcel in) {
            return new ReportImagesBean(in);
        }

        @Override
        public ReportImagesBean[] newArray(int size) {
            return new ReportImagesBean[size];
        }
    };
}
