/*
 * Rebuilds the reply list from replies already held in model.replyToMeList plus a freshly loaded
 * page. Only replyCount is reset; type and title keep their previous values, so the request
 * carries the title left by the last load. It neither calls view.onLoadFinished nor notifies the
 * host, and failures are ignored.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

public class CachedPageLoader extends PageLoader {
    public CachedPageLoader(DetailContract.DetailHost host, DetailView view) {
        super(view, host);
    }

    @Override
    public void load(String tid, int page, int mode) {
        model.replyCount = 0;
        loadPage(tid, mode, page, new ResultCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> data) {
                if (data != null && data.cwz_task != null && CollectionUtils.isNotEmpty(data.cwz_task.prize)) {
                    view.showPrize(data.cwz_task.prize);
                }
                if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.post)) {
                    // An empty response sets state 2 here, not 1 as the other loaders do, and adds
                    // no replies.
                    view.setLoadState(2);
                } else {
                    final PostItem postItems = data.data;
                    if (postItems.post.size() < 17) {
                        view.setLoadState(2);
                    } else {
                        view.setLoadState(3);
                    }
                    // The cached replies are added one by one before applyData appends the new
                    // page, so they come first in the view.
                    if (model.replyToMeList != null) {
                        for (ReplyToMeModel replyToMe : model.replyToMeList) {
                            view.addReply(replyToMe);
                        }
                    }
                    if (!TextUtils.isEmpty(postItems.pos))
                        model.title = postItems.pos;

                    applyData(postItems);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
