/*
 * Plain topic screen. On open it loads the stored type 1 draft into the views, and applyExtra
 * marks every draft it writes as type 1. Leaving the screen without sending auto-saves the current
 * content as a draft.
 */
package com.branonex.libries.topic.fragment;

import android.support.v4.util.Pair;

import com.branonex.libries.send.draft.DraftHelper;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;

import java.util.List;

/**
 * 普通帖，主动发出，自动存草稿
 */
public class NormalFragment extends AsyncTopicFragment {

    @Override
    protected void initContent() {
        groupView.setTextHint("内容");
        tipsDialog.setTitle("新话题");
        toolbar.setMiddleTitle("发帖");
        //配置草稿箱内容
        draft = getForumDbTool().getDraft(1);
        // With no stored draft, the views stay empty and draft stays null, so the first save
        // inserts a new record.
        if (draft != null) {
            fillDraft(draft);
        }
    }

    @Override
    protected void applyExtra(ForumDraftModel draftModel, ForumDraftModel.DraftExtra draftExtra) {
        draftModel.setType(1);
    }


    @Override
    public void onDestroy() {
        // This is skipped after a send the user started. The save runs before super.onDestroy
        // because that call releases msgView, which the draft write reads. Type 32 is passed here,
        // but applyExtra still sets type 1 on the model afterward.
        if (!sending) {
            Pair<String, List<TopicImageModel>> content = DraftHelper.collectContent(groupView);
            uploadImages(content);

            if (draft != null) {
                saveDraft(draft, 32, content, true);
            } else {
                saveDraft(32, content, true);
            }
        }
        super.onDestroy();
    }
}
