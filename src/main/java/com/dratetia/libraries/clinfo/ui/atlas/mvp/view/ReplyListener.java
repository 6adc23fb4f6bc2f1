/*
 * Callback contract of the reply list screen (InfoReplyActivity) that ReplyListPresenter drives:
 * the topic once loaded, the reply rows and their quoted replies and users, the list states
 * (loading, content, empty, no more), the bottom bar (input hint, like icon, reply count) and
 * errors.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public interface ReplyListener<T> {
    void onTopicLoaded(AtlasTopic model);

    void setInputHint(String text);

    void addReply(ReplyToMeModel replyToMeModel);

    void removeReply(ReplyToMeModel replyModel);

    void updateReply(String pid, ReplyToMeModel reply);

    void putReplyCache(String pid, PostListItem reply);

    void putAllReplies(Map<String, PostListItem> replies);

    void setReplies(List<ReplyToMeModel> data);

    void onFinish();

    void scrollTo(int position);

    void scrollToTop();

    void showProgress();

    void dismissTips();

    void showError(String message);

    void showEmpty();

    void showContent();

    void setHasMore();

    void showEmptyState();

    void refreshComplete();

    void setZanEnabled(boolean enabled);

    void setZanIcon(int res);

    void setCommentCount(String count);

    void share();

    void onRetryClick();
}
