/*
 * Loads the page of replies that follows the earlier ones, with model.type counting the pages
 * already requested. It derives the reply offset from type, increments type when a full page
 * arrives, and tells the view the current page number.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.support.common.util.CollectionUtils;

public class NextPageLoader extends PageLoader {
    public NextPageLoader(DetailContract.DetailHost host, DetailView view) {
        super(view, host);
    }

    @Override
    public void load(String tid, int page, int mode) {
        view.showLoading(true, "正在加载");
        model.title = null;
        // The offset is (type - 1) * 20: after one full page type is 2, giving 20; after two full
        // pages, 40.
        model.replyCount = (model.type - 1) * 20;
        loadPage(tid, mode, page, new ResultCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> data) {
                if (data != null && data.cwz_task != null && CollectionUtils.isNotEmpty(data.cwz_task.prize)) {
                    view.showPrize(data.cwz_task.prize);
                }
                if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.post)) {
                    if (data != null && CollectionUtils.isNotEmpty(data.getMsg())) {
                        view.showMessage(data.getMsg());
                    }
                    view.setLoadState(1);
                } else {
                    final PostItem postItems = data.data;
                    // A page under 17 posts leaves type unchanged, so a repeat call requests the
                    // same offset again.
                    if (postItems.post.size() < 17) {
                        view.setLoadState(2);
                    } else {
                        model.type++;
                        view.setLoadState(3);
                    }
                    if (!TextUtils.isEmpty(postItems.pos))
                        model.title = postItems.pos;

                    // Called after the increment: loading with type 2 and getting 20 posts tells
                    // the view page 3.
                    view.setCurrentPage(model.type);
                    applyData(postItems);
                }

                view.onLoadFinished();
            }

            @Override
            public void onFailure(Throwable t) {
                view.showLoading(false, null);
                view.onLoadFinished();

            }
        });
    }

}
