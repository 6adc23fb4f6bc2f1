package com.dratetia.libraries.clcommunity.ui.send;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.fragment.NormalFragment;

/** A question to a forum: a plain topic screen that asks and keeps its drafts as questions (type 2). */
public class JiWenSendTopic extends NormalFragment {

    @Override
    protected void initContent() {
        groupView.setTextHint("问题描述");
        tipsDialog.setTitle("提问");
        toolbar.setMiddleTitle("提问");
        draft = SendManager.getSendClient(getActivity()).getDraft(2);
        if (draft != null) {
            fillDraft(draft);
        }
    }

    @Override
    protected void applyExtra(ForumDraftModel draftModel, ForumDraftModel.DraftExtra draftExtra) {
        draftModel.setType(2);
    }
}
