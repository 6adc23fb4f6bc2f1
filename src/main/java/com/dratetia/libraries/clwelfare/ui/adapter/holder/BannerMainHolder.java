package com.dratetia.libraries.clwelfare.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;

public class BannerMainHolder extends RecyclerView.ViewHolder {

    protected BannerMainHolder() {
        super(null);
    }
}
