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
        // Case-insensitive suffix match, so subdomains match, and so does any host that merely
        // ends in these strings.
        return host.toLowerCase().endsWith("photos.example") || host.toLowerCase().endsWith("forum.example") || host.toLowerCase().endsWith("cars.example");
    }

    public static boolean isHttpUrl(String url) {
        // Any string starting with "http" passes; the "https" check never adds a case.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || (url.startsWith("https")));
    }
}
