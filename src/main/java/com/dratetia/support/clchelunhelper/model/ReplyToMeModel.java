/*
 * Holds one reply notification (reply, quote and like data, images, location and media) and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel stores values without names. The platform
 * rebuilds instances through CREATOR.
 */
package com.dratetia.support.clchelunhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.branonex.libries.send.model.Media;

import java.util.List;

public class ReplyToMeModel implements Parcelable {

    public static final String IS_NORMAL = "0";
    public static final String IS_DELETE = "1";
    public static final String IS_SHENHE = "2";
    public static final String IS_AD = "-1";

    public String pid;//当前回复id
    public String tid; // 帖子tid
    public String oid;//帖子楼主id（为当前点赞用户）
    public String uoid;//被点赞用户id
    public String imgoid;//贴子首图作者id
    public String type;//消息类型
    public String content;//消息文本
    public String uid;//回复人id
    public String quote_pid;//被回复贴子id
    public String quote_uid;//被回复用户id
    public String ctime;//回复时间
    public String admires; //若type是4点赞，改值为赞个数
    public int admired; //当前用户是否点赞过
    public int good_answer; //是否被置顶，1表示被置顶
    //用于区分 版主(官方版主)回复 和普通用户回复
    public int official_answer;
    public int public_answer;
    public String imgs;//回复里面图片链接，格式为S+":"O+":"R+":"P+":"+帖子id
    public List<ImageModel> img; // 回复图片
    public String country;
    public String province;
    public String city;
    public String city_name;
    public boolean isNativeAdd;
    /**
     * 统计所需字段，添加@用户是填写，values用,分隔
     */
    public String at_friend;

    public Media media;

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the same fields in the
        // same sequence, so adding, removing or reordering a field must be mirrored there, or
        // every later value lands in the wrong field.
        dest.writeString(this.pid);
        dest.writeString(this.tid);
        dest.writeString(this.oid);
        dest.writeString(this.uoid);
        dest.writeString(this.imgoid);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.uid);
        dest.writeString(this.quote_pid);
        dest.writeString(this.quote_uid);
        dest.writeString(this.ctime);
        dest.writeString(this.admires);
        dest.writeInt(this.admired);
        dest.writeInt(this.good_answer);
        dest.writeInt(this.official_answer);
        dest.writeInt(this.public_answer);
        dest.writeString(this.imgs);
        // writeTypedList writes a length and then each element, and it accepts a null list;
        // createTypedArrayList on the read side gives back an ArrayList, or null for a null list.
        dest.writeTypedList(img);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.city_name);
        // The flag is stored as byte 1 or 0, and the reader turns it back by comparing with 0.
        dest.writeByte(this.isNativeAdd ? (byte) 1 : (byte) 0);
        dest.writeString(this.at_friend);
        // flags are passed on so that media is written under the same rules as this object.
        dest.writeParcelable(this.media, flags);
    }

    /**
     * Leaves every field at its default: null strings and lists, 0 ints and a false flag.
     */
    public ReplyToMeModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; CREATOR calls it when
     * rebuilding from a Parcel.
     */
    protected ReplyToMeModel(Parcel in) {
        this.pid = in.readString();
        this.tid = in.readString();
        this.oid = in.readString();
        this.uoid = in.readString();
        this.imgoid = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.uid = in.readString();
        this.quote_pid = in.readString();
        this.quote_uid = in.readString();
        this.ctime = in.readString();
        this.admires = in.readString();
        this.admired = in.readInt();
        this.good_answer = in.readInt();
        this.official_answer = in.readInt();
        this.public_answer = in.readInt();
        this.imgs = in.readString();
        this.img = in.createTypedArrayList(ImageModel.CREATOR);
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.city_name = in.readString();
        this.isNativeAdd = in.readByte() != 0;
        this.at_friend = in.readString();
        // Media's class loader lets the Parcel find the Media type when it rebuilds the nested
        // object.
        this.media = in.readParcelable(Media.class.getClassLoader());
    }

    /**
     * The Android runtime looks up this factory by the name CREATOR to rebuild single instances
     * and arrays of them.
     */
    public static final Creator<ReplyToMeModel> CREATOR = new Creator<ReplyToMeModel>() {
        @Override
        public ReplyToMeModel createFromParcel(Parcel source) {
            return new ReplyToMeModel(source);
        }

        @Override
        public ReplyToMeModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new ReplyToMeModel[size];
        }
    };
}
