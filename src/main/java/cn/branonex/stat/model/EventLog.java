/*
 * Holds one analytics event that Gson writes as JSON under the short keys set by @SerializedName,
 * and UploadPayload carries a list of these under key d.
 */
package cn.branonex.stat.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventLog {
    @Expose
    @SerializedName("t")
    public long time;

    public long timestamp;

    @Expose
    @SerializedName("av")
    public String appVersion;

    @Expose
    @SerializedName("sv")
    public String systemVersion;

    @Expose
    @SerializedName("ac")
    public String appCode;

    @Expose
    @SerializedName("net")
    public String network;

    @Expose
    @SerializedName("g")
    public String group;

    @Expose
    @SerializedName("uid")
    public long userId;

    public String deviceId;

    /**
     * Holds any JSON tree, so params keep whatever shape the caller built.
     */
    @Expose
    @SerializedName("p")
    public JsonElement params;

    public int startCount;

    public int endCount;

    @Expose
    @SerializedName("newv")
    public int newVersion;

    @Expose
    @SerializedName("sdkv")
    public String sdkVersion;

    @Expose
    @SerializedName("en")
    public String eventName;

    @Expose
    @SerializedName("netd")
    public String networkDetail;

    @Expose
    @SerializedName("new")
    public int newUser;

    @Expose
    @SerializedName("login")
    public int loginState;

    @Expose
    @SerializedName("cold")
    public int coldStart;
}
