package com.dratetia.libraries.clui.tips.loading;

import android.content.Context;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;

/** A wait dialog that turns into a result tip: showLoading, then showSuccess/showError and hideDelayed. */
public class LoadingTips extends TipsDialog {

    public LoadingTips(Context context) {
        super(context);
    }
}
