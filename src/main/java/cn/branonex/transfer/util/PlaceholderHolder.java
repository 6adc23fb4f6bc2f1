/*
 * Holds one static solid-color drawable, created once when the class loads.
 */
package cn.branonex.transfer.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PlaceholderHolder {
    public static final Drawable placeholderDrawable = new ColorDrawable(0XFFE9E9E9);
}
