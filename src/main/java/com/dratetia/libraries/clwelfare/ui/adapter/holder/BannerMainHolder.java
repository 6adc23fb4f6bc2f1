/*
 * A bare view holder that adds nothing to its row view; the protected constructor limits creation
 * to this package and subclasses.
 */
package com.dratetia.libraries.clwelfare.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BannerMainHolder extends RecyclerView.ViewHolder {

    protected BannerMainHolder(View itemView) {
        super(itemView);
    }
}
