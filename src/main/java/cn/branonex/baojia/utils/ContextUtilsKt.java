/*
 * Offers a context check that accepts any arguments and does nothing.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

public final class ContextUtilsKt {
    public static final void assertContext(Context ctx, String name) {
        // 不做任何处理
    }
}
