/*
 * Shared fallback images: an opaque light grey color drawable used as a loading placeholder, plus
 * resource ids for the default avatar and the default group icon.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dratetia.libraries.clcommunity.R;

public class DefaultImages {

    public final static Drawable defaultBackground = new ColorDrawable(0xFFE9E9E9);
    public final static int defaultAvatarRes = R.drawable.clcom_profile_icon_defalut_avatar;
    public final static int defaultGroupIconRes = R.drawable.clcom_group_default_icon;
}
