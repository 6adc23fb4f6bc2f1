/*
 * Holds one detail-page bottom button's text, type and image. It moves between Android components
 * by writing the three fields to a Parcel and reading them back through CREATOR in the same order.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PageBottomBean implements Parcelable {

    /**
     * 按钮上的文字
     */
    private String text;

    /**
     * 按钮的类型
     */
    private int type;

    /**
     * 按钮上的图片
     */
    private String img;

    public PageBottomBean() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    /**
     * Reads the fields in the exact order writeToParcel writes them: text, type, img. Changing the
     * order or adding a field on one side only would shift every later read. A string written as
     * null reads back as null.
     */
    public PageBottomBean(Parcel in) {
        text = in.readString();
        type = in.readInt();
        img = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageBottomBean> CREATOR = new Creator<PageBottomBean>() {
        @Override
        public PageBottomBean createFromParcel(Parcel in) {
            return new PageBottomBean(in);
        }

        @Override
        public PageBottomBean[] newArray(int size) {
            return new PageBottomBean[size];
        }
    };
}
