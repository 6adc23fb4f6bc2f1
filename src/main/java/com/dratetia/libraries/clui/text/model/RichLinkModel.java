/*
 * Holds a text string and a link string and carries them across Android Parcels, with a getter and
 * setter for each and a CREATOR that rebuilds instances.
 */
package com.dratetia.libraries.clui.text.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RichLinkModel implements Parcelable {
    /**
     * The Parcelable framework uses this to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RichLinkModel> CREATOR = new Parcelable.Creator<RichLinkModel>() {
        @Override
        public RichLinkModel[] newArray(int size) {
            return new RichLinkModel[size];
        }

        @Override
        public RichLinkModel createFromParcel(Parcel parcel) {
            return new RichLinkModel(parcel);
        }
    };
    private String link;
    private String text;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLink() {
        return this.link;
    }

    public String getText() {
        return this.text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Text is written before link, and the Parcel constructor reads them in the same order, so
        // the two must change together or the fields come back swapped.
        parcel.writeString(this.text);
        parcel.writeString(this.link);
    }

    public RichLinkModel() {
    }

    protected RichLinkModel(Parcel parcel) {
        this.text = parcel.readString();
        this.link = parcel.readString();
    }
}
