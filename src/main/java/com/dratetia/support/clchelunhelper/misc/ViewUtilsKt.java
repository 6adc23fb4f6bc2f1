package com.dratetia.support.clchelunhelper.misc;

import O000000o.O000OO0o;
import O000000o.O00000oO.O000000o.O000000o_2;
import O000000o.O00000oO.O000000o.O00000Oo_2;
import O000000o.O00000oO.O00000Oo.O0000Oo;
import O000000o.O0000Oo0.O0000Oo0;

import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public final class ViewUtilsKt {

    /**
     * When the value 2 is set in mask, attachToRoot becomes false whatever was passed.
     */
    public static View inflate2(ViewGroup parent, int layoutRes, boolean attachToRoot, int mask, Object object) {
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }

        return inflate2(parent, layoutRes, attachToRoot);
    }

    public static final View inflate2(ViewGroup parent, int layoutRes, boolean attachToRoot) {

        // parent must be non-null, because it supplies the context and the layout params for the
        // inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, attachToRoot);
        return view;
    }

    public static final String toFileUrl(String url) {
        boolean flag = TextUtils.isEmpty(url);
        if (!flag) {
            if (!isHttpUrl(url)) {
                Object o = null;
                flag = O0000Oo0.O00000Oo(url, "/", false, 2, o);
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

    /**
     * Empty input is false; otherwise the result is true when either the "http" check or the
     * "https" check passes.
     */
    public static final boolean isHttpUrl(String path) {
        boolean flag = TextUtils.isEmpty(path);
        if (flag) {
            return false;
        } else {
            boolean result;
            Object o = null;
            if (!O0000Oo0.O00000Oo(path, "http", false, 2, o)) {
                flag = O0000Oo0.O00000Oo(path, "https", false, 2, o);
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
     * "mounted" is always accepted; "mounted_ro" counts only when writeRequired is false.
     */
    public static final boolean isExternalStorageAvailable(boolean writeRequired) {
        String state = Environment.getExternalStorageState();
        if (O0000Oo.O000000o((Object) "mounted", (Object) state)) {
            return true;
        } else {
            return !writeRequired && O0000Oo.O000000o((Object) "mounted_ro", (Object) state);
        }
    }

    /**
     * Null counts as empty, so funNull runs for both null and empty collections.
     */
    public static final <T extends Collection<? extends Object>> void ifNotEmptyOrElse(T collection,
                                                                                       O00000Oo_2<? super T, O000OO0o> func,
                                                                                       O000000o_2<O000OO0o> funNull) {
        if (collection != null && !collection.isEmpty()) {
            func.O000000o(collection);
        } else {
            funNull.O000000o();
        }

    }

    public static final <T extends Collection<? extends Object>> void ifNotEmpty(T collection, O00000Oo_2<? super T, O000OO0o> func) {
        // For a null or empty collection nothing happens.
        ifNotEmptyOrElse(collection, func, (O000000o_2<O000OO0o>) NoOpCallback.INSTANCE);
    }

}
