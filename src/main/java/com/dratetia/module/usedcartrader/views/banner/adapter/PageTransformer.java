/*
 * Forces each banner page's layout width to MATCH_PARENT when its holder is created; onBindHolder
 * does nothing per bind.
 */
package com.dratetia.module.usedcartrader.views.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

/** Sizes each banner page to the banner's full width. */
public final class PageTransformer {

    public void onCreateHolder(ViewGroup parent, View itemView) {
        // The item view must already have layout params; getLayoutParams returning null would fail
        // on the next line.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(params);
    }

    public void onBindHolder(View itemView, int position, int itemCount) {
    }
}
