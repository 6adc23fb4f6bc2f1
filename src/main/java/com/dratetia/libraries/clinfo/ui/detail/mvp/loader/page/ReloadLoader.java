/*
 * Reloads replies from the start after telling the view a reload began. It resets type, title and
 * replyCount, requests the page via loadPage, and applies it with applyData. Failures only hide
 * the loading indicator.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.support.common.util.CollectionUtils;

public class ReloadLoader extends PageLoader {

    public ReloadLoader(DetailContract.DetailHost host, DetailView view) {
        super(view, host);
    }

    @Override
    public void load(String tid, int page, int mode) {
        this.view.onReloadStart();
        model.type = 1;
        model.title = null;
        model.replyCount = 0;
        loadPage(tid, mode, page, new ResultCallback<ListResponse<PostItem>>() {

            @Override
            public void onSuccess(ListResponse<PostItem> data) {
                if (data != null && data.cwz_task != null && CollectionUtils.isNotEmpty(data.cwz_task.prize)) {
                    view.showPrize(data.cwz_task.prize);
                }
                if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.post)) {
                    // On an empty result with code 1, the view shows the response message, or a
                    // fixed fallback text when that message is empty; any other code shows the
                    // response message as it is.
                    if (data != null && data.code == 1) {
                        view.showMessage(CollectionUtils.isEmpty(data.getMsg()) ? "暂无楼主回复" : data.getMsg());
                    } else if (data != null) {
                        view.showMessage(data.getMsg());
                    }
                    view.setLoadState(1);
                } else {
                    final PostItem postItems = data.data;
                    if (postItems.post.size() < 17) {
                        view.setLoadState(2);
                    } else {
                        // As in the other loaders, 17 or more posts count as a full page and move
                        // type on, so the next page request starts after it.
                        model.type++;
                        view.setLoadState(3);
                    }
                    if (!TextUtils.isEmpty(postItems.pos))
                        model.title = postItems.pos;
                    applyData(postItems);
                }
                // onLoadFinished follows only a load of page 1; reloads of any other page end
                // without it.
                if (page == 1) {
                    view.onLoadFinished();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                view.showLoading(false, null);
            }
        });
    }

}
