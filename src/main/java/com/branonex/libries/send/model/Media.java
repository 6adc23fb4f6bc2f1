/*
 * Holds a voice clip's address, length, play state and remaining time, and carries them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the four
 * fields in the same order.
 */
package com.branonex.libries.send.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice clip of a post or reply: its url and length (sound_time, in milliseconds), and while it
 * plays its state (0 idle, 1 downloading, 2 downloaded, 4 playing) and the time left (tempTime).
 */
public class Media implements Parcelable {

    private String url;
    private String sound_time;
    private int state;
    private String tempTime;

    public Media() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (url, sound_time, state,
     * tempTime), or each value lands in the wrong field.
     */
    protected Media(Parcel in) {
        url = in.readString();
        sound_time = in.readString();
        state = in.readInt();
        tempTime = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSound_time() {
        return sound_time;
    }

    public void setSound_time(String sound_time) {
        this.sound_time = sound_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTempTime() {
        return tempTime;
    }

    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sound_time);
        dest.writeInt(state);
        dest.writeString(tempTime);
    }

    /**
     * Android uses this CREATOR to rebuild Media objects and arrays from a Parcel.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
