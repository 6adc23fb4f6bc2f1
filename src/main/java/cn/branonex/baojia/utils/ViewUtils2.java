/*
 * Walks a view tree depth-first and recycles the bitmap behind every ImageView that shows a
 * BitmapDrawable.
 */
package cn.branonex.baojia.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewUtils2 {

    /**
     * Recycle view bitmaps.
     */
    public static void recycleViewBitmaps(View v) {
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            // Recycled bitmaps stay attached to their views, so those views must not be drawn
            // again.
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) v;
            // Recurses into every child, so nested groups at any depth are covered.
            for (int i = 0; i < vGroup.getChildCount(); ++i) {
                recycleViewBitmaps(vGroup.getChildAt(i));
            }
        }
    }
}
