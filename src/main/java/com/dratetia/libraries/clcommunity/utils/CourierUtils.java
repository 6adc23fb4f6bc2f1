/*
 * Null-guard helpers for Kotlin function types, plus a URL opener that goes through the app
 * courier client.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public final class CourierUtils {
    /**
     * Runs block only when both arguments are non-null and returns its result. Otherwise it
     * returns null without calling block.
     */
    public static final <T1, T2, R> R withBothNonNull(T1 first, T2 second,
                                                      kotlin.jvm.functions.Function2<? super T1, ? super T2, ? extends R> block) {
        return (first != null && second != null) ? block.invoke(first, second) : null;
    }

    public static final <T1, T2, T3, R> R withAllNonNull(T1 first, T2 second, T3 third,
                                                         kotlin.jvm.functions.Function3<? super T1, ? super T2, ? super T3, ? extends R> block) {
        return (first != null && second != null && third != null) ? block.invoke(first, second, third) : null;
    }

    public static final void openUrl(Context ctx, String url, String title) {
        // If no client is registered the call does nothing, so the URL is not opened.
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (client != null) {
            client.openUrl(ctx, url, title);
        }
    }
}
