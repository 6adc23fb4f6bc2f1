/*
 * Click handler for the search row. It opens the car filter screen through its generic launch
 * path, using the context obtained from the captured holder, and passes no item data.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.ui.activity.FilterCarActivity;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

final class SearchClickListener implements View.OnClickListener {
    final SearchViewHolder holder;

    @Override
    public final void onClick(View view) {
        FilterCarActivity.launcher.launchFromOther(ViewUtilsKt.getContext(holder));
    }

    SearchClickListener(SearchViewHolder searchViewHolder) {
        this.holder = searchViewHolder;
    }
}
