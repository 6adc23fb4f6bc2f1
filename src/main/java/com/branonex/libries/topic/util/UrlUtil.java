/*
 * Host and scheme tests for URLs. isOwnHostUrl parses the string and accepts only hosts in three
 * fixed domains or their subdomains, while isHttpUrl checks for a non-empty string starting with
 * "http".
 */
package com.branonex.libries.topic.util;

import android.net.Uri;
import android.text.TextUtils;

public abstract class UrlUtil {
    public static boolean isOwnHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isOwnHostUri(Uri.parse(url));
    }

    public static boolean isOwnHostUri(Uri uri) {
        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Case-insensitive suffix match on a dot boundary, so the domains and their subdomains
        // match.
        String dotted = "." + host.toLowerCase();
        // For example, "img.photos.example" and "photos.example" match, but "myphotos.example"
        // does not.
        return dotted.endsWith(".photos.example") || dotted.endsWith(".forum.example") || dotted.endsWith(".cars.example");
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || (url.startsWith("https")));
    }
}
