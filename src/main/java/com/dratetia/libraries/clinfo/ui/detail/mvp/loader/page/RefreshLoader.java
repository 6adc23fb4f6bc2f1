/*
 * Reloads the first page of replies. It resets type, title and replyCount, requests through
 * loadPage and lets applyData show the result. The host is told the request ended on both success
 * and failure, while view.onLoadFinished runs only on success.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.support.common.util.CollectionUtils;

public class RefreshLoader extends PageLoader {

    public RefreshLoader(DetailContract.DetailHost host, DetailView view) {
        super(view, host);
    }

    @Override
    public void load(String tid, int page, int mode) {
        model.type = 1;
        model.title = null;
        model.replyCount = 0;
        loadPage(tid, mode, page, new ResultCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> data) {
                boolean hasData = true;
                // The prize is shown before the emptiness check, so it appears even when no posts
                // came back.
                if (data != null && data.cwz_task != null && CollectionUtils.isNotEmpty(data.cwz_task.prize)) {
                    view.showPrize(data.cwz_task.prize);
                }
                if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.post)) {
                    hasData = false;
                    view.setLoadState(1);
                } else {
                    // Fewer than 17 posts sets state 2. Otherwise type moves from 1 to 2, so a
                    // following NextPageLoader call starts at replyCount 20.
                    if (data.data.post.size() < 17) {
                        view.setLoadState(2);
                    } else {
                        model.type++;
                        view.setLoadState(3);
                    }
                }
                if (hasData) {
                    final PostItem postItems = data.data;
                    applyData(postItems);
                    // The response's pos becomes model.title; an empty pos leaves it null from the
                    // reset above.
                    if (!TextUtils.isEmpty(postItems.pos))
                        model.title = postItems.pos;
                }

                //通知宿主请求结束
                host.onRequestFinished(2302);
                view.onLoadFinished();
            }

            @Override
            public void onFailure(Throwable t) {
                //通知宿主请求结束
                host.onRequestFinished(2302);
            }
        });
    }
}
