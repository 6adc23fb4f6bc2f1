/*
 * Shows a short centered toast, falling back to the context stored in AppConfig when none is
 * given.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.branonex.baojia.AppConfig;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context == null) {
            context = AppConfig.getCourierClient().getAppContext();
        }
        // With no context from either source, nothing is shown.
        if (context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // A y offset of 50 moves the toast below the exact centre.
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }
}
