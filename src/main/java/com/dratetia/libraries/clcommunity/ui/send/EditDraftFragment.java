/*
 * Reopens a stored draft for editing. initViews reads a draft id from the arguments and loads that
 * draft from the draft store. It then sets the title and hint by draft type, shows the draft, and
 * relabels the confirm menu item "保存". Finally it writes the draft back to the store and sends a
 * local "receiver_type_question" broadcast. The Companion has no members beyond its constructors
 * and a static instance.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.R;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.fragment.AsyncTopicFragment;
import com.branonex.libries.topic.util.ToolbarMenuHelper;

public final class EditDraftFragment extends AsyncTopicFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        Bundle arguments = getArguments();
        Integer argumentDraftId = null;

        if (arguments != null) {

            // A missing key yields -1, and that value still reaches getDraft. Loading is skipped
            // only when there are no arguments at all.
            int draftId = arguments.getInt("tag_draft_id", -1);
            argumentDraftId = draftId;
        }

        if (argumentDraftId != null) {

            final int queueId = argumentDraftId;
            // forumDraft is the inherited field and may be null. applyDraftTitle checks for null,
            // but updateDraft receives the value either way.
            forumDraft = CommunityState.AppContextHolder.getDraftStore().getDraft(queueId);
            applyDraftTitle(forumDraft);
            ToolbarMenuHelper.setMenuItemTitle(titleBar, R.id.cs_menu_ok_btn, (CharSequence) "保存");

            CommunityState.AppContextHolder.getDraftStore().updateDraft(forumDraft);
            FragmentActivity activity = getActivity();
            // getActivity can be null when the fragment is detached; then the broadcast is
            // skipped.
            if (activity != null) {

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_type_question"));
            }
        }
    }

    private void applyDraftTitle(ForumDraftModel draft) {

        if (draft != null) {

            // Types 3, 1 and 2 each get their own title and hint. Any other type keeps the
            // existing ones, but showDraft still fills in the content.
            if (draft.getType() == 3) {
                titleBar.setMiddleTitle((CharSequence) "发布问题");
                contentEditor.setTextHint((CharSequence) "问题描述(发布问题需要花费10车轮币)");
            } else if (draft.getType() == 1) {

                titleBar.setMiddleTitle((CharSequence) "新话题");
                contentEditor.setTextHint((CharSequence) "内容");

            } else if (draft.getType() == 2) {

                titleBar.setMiddleTitle((CharSequence) "回复");
                contentEditor.setTextHint((CharSequence) "内容");
            }
            showDraft(draft);
        }
    }

    /**
     * Has a private no-argument constructor and a public one taking DefaultConstructorMarker; the
     * single instance is built at class load.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final EditDraftFragment.Companion Companion = new EditDraftFragment.Companion(null);
}
