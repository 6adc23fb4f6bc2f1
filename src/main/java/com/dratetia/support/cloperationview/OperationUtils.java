/*
 * Helpers for OperationDialog. One reads an image size encoded in a url; the other decides whether
 * a Context still belongs to a live Activity before UI work is done.
 */
package com.dratetia.support.cloperationview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bumptech.glide.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OperationUtils {
    private static final Pattern sizePattern = Pattern.compile("(\\d+_\\d+\\.)");

    public static AdSize parseSize(String url) {
        AdSize adSize = new AdSize();
        if (TextUtils.isEmpty(url)) return adSize;
        Matcher matcher = sizePattern.matcher(url);
        if (matcher.find()) {
            String matchedString = matcher.group();
            String[] parts = matchedString.split("_");
            // Example: "ad_750_1334.png" matches "750_1334.", which splits into "750" and "1334.".
            // Float.valueOf accepts the trailing dot, giving a height of 1334. If the width fails
            // to parse, both stay 0; if only the height fails, the width keeps its value.
            try {
                adSize.width = Integer.valueOf(parts[0]);
                adSize.height = (int) Float.valueOf(parts[1]).floatValue();
            } catch (Exception e) {
            }
            return adSize;
        }
        return adSize;
    }

    public static boolean isActive(Context context) {
        if (context == null) return false;
        boolean isActive = true;
        // The context is inspected only on the main thread; otherwise, and for
        // an Application, the result is true.
        if (Util.isOnMainThread() && !(context instanceof Application)) {
            // Activity is tested before ContextWrapper because an Activity is itself a
            // ContextWrapper; in the other order it would be unwrapped and isDestroyed would never
            // be checked.
            if (context instanceof FragmentActivity || context instanceof Activity) {
                Activity activity = (Activity) context;
                // isDestroyed exists only from API 17, so on older releases an Activity counts as
                // active.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    isActive = false;
                }
            } else if (context instanceof ContextWrapper) {
                // Other wrappers are unwrapped until an Activity or a non-wrapper context is
                // reached; a non-wrapper context counts as active.
                return isActive(((ContextWrapper) context).getBaseContext());
            }
        }
        return isActive;
    }
}
