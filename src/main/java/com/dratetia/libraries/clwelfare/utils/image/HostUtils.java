package com.dratetia.libraries.clwelfare.utils.image;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 对url的host进行一些判断的工具类
 *
 */
public class HostUtils {

    /**
     * 判断当前字符串对应的url，host是否为自有域名
     *
     * @param url url
     * @return 是or否
     */
    public static boolean isOwnDomainUrl(final String url) {
        // Null or empty input is treated as not our own domain.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return isOwnDomainHost(Uri.parse(url));
    }

    /**
     * 判断当前uri的host是否为自有域名
     *
     * @param uri uri
     * @return 是or否
     */
    public static boolean isOwnDomainHost(Uri uri) {
        String host = uri.getHost();
        // The host is lower-cased and matched by domain suffix at a dot. A null or empty host, e.g. from a
        // string without a scheme, yields false.
        if (!TextUtils.isEmpty(host) && (("." + host.toLowerCase()).endsWith(".site-a.example")
                || ("." + host.toLowerCase()).endsWith(".site-b.example")
                || ("." + host.toLowerCase()).endsWith(".site-c.example"))) {
            return true;
        }
        return false;
    }
}
