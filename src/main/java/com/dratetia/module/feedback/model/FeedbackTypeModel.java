/*
 * A node in the feedback category tree, with a name, an id and nested subcategories of the same
 * type. Gson fills it from JSON, and it is Parcelable so the whole tree can travel between
 * screens.
 */
package com.dratetia.module.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeModel implements Parcelable {

    private String name;
    private String id;
    @SerializedName("sub_categories")
    private List<FeedbackTypeModel> subCategories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FeedbackTypeModel> getSubCategories() {
        return subCategories;
    }

    public void setSubTypes(List<FeedbackTypeModel> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        // writeList writes each child through writeValue, so every child FeedbackTypeModel parcels
        // itself in turn, down the whole tree.
        dest.writeList(this.subCategories);
    }

    public FeedbackTypeModel() {
    }

    protected FeedbackTypeModel(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        // Reading always creates a fresh list, so a null subCategories comes back as an empty
        // list, not null. The class loader lets readList rebuild the nested FeedbackTypeModel
        // children.
        this.subCategories = new ArrayList<>();
        in.readList(this.subCategories, FeedbackTypeModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedbackTypeModel> CREATOR = new Parcelable.Creator<FeedbackTypeModel>() {
        @Override
        public FeedbackTypeModel createFromParcel(Parcel source) {
            return new FeedbackTypeModel(source);
        }

        @Override
        public FeedbackTypeModel[] newArray(int size) {
            return new FeedbackTypeModel[size];
        }
    };
}
