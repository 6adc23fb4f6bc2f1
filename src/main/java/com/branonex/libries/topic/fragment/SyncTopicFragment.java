/*
 * Shared send flow for topic screens. onSend validates the editor content and fills the draft,
 * then calls syncTopic unless shouldFinishAfterSync returns false. syncTopic posts the draft
 * through syncService and routes the callback into onSyncFailed or onSyncSucceeded. Subclasses
 * must assign syncService before a send, and overrides of the two result hooks should call super
 * so the progress dialog is dismissed.
 */
package com.branonex.libries.topic.fragment;

import android.support.v4.util.Pair;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.branonex.libries.send.draft.DraftHelper;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.service.callback.SendCallback;
import com.branonex.libries.send.service.BaseSendService;

/**
 * @Description: 同步话题
 */
public abstract class SyncTopicFragment<T> extends BaseSendFragment {
    protected BaseSendService<T> syncService;

    @Override
    protected void onSend() {
        // The content is split before validation; pair.first is the text checked below, and the
        // whole pair goes into the draft.
        Pair pair = DraftHelper.parseContent(contentView);
        if (!checkInput()) {
            return;
        }
        // Exactly one vote option is refused, while zero options (no vote) or two or more pass.
        if (sendMsgView.voteView.getVoteCount() == 1) {
            TipsUtils.showTip(getActivity(), "请添加你的投票选项，不少于2个");
            return;
        }
        if (!DraftHelper.checkText(getActivity(), (String) pair.first)) {
            return;
        }
        DraftHelper.fillDraft(getActivity(), draftModel, sendMsgView.imageModels, contentView, sendMsgView, 1, pair, false);

        // Hook for subclasses: returning false stops once the draft is filled, and nothing is
        // sent.
        if (!shouldFinishAfterSync()) {
            return;
        }
        syncTopic();
    }

    /**
     * 发布话题，并在回调中更新进度条与提示
     */
    @Override
    protected final void syncTopic() {
        syncService.sendTopic(draftModel, new SendCallback<T>() {
            @Override
            public void onStart(ForumDraftModel model) {
                progressDialog.showLoading("正在发表...");
            }

            @Override
            public void onFailure(FailModel model) {
                onSyncFailed(model);
            }

            @Override
            public void onSuccess(T model) {
                onSyncSucceeded(model);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    protected boolean shouldFinishAfterSync() {
        return true;
    }

    protected void onSyncFailed(FailModel failModel) {
        progressDialog.dismiss();
        if (failModel != null) {
            TipsUtils.showFail(getActivity(), failModel.getMsg());
        }
    }

    protected void onSyncSucceeded(T topic) {
        progressDialog.dismiss();
    }
}
