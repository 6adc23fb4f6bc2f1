/*
 * Adds a fixed set of app, device and location query parameters to URLs whose host belongs to one
 * of three domains, and returns every other URL unchanged. addCommonParams parses the URL, checks
 * the host against the exempt list and then isOwnHost, and splices in the string from
 * buildCommonParams before any fragment. buildCommonParams reads version, device ids, channel, OS
 * and model values, plus a city code and coordinates from AppPrefs. stripIllegalChars removes URL
 * delimiter characters from device strings so they cannot split the query.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.extra.params.RequestParams;

import com.dratetia.support.util.DeviceUtils;
import com.dratetia.support.util.DeviceUuid;
import com.dratetia.support.prefs.AppPrefs;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class UrlUtils {


    /**
     * 需要排除的host
     */
    private final static String[] exemptHosts = new String[]{
            ""
    };


    /**
     * Covers the characters that would end or split a query value: '#', '%', '&', '+', '=', '?'
     * and any whitespace.
     */
    private static final Pattern ILLEGAL_CHARS = Pattern.compile("[#%&+=?\\s]");

    /**
     * 为URL增加通用参数
     *
     * @param url     原始URL
     * @return 增加通用参数后的URL
     */
    public static String addCommonParams(Context context, String url) {
        // A null or empty URL, or a null context, is returned as is, with nothing added.
        if (TextUtils.isEmpty(url) || context == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Relative URLs and schemes without a host have nothing to match against, so they are
        // returned untouched.
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        for (String exemptHost : exemptHosts) {
            if (exemptHost.equals(host.toLowerCase())) {
                return url;
            }
        }
        if (isOwnHost(uri)) {
            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                url = url.replace("#" + fragment, "");
            }
            StringBuilder newUrl = new StringBuilder();
            newUrl.append(url);
            // The separator depends only on whether a '?' is already present: "...?a=1" gets '&',
            // while "/p" gets '?'.
            if (url.contains("?")) {
                newUrl.append("&");
            } else {
                newUrl.append("?");
            }
            newUrl.append(buildCommonParams(context));
            if (!TextUtils.isEmpty(fragment)) {
                newUrl.append("#").append(fragment);
            }
            return newUrl.toString();
        } else {
            return url;
        }
    }

    /**
     * 判断是否为自有域名
     */
    public static boolean isOwnHost(Uri uri) {
        // This is a case-insensitive match of the host against each domain or its subdomains. A
        // null or empty host is never treated as an own host.
        String host = uri.getHost();
        return !TextUtils.isEmpty(host)
                && (matchesDomain(host.toLowerCase(), "alpha.example")
                || matchesDomain(host.toLowerCase(), "beta.example")
                || matchesDomain(host.toLowerCase(), "gamma.example"));
    }

    private static boolean matchesDomain(String host, String domain) {
        // Requiring a dot before the suffix lets "m.alpha.example" match while "xalpha.example"
        // does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Builds a fresh RequestParams on each call. cUDID is read through the application context
     * rather than the passed one, and it is added only when non-empty.
     */
    private static String buildCommonParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("appVersion", DeviceUtils.getVersionName(context));
        params.put("openUDID", DeviceUuid.getInstance(context).getUuid().toString());
        String cUDID = DeviceUtils.getDeviceId(CustomApplication.getAppContext());
        if (!TextUtils.isEmpty(cUDID)) {
            params.put("cUDID", cUDID);
        }
        params.put("appChannel", DeviceUtils.getDefaultChannel(context));
        params.put("os", "Android");
        params.put("app", "transfer");
        params.put("systemVersion", stripIllegalChars(android.os.Build.VERSION.RELEASE));
        // The model is cleaned first and then lowercased with the device's default locale, so
        // "Pixel 7" is sent as "pixel7".
        params.put("model", stripIllegalChars(android.os.Build.MODEL).toLowerCase(Locale.getDefault()));
        // All three location values come from AppPrefs and default to null. Each one is added only
        // when non-empty, and the city code is sent under two names.
        String city_code = AppPrefs.getString(context, "pre_location_city_code", null);
        String gd_lat = AppPrefs.getString(context, "pre_location_lat", null);
        String gd_lon = AppPrefs.getString(context, "pre_location_lng", null);

        if (!TextUtils.isEmpty(city_code)) {
            params.put("gd_citycode", "" + city_code);
            params.put("_cityCode", "" + city_code);
        }
        if (!TextUtils.isEmpty(gd_lat)) {
            params.put("gd_lat", "" + gd_lat);
        }
        if (!TextUtils.isEmpty(gd_lon)) {
            params.put("gd_lng", "" + gd_lon);
        }

        return params.toEncodedString();
    }


    /**
     * Null or empty input is returned unchanged. Otherwise matches are deleted and the ends are
     * trimmed, so "Pixel 7 Pro" becomes "Pixel7Pro".
     */
    public static String stripIllegalChars(String str) {
        if (!TextUtils.isEmpty(str)) {
            return ILLEGAL_CHARS.matcher(str).replaceAll("").trim();
        } else {
            return str;
        }
    }

}
