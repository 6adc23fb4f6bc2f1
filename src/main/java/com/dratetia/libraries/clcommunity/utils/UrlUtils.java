/*
 * Decides whether a URL or Uri points at one of three own-site domains by checking the host
 * suffix.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public abstract class UrlUtils {

    final private static Pattern unsafeCharPattern = Pattern.compile("[#%&+=?\\s]");
    final private static String[] emptyStrings = new String[]{""};


    /**
     * 判断一个URL字符串的主机名是否属于本站域名
     * @param url 输入
     * @return 结果
     */
    public static boolean isOwnSiteUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Uri uri = Uri.parse(url);
        return isOwnSiteHost(uri);
    }

    /**
     * 判断一个URI的主机名是否属于本站域名
     * @param uri 输入
     * @return 判断结果
     */
    public static boolean isOwnSiteHost(Uri uri) {
        String host = uri.getHost();
        // Prefixing "." and lowercasing makes the match case-insensitive and limits it to the
        // domain itself or its subdomains. "img." plus a listed domain matches, but a host that
        // only ends in the same letters without a dot boundary does not. A URL with no host, such
        // as a relative path, yields false.
        return !TextUtils.isEmpty(host)
                && (("." + host.toLowerCase()).endsWith(".hosta.example")
                    || ("." + host.toLowerCase()).endsWith(".hostb.example")
                    || ("." + host.toLowerCase()).endsWith(".hostc.example"));
    }
}
