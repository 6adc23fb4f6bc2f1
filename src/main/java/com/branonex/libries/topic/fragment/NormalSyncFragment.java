/*
 * Publishes an ordinary forum topic. onCreate installs a ForumSendService as the inherited sync
 * service, and initViews labels the editor, dialog and title bar and starts a fresh
 * ForumDraftModel. When a send succeeds, onSyncSucceeded reads the new topic's ids from the reply,
 * passes them to the share action and closes the screen.
 */
package com.branonex.libries.topic.fragment;

import android.os.Bundle;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.ForumSendService;

/**
 * @Description: 普通话题发布fragment
 */
public class NormalSyncFragment extends SyncTopicFragment<SuccessModel> {
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The service must be in place before SyncTopicFragment.syncTopic runs, because that
        // method calls sendTopic on this field.
        syncService = new ForumSendService(getContext());
    }

    @Override
    protected void initViews() {
        contentView.setTextHint("内容");
        progressDialog.setTitle("新话题");
        titleBar.setMiddleTitle("发帖");
        draftModel = new ForumDraftModel();
    }

    @Override
    protected void onSyncSucceeded(SuccessModel model) {
        super.onSyncSucceeded(model);
        // super has already dismissed the dialog; this guard stops the share call and finish on an
        // activity that is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The reply must carry a "topic" object with "tid" and "fid" members, and both are read as
        // strings.
        String topicId = model.getObject().getAsJsonObject("topic").get("tid").getAsString();
        String fid = model.getObject().getAsJsonObject("topic").get("fid").getAsString();
        SendManager.getInstance().getShareAction().onTopicPublished(getActivity(), topicId, fid);
        getActivity().finish();
    }
}
