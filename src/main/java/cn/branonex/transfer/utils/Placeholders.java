package cn.branonex.transfer.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片占位符工具
 */
public class Placeholders {

    /**
     * 通用灰色占位符
     * 颜色值 #E9E9E9
     */
    public static final Drawable placeholderDrawable 
            = new ColorDrawable(0xFFE9E9E9);
}
