package com.cmic.sso.sdk.utils;

import android.content.Context;

/** Stand-in of the operator sign-in SDK: the host app's resources by name (0 when missing). */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return getLayout(context, name);
    }

    public static int getDrawable(Context context, String name) {
        return find(context, name, "drawable");
    }

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
