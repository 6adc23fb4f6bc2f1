/*
 * Base for the detail-page reply loaders. Each subclass sets paging fields on the shared
 * PostDetailRepository, calls loadPage, and on success usually hands the response to applyData,
 * which fills repository maps and pushes a filtered reply list to the view. loadPage reads the
 * repository's title and replyCount, so subclasses must set them before calling it.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.loader.page;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.common.PostListItem;
import com.dratetia.libraries.clinfo.data.detail.PostItem;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailContract;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PageLoader {

    protected final PostDetailRepository model;
    protected final DetailView view;
    protected final DetailContract.DetailHost host;

    public PageLoader(DetailView view, DetailContract.DetailHost host) {

        this.view = view;
        this.model = PostDetailRepository.getInstance();
        this.host = host;
    }


    public abstract void load(String tid, int page, int mode);

    /**
     * Returns without calling the callback when model.reply is null, so neither onSuccess nor
     * onFailure runs. The request carries model.reply.tid, the model's replyCount and title, and a
     * fixed 20, alongside the page and the tid argument.
     */
    public void loadPage(String tid, int mode, int page, final ResultCallback<ListResponse<PostItem>> callback) {
        if (model.reply == null) {
            return;
        }
        model.loadPosts(null, model.reply.tid,
                model.replyCount, 20, model.title, String.valueOf(page), tid, mode, callback);
    }

    protected void applyData(PostItem data) {
        if (data.user != null) {
            model.postItems.putAll(data.user);
        }
        if (data.post != null) {
            List<ReplyToMeModel> replyList = data.post;
            if (replyList.size() > 0) {
                int bestId = replyList.get(0).good_answer;
                if (model.reply != null) {
                    model.reply.good_answer = bestId;
                }
            }
            // Replies whose author has is_ban 1 in data.user are dropped; replies whose author is
            // absent from the map stay. The cast holds because only reply models are in the list
            // until the ad is added below.
            MultiTypeItems models = new MultiTypeItems();
            models.addAll(replyList);
            if (data.user != null) {
                Map<String, PostListItem> usersMap = data.user;
                Iterator<Object> ite = models.iterator();
                while (ite.hasNext()) {
                    ReplyToMeModel replyToMe = (ReplyToMeModel) ite.next();
                    PostListItem user = usersMap.get(replyToMe.uid);
                    if (user != null && user.is_ban == 1) {
                        ite.remove();
                    }
                }
            }

            //插入广告
            ReplyToMeModel nativeAddModel = new ReplyToMeModel();
            nativeAddModel.type = "-1";
            nativeAddModel.isNativeAdd = true;
            nativeAddModel.pid = AdHelper.nextForumReplyId();
            // The ad goes after the first three remaining replies: with 10 replies it becomes the
            // fourth item, and with 2 it is appended last.
            if (models.size() > 3) {
                models.add(3, nativeAddModel);
            } else {
                models.add(nativeAddModel);
            }

            view.showReplies(models);
        }
        if (data.quote != null) {
            model.replyToMeMap.putAll(data.quote);
        }

        view.showLoading(false, null);
    }
}
