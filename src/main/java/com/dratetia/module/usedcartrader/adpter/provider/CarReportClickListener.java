/*
 * Opens the captured report URL when its view is clicked, taking the Context from the captured
 * view holder rather than from the clicked view.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class CarReportClickListener implements View.OnClickListener {
    final String $url;
    final CarReportViewHolder $holder;

    @Override
    public final void onClick(View view) {
        LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext($holder), $url);
    }

    CarReportClickListener(String url, CarReportViewHolder holder) {
        this.$url = url;
        this.$holder = holder;
    }
}
