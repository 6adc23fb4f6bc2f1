/*
 * Adds a shared set of query parameters to URLs whose host is one of three listed domains or a
 * subdomain of one: app version, device ids, channel, OS, model and, when stored, location. URLs
 * that are empty, have no host, match skipHosts or sit on other hosts come back unchanged. The
 * fragment is removed before the parameters are added and put back after them.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.extra.params.ParamsBuilder;
import com.dratetia.support.common.device.ChannelHelper;
import com.dratetia.support.common.device.UdidProvider;
import com.dratetia.support.storage.PrefsUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlUtils {

    private static final String[] skipHosts = {""};

    /**
     * Characters with meaning in a query string, plus whitespace; removing them keeps values such
     * as the device model from breaking the parameter list.
     */
    private static final Pattern UNSAFE_CHARS = Pattern.compile("[#%&+=?\\s]");

    public static String appendCommonParams(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (context == null) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }

        for (String skipHost : skipHosts) {
            if (skipHost.equals(host.toLowerCase())) {
                return url;
            }
        }


        if (!isOwnHost(uri)) {
            return url;
        }

        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            url = url.replace("#" + fragment, "");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);

        // A '?' anywhere in the remaining URL means a query already exists, so '&' is used;
        // otherwise a new query is started.
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(buildCommonParams(context));

        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }

        url = sb.toString();

        return url;
    }

    public static boolean isOwnHost(Uri uri) {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            String lowerHost = host.toLowerCase();
            if (matchesDomain(lowerHost, "site-one.example")
                    || matchesDomain(lowerHost, "site-two.example")
                    || matchesDomain(lowerHost, "site-three.example")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the domain itself or any subdomain; the leading dot stops a host such as
     * "xsite-one.example" from matching "site-one.example".
     */
    private static boolean matchesDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 构造常用参数
     */
    private static String buildCommonParams(Context context) {
        ParamsBuilder commonParams = new ParamsBuilder();
        commonParams.put("appVersion", ChannelHelper.getVersionName(context));
        commonParams.put("openUDID", UdidProvider.getInstance(context).getUdid().toString());
        String cUDID = ChannelHelper.getCUDID(CustomApplication.getAppContext());
        if (!TextUtils.isEmpty(cUDID)) {
            commonParams.put("cUDID", cUDID);
        }
        commonParams.put("appChannel", ChannelHelper.getChannel(context));
        commonParams.put("os", "Android");
        commonParams.put("app", "Transfer");
        commonParams.put("systemVersion", stripUnsafeChars(Build.VERSION.RELEASE));
        // Whitespace is removed, not only trimmed, so a model such as "Pixel 7 Pro" becomes
        // "pixel7pro" after lower-casing.
        commonParams.put("model", stripUnsafeChars(Build.MODEL).toLowerCase(Locale.getDefault()));

        // Location values come from preferences, and each one is added only when non-empty; the
        // city code is sent under two keys.
        String citycode = PrefsUtils.getString(context, "pre_location_city_code", null);

        String lat = PrefsUtils.getString(context, "pre_location_lat", null);

        String lng = PrefsUtils.getString(context, "pre_location_lng", null);
        if (!TextUtils.isEmpty(citycode)) {
            commonParams.put("gd_citycode", citycode);
            commonParams.put("_cityCode", citycode);
        }
        if (!TextUtils.isEmpty(lat)) {
            commonParams.put("gd_lat", lat);
        }
        if (!TextUtils.isEmpty(lng)) {
            commonParams.put("gd_lng", lng);
        }
        return commonParams.build();
    }

    /**
     * 去除不合法字符。
     */
    public static String stripUnsafeChars(String urlPart) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(urlPart)) {
            return urlPart;
        }
        Matcher matcher = UNSAFE_CHARS.matcher(urlPart);
        return matcher.replaceAll("").trim();
    }
}
