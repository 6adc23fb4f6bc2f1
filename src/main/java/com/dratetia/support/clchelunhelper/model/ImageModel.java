package com.dratetia.support.clchelunhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a post: its address, the thumbnail shown in lists, its size in pixels (as text) and,
 * for images of a web page, the id of its tag in the page.
 */
public class ImageModel implements Parcelable {
    public String url;
    public String thumb;
    public String width;
    public String height;
    public String webviewImgTagId;
    /** Caption shown under the image in the photo viewer. */
    public String description;

    public ImageModel() {
    }

    protected ImageModel(Parcel in) {
        url = in.readString();
        thumb = in.readString();
        width = in.readString();
        height = in.readString();
        webviewImgTagId = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(webviewImgTagId);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
