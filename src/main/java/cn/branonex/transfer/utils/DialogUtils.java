/*
 * Builds and shows a Dialog that can be cancelled and whose width is a fraction of the display
 * width.
 */
package cn.branonex.transfer.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class DialogUtils {

    /**
     * width is a fraction, not pixels: 0.8 on a display 1080 pixels wide gives 864 pixels. gravity
     * places the window, and animations 0 keeps the style's own animations; the shown dialog is
     * returned so the caller can dismiss it.
     */
    public static Dialog showDialog(Context context, View view, int style,int animations, float width,int gravity) {
        Dialog dialog = new Dialog(context, style);
        if(view != null) {
            dialog.setContentView(view);
        }
        dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (animations != 0) {
            dialog.getWindow().setWindowAnimations(animations); //自定义弹出和取消的效果
        }
        dialog.getWindow().getAttributes().width = (int) (metrics.widthPixels * width);
        dialog.show();
        return dialog;
    }
}
