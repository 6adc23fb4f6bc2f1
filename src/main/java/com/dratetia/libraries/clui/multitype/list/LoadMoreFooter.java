package com.dratetia.libraries.clui.multitype.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/** The load-more footer of a RecyclerView or ListView list; see {@link LoadMoreView}. */
public class LoadMoreFooter extends LoadMoreView {

    public LoadMoreFooter(Context context, int backgroundRes, RecyclerView recyclerView) {
        super(context, backgroundRes, recyclerView);
    }

    /** A footer for a list set later with setListView. */
    public LoadMoreFooter(Context context, int backgroundRes) {
        super(context, backgroundRes, null);
    }

    /** The load-more footer of a ListView (added to it by the owner). */
    public LoadMoreFooter(Context context, int backgroundRes, AbsListView listView) {
        super(context, backgroundRes, null);
        attachTo(listView);
    }

    public void setListView(AbsListView listView) {
        attachTo(listView);
    }

    public void setListView(RecyclerView recyclerView) {
        attachTo(recyclerView);
    }
    /* The same states under the names the new-car screens call them by. */

    public void setNoMore() {
        showNoMore();
    }

    public void setLoadMoreEnabled(boolean loading) {
        setLoading(loading);
    }

    public void refreshState(boolean loading) {
        setLoading(loading);
    }

    public void showMore(boolean loading) {
        setLoading(loading);
    }

    public void showRetry(String message, boolean clickable) {
        showError(message, clickable);
    }
}
