package com.dratetia.support.common.net;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The image servers of the app, which serve resized variants of an image under size suffixes.
 */
public final class ImageHosts {

    /** Host name endings of those servers (subdomains included). */
    private static final String[] HOST_SUFFIXES = {"photos.example", "forum.example", "cars.example"};

    private ImageHosts() {
    }

    public static boolean isImageHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String suffix : HOST_SUFFIXES) {
            if (host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
