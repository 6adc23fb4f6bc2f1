/*
 * Lists the signed-in user's drafts from the send client and opens the matching send screen when
 * one is tapped. showDrafts reloads the drafts field and rebuilds the adapter; it runs in
 * initViews, on every onResume, and on each broadcast of the two actions added in
 * shouldRegisterReceiver. The row at a position is built from the draft at the same index in
 * drafts, and the click handler relies on that match.
 */
package com.dratetia.libraries.clcommunity.ui.draft;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.send.JiWenSendTopic;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's saved drafts, newest first. A tapped draft opens its send screen (a question
 * for type 2, else a topic) on its forum; the list follows sends and failed uploads.
 */
public class ForumDraftActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    /**
     * Kept in the order getDrafts returns, index for index with the displayed rows, so a click
     * position picks its draft.
     */
    private final List<ForumDraftModel> drafts = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForumDraftActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_forum_draft;
    }

    @Override
    protected void initViews() {
        setupNavigation();
        getToolbar().setTitle(getString(R.string.clcom_draft_title));
        listView = (ListView) findViewById(R.id.clcom_draft_list);
        emptyView = (TextView) findViewById(R.id.clcom_draft_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForumDraftModel draft = drafts.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("tag_forum_id", draft.getFid());
                bundle.putString("tag_topic_name", draft.getForumName());
                // Type 2 drafts open JiWenSendTopic and every other type opens NormalFragment;
                // both get the draft's forum id and forum name in the bundle.
                SendActivity.start(ForumDraftActivity.this, draft.getType() == 2 ? JiWenSendTopic.class : NormalFragment.class, bundle);
            }
        });
        showDrafts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDrafts();
    }

    private void showDrafts() {
        // Cleared first so that a reload replaces the list instead of appending to it.
        drafts.clear();
        drafts.addAll(SendManager.getSendClient(this).getDrafts(UserPrefs.getUserId(this)));
        List<String> rows = new ArrayList<>();
        for (ForumDraftModel d : drafts) {
            // A draft with a forum name shows as "[name] content"; without one it shows only the
            // content, and a null content shows as empty.
            String forum = TextUtils.isEmpty(d.getForumName()) ? "" : "[" + d.getForumName() + "] ";
            rows.add(forum + (d.getContent() == null ? "" : d.getContent()));
        }
        // A new adapter is set on each reload because rows is rebuilt every time.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Adds the send-end and failed-upload actions to the filter and returns true.
        filter.addAction("action_send_topic_end");
        filter.addAction("receiver_single_upload_fail");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Either registered action reloads the list from the send client.
        showDrafts();
    }

    @Override
    public void onClick(View v) {
    }
}
