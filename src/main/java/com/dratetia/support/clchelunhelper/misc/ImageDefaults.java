/*
 * Shared image defaults: one solid-colour placeholder drawable, plus the drawable resources used
 * as the fallback avatar and the fallback group icon.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dratetia.support.clchelunhelper.R;

public class ImageDefaults {
    /**
     * Static final, so a single Drawable instance is shared by every place that reads this field.
     */
    public static final Drawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    public static final int defaultAvatarRes = R.drawable.ch_profile_icon_defalut_avatar;
    public static final int defaultGroupIconRes = R.drawable.ch_group_default_icon;
}
