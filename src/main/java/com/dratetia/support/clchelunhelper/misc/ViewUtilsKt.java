/*
 * View, URL, storage and collection helpers. inflate inflates a layout against a parent view.
 * toFileUrl adds a file scheme to local paths unless isHttpUrl recognises them as web URLs.
 * isExternalStorageAvailable checks the external storage state. ifNotEmptyOrElse and ifNotEmpty
 * branch on whether a collection has elements, and ifNotEmpty uses NoOpCallback for the empty
 * case.
 */
package com.dratetia.support.clchelunhelper.misc;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public final class ViewUtilsKt {

    /**
     * Default-argument style overload: when bit 2 of mask is set, attachToRoot is forced to false.
     * For example, mask 2 inflates without attaching.
     */
    public static View inflate(ViewGroup parent, int layoutRes, boolean attachToRoot, int mask, Object object) {
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }

        return inflate(parent, layoutRes, attachToRoot);
    }

    public static final View inflate(ViewGroup parent, int layoutRes, boolean attachToRoot) {

        // The parent supplies both the inflater's context and the layout params. With attachToRoot
        // true, the returned view is the parent itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, attachToRoot);
    }

    public static final String toFileUrl(String url) {
        boolean flag = TextUtils.isEmpty(url);
        if (!flag) {
            if (!isHttpUrl(url)) {
                flag = StringsKt.startsWith(url, "/", false);
                if (flag) {
                    url = "file://" + url;
                    return url;
                }

                url = "file:///" + url;
                return url;
            }
        }

        return url;
    }

    public static final boolean isHttpUrl(String path) {
        boolean flag = TextUtils.isEmpty(path);
        if (flag) {
            return false;
        } else {
            boolean result;
            if (!StringsKt.startsWith(path, "http", false)) {
                flag = StringsKt.startsWith(path, "https", false);
                if (!flag) {
                    return false;
                }

                result = true;
            } else {
                result = true;
            }

            return result;
        }
    }

    /**
     * "mounted" means readable and writable. "mounted_ro" passes only when writeRequired is false.
     */
    public static final boolean isExternalStorageAvailable(boolean writeRequired) {
        String state = Environment.getExternalStorageState();
        if (Intrinsics.areEqual((Object) "mounted", (Object) state)) {
            return true;
        } else {
            return !writeRequired && Intrinsics.areEqual((Object) "mounted_ro", (Object) state);
        }
    }

    public static final <T extends Collection<? extends Object>> void ifNotEmptyOrElse(T collection,
                                                                                       Function1<? super T, Unit> func,
                                                                                       Function0<Unit> funNull) {
        // Null and empty collections both take the else branch.
        if (collection != null && !collection.isEmpty()) {
            func.invoke(collection);
        } else {
            funNull.invoke();
        }

    }

    public static final <T extends Collection<? extends Object>> void ifNotEmpty(T collection, Function1<? super T, Unit> func) {
        // Passes the shared no-op instance rather than creating a new empty lambda on each call.
        ifNotEmptyOrElse(collection, func, (Function0<Unit>) NoOpCallback.INSTANCE);
    }

}
