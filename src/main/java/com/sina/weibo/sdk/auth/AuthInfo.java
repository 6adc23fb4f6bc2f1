package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.utils.Utility;

import java.io.Serializable;

/**
 * 微博授权需要的应用信息
 */
public class AuthInfo implements Parcelable, Serializable {

    /**
     * 申请微博开放平台应用得到的 AppKey。
     */
    private String appKey = "";

    /**
     * 应用回调页。
     */
    private String redirectUri = "";

    /**
     * 应用申请的权限。
     */
    private String scope = "";

    /**
     * 应用程序包名。
     */
    private String packageName = "";

    /**
     * 应用程序签名的 key hash。
     */
    private String keyHash = "";

    /**
     * 微博授权信息的构造函数。
     * 
     * @param context 应用程序上下文环境。
     * @param appKey 在微博开放平台上申请得到的应用的 App Key。
     * @param redirectUrl 应用的回调页。
     * @param scope 应用申请的 Scope 权限。
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUri = redirectUrl;
        this.scope = scope;

        packageName = context.getPackageName();
        // Arguments are stored as given, replacing the empty-string defaults, so a null argument
        // stays null. The key hash is computed once here from the context and package name;
        // parcelled copies carry the stored value and do not recompute it.
        keyHash = Utility.getSign(context, packageName);
    }

    /**
     * Fields are read in the same order writeToParcel writes them: appKey, redirectUri, scope,
     * packageName, keyHash. Changing one order without the other shifts every later field.
     */
    protected AuthInfo(Parcel in) {
        appKey = in.readString();
        redirectUri = in.readString();
        scope = in.readString();
        packageName = in.readString();
        keyHash = in.readString();
    }

    /**
     * 返回该应用的 App Key。
     * 
     * @return 应用的 App Key。
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 返回该应用重定向页面的 URI
     * 
     * @return 应用重定向页面的 URI。
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * 返回该应用申请的 Scope。
     * 
     * @return 该应用申请的 Scope。
     */
    public String getScope() {
        return scope;
    }

    /**
     * 返回该应用的包名。
     * @return 该应用的包名。
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 返回该应用签名的 key hash。
     * @return 该应用签名的 key hash。
     */
    public String getKeyHash() {
        return keyHash;
    }

    /**
     * 生成保存了授权信息的 Bundle。
     * @return Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Bundle keys are fixed strings, not the field names. Note the lowercase "packagename" and
        // the underscore in "key_hash"; readers of this Bundle must use these exact keys.
        bundle.putString("appKey", appKey);
        bundle.putString("redirectUri", redirectUri);
        bundle.putString("scope", scope);
        bundle.putString("packagename", packageName);
        bundle.putString("key_hash", keyHash);
        return bundle;
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeString(appKey);
        dest.writeString(redirectUri);
        dest.writeString(scope);
        dest.writeString(packageName);
        dest.writeString(keyHash);
    }
}
