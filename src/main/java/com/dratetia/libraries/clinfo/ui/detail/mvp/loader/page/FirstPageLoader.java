/*
 * Loads the first page of replies behind a loading indicator. It resets type, title and
 * replyCount, requests via loadPage, and handles the result inline instead of calling applyData.
 * Unlike applyData, it clears the view's replies before showing new ones and inserts no ad item.
 * The indicator is hidden when posts arrived or the request failed; view.onLoadFinished runs after
 * any response, successful or not.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.common.PostListItem;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirstPageLoader extends PageLoader {
    public FirstPageLoader(DetailContract.DetailHost host, DetailView view) {
        super(view, host);
    }

    @Override
    public void load(String tid, int page, int mode) {
        view.showLoading(true, "正在加载");
        model.type = 1;
        model.title = null;
        model.replyCount = 0;
        loadPage(tid, mode, page, new ResultCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> data) {
                if (data != null && data.cwz_task != null && CollectionUtils.isNotEmpty(data.cwz_task.prize)) {
                    view.showPrize(data.cwz_task.prize);
                }
                // An empty or missing post list shows the response's message when there is one and
                // sets state 1, leaving the loading indicator as it was.
                if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.post)) {
                    if (data != null) {
                        if(!TextUtils.isEmpty(data.getMsg())) {
                            view.showMessage(data.getMsg());
                        }
                    }
                    view.setLoadState(1);
                } else {
                    final PostItem postItems = data.data;
                    // The 17-post threshold decides whether more pages are expected: 20 posts
                    // bumps type from 1 to 2 and sets state 3, while 12 posts keeps type at 1 and
                    // sets state 2.
                    if (postItems.post.size() < 17) {
                        view.setLoadState(2);
                    } else {
                        model.type++;
                        view.setLoadState(3);
                    }
                    if (postItems.user != null) {
                        model.postItems.putAll(postItems.user);
                    }
                    if (postItems.post != null) {
                        List<ReplyToMeModel> replyList = postItems.post;
                        if (replyList.size() > 0) {
                            // Only the first reply's good_answer is read, and it is written onto
                            // model.reply when that exists.
                            int bestId = replyList.get(0).good_answer;
                            if (model.reply != null) {
                                model.reply.good_answer = bestId;
                            }
                        }
                        // Clearing first makes this page replace, rather than extend, whatever
                        // replies the view held.
                        view.clearReplies();
                        MultiTypeItems models = new MultiTypeItems();
                        models.addAll(replyList);
                        if (postItems.user != null) {
                            Map<String, PostListItem> usersMap = postItems.user;
                            Iterator<Object> ite = models.iterator();
                            // Replies by authors marked is_ban 1 in the user map are removed;
                            // authors missing from the map are kept.
                            while (ite.hasNext()) {
                                ReplyToMeModel replyToMe = (ReplyToMeModel) ite.next();
                                PostListItem user = usersMap.get(replyToMe.uid);
                                if (user != null && user.is_ban == 1) {
                                    ite.remove();
                                }
                            }
                        }
                        view.showReplies(models);
                    }
                    if (postItems.quote != null) {
                        model.replyToMeMap.putAll(postItems.quote);
                    }
                    if (!TextUtils.isEmpty(postItems.pos))
                        model.title = postItems.pos;
                    view.showLoading(false, null);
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
