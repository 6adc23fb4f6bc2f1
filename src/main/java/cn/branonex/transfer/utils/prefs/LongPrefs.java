/*
 * Reads and writes long values in any private preference file named by the caller, using the
 * application context when the given context is null.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.app.CustomApplication;

public class LongPrefs {

    public static long getLong(String preferenceName, Context context, String key, long value) {
        return contextOrApp(context).getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getLong(key, value);
    }

    public static boolean putLong(String preferenceName, Context context, String key, long value) {
        SharedPreferences.Editor editor = contextOrApp(context).getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // commit blocks until the disk write finishes and returns whether it succeeded.
        return editor.commit();
    }

    private static Context contextOrApp(Context context) {
        return context == null ? CustomApplication.getAppContext() : context;
    }
}
