/*
 * Callback contract for a reply list view, covering refresh and load-more requests, signals such
 * as start, empty, retry, clear, done, cancel and finish, and the delivery of topics, post items,
 * reply models and counts. The two onReply overloads differ only in whether an id string comes
 * with the ReplyToMeModel.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.view;

import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.common.PostListItem;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public interface ReplyListener<T> {

    void onRefresh();
    void onLoadMore();

    void onTopic(AtlasTopic title);

    void onPosition(int position);

    void onText(String text);

    void onItem(String title, PostListItem item);

    void onId(String id);

    /**
     * Delivers many PostListItem values at once, each under a String key, beside the single-item
     * onItem.
     */
    void onItems(Map<String, PostListItem> postItemMap);

    void onReply(ReplyToMeModel bean);

    void onReplies(List<ReplyToMeModel> replyToMeModels);

    void onReply(String id, ReplyToMeModel replyToMeModel);

    void onError(String text);

    void onHide();

    void onStart();

    void onEmpty();

    void onRetry();

    void onClear();

    void onDone();

    void onCancel();

    void onFlag(boolean enable);

    void onSelected(ReplyToMeModel item);

    void onCount(int count);

    void onFinish();
}
