/*
 * Pairs a display text with a value string, the building block for each criterion in
 * SubscribeItemBean. It parcels the two strings text first, then value.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubscribeKeyValueBean implements Parcelable {

    private String text;
    private String value;

    public SubscribeKeyValueBean(String text, String value) {
        this.text = text;
        this.value = value;
    }

    /**
     * Both fields start null, so an empty pair can be built and then filled through the setters.
     */
    public SubscribeKeyValueBean() {
        this(null, null);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Chains to the two-argument constructor, which sets both fields to null, then overwrites them
     * from the Parcel in write order. A string written as null reads back as null.
     */
    public SubscribeKeyValueBean(Parcel in) {
        this(null, null);
        text = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscribeKeyValueBean> CREATOR = new Creator<SubscribeKeyValueBean>() {
        @Override
        public SubscribeKeyValueBean createFromParcel(Parcel in) {
            return new SubscribeKeyValueBean(in);
        }

        @Override
        public SubscribeKeyValueBean[] newArray(int size) {
            return new SubscribeKeyValueBean[size];
        }
    };
}
