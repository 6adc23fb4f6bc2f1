package com.dratetia.module.usedcartrader.views.banner.holder;

import android.view.View;

/** Gives a banner its page layout and a holder for each page. */
public interface HolderCreator<T> {

    int getLayoutId();

    Holder<T> createHolder(View itemView);
}
