/*
 * Submits a topic in the background. submit validates the form, writes the content into a draft
 * record, then starts ServiceSubmitTopic and closes the activity. The sending flag marks a send
 * the user started, so subclasses can tell it apart from simply leaving the screen. Subclasses
 * hook in through applyExtra, which changes the draft just before it is stored, and through
 * canSubmit, which can stop a send.
 */
package com.branonex.libries.topic.fragment;

import android.content.Intent;
import android.support.v4.util.Pair;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.common.util.CollectionUtils;
import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.DraftHelper;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;
import com.branonex.libries.send.service.ServiceSubmitTopic;

import java.util.List;

public abstract class AsyncTopicFragment extends BaseSendFragment {

    //主动发出的
    protected boolean sending;

    @Override
    protected void submit() {
        sending = true;
        // The content is collected once and reused for both the image save and the draft write, so
        // both see the same text and images.
        Pair<String, List<TopicImageModel>> content = DraftHelper.collectContent(groupView);

        // This runs before any validation. The images of an existing draft are rewritten even when
        // the checks below reject the send.
        uploadImages(content);

        if (!checkForumSelected()) {
            sending = false;
            return;
        }

        // A poll with exactly one option is rejected with a tip asking for at least two. A count
        // of zero passes.
        if (msgView.pollView.getVoteCount() == 1) {
            TipsUtils.show(getActivity(), "请添加你的投票选项，不少于2个");
            sending = false;
            return;
        }

        if (!DraftHelper.checkTitle(getActivity(), content.first)) {
            sending = false;
            return;
        }

        // A veto here, or a failed draft save below, returns with sending still true, unlike the
        // checks above.
        if (!canSubmit()) {
            return;
        }


        if (draft != null) {
            if (!saveDraft(draft, 1, content, false)) return;
        } else {
            if (!saveDraft(1, content, false)) return;
        }


        startSubmit();
    }


    @Override
    protected final void startSubmit() {
        // The intent carries no extras. The draft saved just before is the only data this code
        // hands over.
        Intent i = new Intent(getActivity(), ServiceSubmitTopic.class);
        getActivity().startService(i);
        getActivity().finish();
    }

    /**
     * 新建草稿，填充额外数据
     */
    boolean saveDraft(int type, Pair<String, List<TopicImageModel>> content, boolean isAuto) {
        ForumDraftModel newDraft = new ForumDraftModel();
        // applyExtra runs after persistDraft has filled the model, so values a subclass sets there
        // override what persistDraft wrote. The record is inserted only when persistDraft returns
        // true.
        if (DraftHelper.persistDraft(getActivity(), newDraft, msgView.forumView, groupView, msgView, type, content, isAuto)) {
            applyExtra(newDraft, newDraft.getDraftExtra());
            getForumDbTool().insertDraft(newDraft);
            return true;
        }
        return false;
    }

    /**
     * 更新已有草稿，填充额外数据
     */
    boolean saveDraft(ForumDraftModel newDraft, int type, Pair<String, List<TopicImageModel>> content, boolean isAuto) {
        if (DraftHelper.persistDraft(getActivity(), newDraft, msgView.forumView, groupView, msgView, type, content, isAuto)) {
            applyExtra(newDraft, newDraft.getDraftExtra());
            getForumDbTool().updateDraft(newDraft);
            return true;
        }
        return false;
    }

    /**
     * This applies only to an existing draft with a non-empty fid: its stored images are cleared
     * and replaced with the current ones under that fid. When there is no draft yet, nothing is
     * saved here.
     */
    void uploadImages(Pair<String, List<TopicImageModel>> content) {
        if (draft != null) {
            if (CollectionUtils.isNotEmpty(draft.getFid())) {
                SendManager.getSendClient(getContext()).clearImages(draft.getFid());
                SendManager.getSendClient(getContext()).saveImages(content.second, draft.getFid());
            }
        }
    }

    protected void applyExtra(ForumDraftModel draftModel, ForumDraftModel.DraftExtra extra) {

    }

    protected boolean canSubmit() {
        return true;
    }


}
