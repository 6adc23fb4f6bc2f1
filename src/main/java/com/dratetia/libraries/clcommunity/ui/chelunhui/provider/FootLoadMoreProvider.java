/*
 * Footer provider that builds a MultiTypeList on the given RecyclerView and forwards its load-more
 * callback to the caller's listener. It also exposes calls to turn off loading more, reset the
 * footer, or show a message.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.multitype.list.MultiTypeList;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;

public class FootLoadMoreProvider extends FootProvider {

    private MultiTypeList listView;

    /**
     * The footer list is created and registered here, so the other methods can use listView
     * without null checks. The listener is only called when load-more fires, so a null listener
     * fails at that point rather than here.
     */
    public FootLoadMoreProvider(Context context, RecyclerView recyclerView, final OnLoadMoreListener listener) {
        listView = new MultiTypeList(context, R.drawable.clcom_selector_list_item_white_gray, recyclerView);
        listView.setOnMoreListener(() -> notifyLoadMore(listener));
        setFooter(listView);
    }

    private static void notifyLoadMore(OnLoadMoreListener listener) {
        listener.onLoadMore();
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void hideMore() {
        listView.setMoreEnabled(false);
    }

    public void resetFoot() {
        listView.reset();
    }

    /**
     * Has the same effect as hideMore: both turn off load-more on the footer list.
     */
    public void stopMore() {
        listView.setMoreEnabled(false);
    }

    public void showMessage(String message) {
        listView.showMessage(message, true);
    }
}
