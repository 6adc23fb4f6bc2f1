package com.dratetia.support.clad.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * The host's own pages of an ad banner (e.g. operation pages), shown before the banner's ads.
 * Page type 0 is an ad page; hosts give their own types to their pages.
 */
public abstract class BannerDataAdapter {

    public static final int PAGE_TYPE_AD = 0;

    private final DataSetObservable observable = new DataSetObservable();

    /** How many pages the host adds. */
    public abstract int getCount();

    /** The view of one host page, or null when that position has none. */
    public abstract View getPageView(int position);

    /** How many items the host pages come from. */
    public int getItemSize() {
        return getCount();
    }

    public int getPageType(int position) {
        return PAGE_TYPE_AD;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
