/*
 * Holds the base URLs for four backends as mutable static strings, chosen once at class load from
 * CustomApplication.environment and later overridable from a server-supplied JsonObject through
 * updateUrls. The welfare user-id exchange either hands the response to the caller's callback or
 * stores the returned id in UserInfoPrefs and announces it with a local broadcast. addCommonParams
 * appends session, device and app query values to an OkHttp URL builder. The environment value
 * must be set before this class is first touched.
 */
package cn.branonex.transfer.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.user.prefs.UserPrefs;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.utils.StringSanitizer;

import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.device.OpenUdid;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

public class ApiConfig {

    // 0 正式环境，1 预发布环境，其余为测试环境
    static {
        // Runs once at class initialization: 0 selects production, 1 pre-release, and any other
        // value test. The fields below have no initializers, so these assignments survive. If
        // those fields were given initializers, they would overwrite these values, because static
        // initializers run in textual order.
        if (CustomApplication.environment == 0) {
            chaweizhangUrl = "http://violation.example";
            dratetiaUrl = "http://community.example/";
            carOwnersUrl = "http://carowner.example";
            welfareUrl = "http://events.example/";
        } else if (CustomApplication.environment == 1) {
            chaweizhangUrl = "http://violation.example";
            dratetiaUrl = "http://community-pre.example/";
            carOwnersUrl = "http://carownerpre.example";
            welfareUrl = "http://events.example/";
        } else {
            chaweizhangUrl = "http://violation-test.example";
            dratetiaUrl = "http://community-test.example/";
            carOwnersUrl = "http://carowner-test.example";
            welfareUrl = "http://appdev.example/welfare/";
        }
    }

    /**
     * dratetiaUrl and welfareUrl end with a slash while chaweizhangUrl and carOwnersUrl do not,
     * both here and in updateUrls.
     */
    public static String dratetiaUrl;
    public static String chaweizhangUrl;
    public static String carOwnersUrl;
    public static String welfareUrl;

    /**
     * Overrides only URLs whose key holds a non-empty string, and a missing key reads as "" so the
     * current value stays. For example, {"dratetia":"h"} sets dratetiaUrl to "h/" and leaves the
     * other three alone.
     */
    public static void updateUrls(JsonObject urlObj) {
        if (!TextUtils.isEmpty(getUrlValue(urlObj, "dratetia"))) {
            dratetiaUrl = getUrlValue(urlObj, "dratetia") + "/";
        }
        if (!TextUtils.isEmpty(getUrlValue(urlObj, "chaweizhang"))) {
            chaweizhangUrl = getUrlValue(urlObj, "chaweizhang");
        }
        if (!TextUtils.isEmpty(getUrlValue(urlObj, "car_owners_service"))) {
            carOwnersUrl = getUrlValue(urlObj, "car_owners_service");
        }
        if (!TextUtils.isEmpty(getUrlValue(urlObj, "welfare_huodong"))) {
            welfareUrl = getUrlValue(urlObj, "welfare_huodong") + "/";
        }
    }

    private static String getUrlValue(JsonObject urlObj, String key) {
        if (urlObj.has(key))
            return urlObj.get(key).getAsString();
        else
            return "";
    }

    /**
     * Sends the exchangeUserId request for phone and passes the response, unprocessed, to the
     * caller's callback.
     */
    public static void enqueueRequest(Callback<JsonObject> callback, String phone) {
        enqueueRequest(callback, phone, null);
    }

    public static void exchangeWelfareUserId(final Context context, String phone) {
        exchangeWelfareUserId(context, phone, null);
    }

    public static void exchangeWelfareUserId(final Context context, String phone, String mcarid) {

        ApiFactory.create(WelfareApi.class).exchangeUserId(phone).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject object = response.body();
                    // Only code 1 is acted on, and any other code leaves the stored id untouched
                    // and sends nothing. A null body or a missing field throws inside the try and
                    // is only printed.
                    if (object.get("code").getAsInt() == 1) {
                        JsonObject data = object.get("data").getAsJsonObject();
                        long uid = data.get("userId").getAsLong();
                        // The id is saved before the broadcast so receivers that read
                        // UserInfoPrefs see the new value.
                        UserInfoPrefs.saveUserString(context, UserInfoPrefs.PREFS_WELFARE_UID, String.valueOf(uid));
                        //通知
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                        manager.sendBroadcast(new Intent("com.android.action.EXCHANGE_WELFARE_USER_ID"));
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private static void enqueueRequest(Callback<JsonObject> callback, String phone, String mcarid) {
        //福利活动获取身份
        ApiFactory.create(WelfareApi.class).exchangeUserId(phone).enqueue(callback);
    }

    /**
     * Adds ac_token, cUDID and _cityCode only when non-empty, then adds seven more
     * unconditionally, so a URL gets 7 to 10 parameters. For example, with a cUDID but no token or
     * city code it gets 8. Values come from the application context, and the same builder is
     * returned for chaining.
     */
    public static HttpUrl.Builder addCommonParams(HttpUrl.Builder builder) {
        Context context = CustomApplication.getAppContext();
        String ac_token = UserPrefs.getAcToken(context);
        if (!TextUtils.isEmpty(ac_token)) {
            builder.addQueryParameter("ac_token", ac_token);
        }
        String cudid = ChannelHelper.getCUDID(context);
        if (!TextUtils.isEmpty(cudid))
            builder.addQueryParameter("cUDID", cudid);
        String cityCode = LocationPrefs.getCityCode(context);
        if (!TextUtils.isEmpty(cityCode))
            builder.addQueryParameter("_cityCode", cityCode);
        builder.addQueryParameter("systemVersion", StringSanitizer.sanitize(Build.VERSION.RELEASE));
        builder.addQueryParameter("model", StringSanitizer.sanitize(Build.MODEL));
        builder.addQueryParameter("appVersion", ChannelHelper.getAppVersion(context));
        builder.addQueryParameter("os", "Android");
        builder.addQueryParameter("app", "transfer");
        builder.addQueryParameter("openUDID", OpenUdid.getInstance(context).getUuid().toString());
        builder.addQueryParameter("appChannel", ChannelHelper.getChannel(context));
        return builder;
    }
}
