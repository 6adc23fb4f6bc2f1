/*
 * Carries one feedback submission: the car number, two category levels, the text and a list of
 * image URLs. It implements Parcelable so it can be put into Intents and Bundles. writeToParcel
 * and the Parcel constructor must read and write the fields in the same order.
 */
package com.dratetia.module.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 提交反馈请求对象
 */
public class FeedbackSubmitRequest implements Parcelable {
    /**
     * 车牌号
     */
    private String carNumber;
    /**
     * 一级分类
     */
    private String category;
    /**
     * 二级分类
     */
    private String subCategory;
    /**
     * 反馈内容
     */
    private String content;
    /**
     * 图片
     */
    private List<String> imageUrl;

    public FeedbackSubmitRequest(String carNumber, String category, String subCategory, String content, List<String> imageUrl) {
        this.carNumber = carNumber;
        this.category = category;
        this.subCategory = subCategory;
        this.content = content;
        // The list is stored by reference, so later changes the caller makes to it show up in this
        // request.
        this.imageUrl = imageUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the constructor below. Reordering one side without the
        // other would load values into the wrong fields.
        dest.writeString(this.carNumber);
        dest.writeString(this.category);
        dest.writeString(this.subCategory);
        dest.writeString(this.content);
        dest.writeStringList(this.imageUrl);
    }

    /**
     * Every field starts as null until a setter is called.
     */
    public FeedbackSubmitRequest() {
    }

    protected FeedbackSubmitRequest(Parcel in) {
        this.carNumber = in.readString();
        this.category = in.readString();
        this.subCategory = in.readString();
        this.content = in.readString();
        // createStringArrayList builds a new ArrayList. A list written as null reads back as null.
        this.imageUrl = in.createStringArrayList();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FeedbackSubmitRequest> CREATOR = new Parcelable.Creator<FeedbackSubmitRequest>() {
        @Override
        public FeedbackSubmitRequest createFromParcel(Parcel source) {
            return new FeedbackSubmitRequest(source);
        }

        @Override
        public FeedbackSubmitRequest[] newArray(int size) {
            return new FeedbackSubmitRequest[size];
        }
    };
}
