/*
 * Click handler for the phone slot of the image screen's bottom bar: it holds one PageBottomBean
 * and passes that button's type to ImageShowActivity, which decides whether to call or open a
 * page.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.view.View;

import com.dratetia.module.usedcartrader.model.PageBottomBean;

final class GoTelClickListener implements View.OnClickListener {

    final PageBottomBean bean;

    final ImageShowActivity activity;

    @Override
    public final void onClick(View view) {
        ImageShowActivity.handleButtonAction(activity, bean.getType());
    }

    GoTelClickListener(PageBottomBean pageBottomBean, ImageShowActivity imageShowActivity) {
        this.bean = pageBottomBean;
        this.activity = imageShowActivity;
    }
}
