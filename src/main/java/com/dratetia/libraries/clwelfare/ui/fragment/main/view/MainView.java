/*
 * Declares the callbacks a presenter uses to drive the list screen: the refresh control, footer
 * and paging state, item delivery, empty and error messages, and context access.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.view;

import android.content.Context;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;

public interface MainView {
    void startRefresh();

    void setRefreshListener(RefreshListener listener);

    void hideLoading();

    void refreshAdItems();

    void showNetworkError();

    Context getContext();

    Context getHostContext();

    void setAdapterHasFooter(boolean hasFooter);

    void setIsMoreLoading(boolean isMoreLoading);

    void setItemView(MultiTypeItems items);

    void setLoadFootViewNoData(String msg);

    void setLoadMoreNoData(String msg);

    void setNetFail(String msg);

}
