package com.dratetia.support.photomaster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limits on how many photos the pickers accept: at least minCount, at most maxCount, or exactly
 * exactCount; 0 means the limit is not checked.
 */
public class CLPMPickPhotoOptions implements Parcelable {

    private int minCount;
    private int maxCount;
    private int exactCount;

    public CLPMPickPhotoOptions() {
    }

    public CLPMPickPhotoOptions(int minCount, int maxCount, int exactCount) {
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.exactCount = exactCount;
    }

    protected CLPMPickPhotoOptions(Parcel in) {
        minCount = in.readInt();
        maxCount = in.readInt();
        exactCount = in.readInt();
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getExactCount() {
        return exactCount;
    }

    /** The most photos one pick may hold: the exact count, else the maximum, else no limit (0). */
    public int getLimit() {
        return exactCount > 0 ? exactCount : maxCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minCount);
        dest.writeInt(maxCount);
        dest.writeInt(exactCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CLPMPickPhotoOptions> CREATOR = new Creator<CLPMPickPhotoOptions>() {
        @Override
        public CLPMPickPhotoOptions createFromParcel(Parcel in) {
            return new CLPMPickPhotoOptions(in);
        }

        @Override
        public CLPMPickPhotoOptions[] newArray(int size) {
            return new CLPMPickPhotoOptions[size];
        }
    };
}
