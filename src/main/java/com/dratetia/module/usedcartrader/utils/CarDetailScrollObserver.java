/*
 * Reports scroll position changes of a RecyclerView to a subclass: whether the list is past its
 * top items, and when to load a following or preceding page. Each scroll reads the first visible
 * position from the given LinearLayoutManager and compares it with currentPage, which callers keep
 * current through setCurrentPage.
 */
package com.dratetia.module.usedcartrader.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class CarDetailScrollObserver extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    /**
     * Starts at 1 and changes only through setCurrentPage.
     */
    private int currentPage;

    public CarDetailScrollObserver(LinearLayoutManager layoutManager) {
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        this.layoutManager = layoutManager;
        currentPage = 1;
    }

    public final void setCurrentPage(int page) {
        currentPage = page;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        super.onScrolled(recyclerView, dx, dy);

        // Positions 0 and 1 count as not scrolled down. Any later first item reports true, and
        // this is reported again on every scroll event.
        if (layoutManager.findFirstVisibleItemPosition() > 1)
            setScrolledDown(true);
        else
            setScrolledDown(false);

        // Example: with currentPage 3, first position 7 calls onLoadNext and first position 2
        // calls onLoadPrevious. The test is exact equality, so the call repeats on each scroll
        // event while that position stays first.
        if (layoutManager.findFirstVisibleItemPosition() == currentPage + 4)
            onLoadNext();

        if (layoutManager.findFirstVisibleItemPosition() == currentPage - 1)
            onLoadPrevious();
    }

    public abstract void setScrolledDown(boolean state);

    public abstract void onLoadNext();

    public abstract void onLoadPrevious();
}
