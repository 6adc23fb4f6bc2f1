package com.dratetia.libraries.clui.tips.widget;

import android.content.Context;

import com.dratetia.libraries.clui.tips.toast.TipsToast;

/** A short tip made of an icon and a text; show(text, iconRes). */
public class IconTips extends TipsToast {

    public IconTips(Context context) {
        super(context);
    }
}
