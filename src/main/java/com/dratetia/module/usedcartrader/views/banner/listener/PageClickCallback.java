package com.dratetia.module.usedcartrader.views.banner.listener;

/** Told the real position of a tapped banner page. */
public interface PageClickCallback {

    void onPageClick(int position);
}
