/*
 * Acts as an invisible trampoline: it reads forum-related extras from its launching intent, starts
 * at most one community screen chosen by the type extra, and finishes itself at once. readIntent
 * must run before route, since route reads only the fields it fills, apart from the send-topic
 * cases, which read tag extras straight from the intent. An unknown or missing type starts nothing
 * and just closes.
 */
package com.dratetia.support.clchelun.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.ui.draft.ForumDraftActivity;
import com.dratetia.libraries.clcommunity.ui.send.JiWenSendTopic;
import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.common.util.CollectionUtils;
import com.branonex.libries.topic.SendActivity;

public class ClDratetiaCommunityActivity extends NoStatusBarActivity {

    /**
     * Selects the route; it is compared with TextUtils.equals, so a null type matches no branch.
     */
    private String type;
    private String fid;
    private String title;
    private String tid;
    /**
     * Defaults to 0 when the extra is absent, which the classify branch treats as no classify
     * type.
     */
    private int classifyType;
    private String activityId;
    private String lcId;
    private String replyId;
    /**
     * Defaults to false and is passed on only for forum_single_with_pos.
     */
    private boolean pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        route();
    }

    private void readIntent() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            fid = getIntent().getStringExtra("fid");
            title = getIntent().getStringExtra("title");
            tid = getIntent().getStringExtra("tid");
            classifyType = getIntent().getIntExtra("classify_type", 0);

            activityId = getIntent().getStringExtra("activity_id");
            lcId = getIntent().getStringExtra("lc_id");
            replyId = getIntent().getStringExtra("reply_id");

            pos = getIntent().getBooleanExtra("pos", false);
        }
    }

    private void route() {
        // A main_area type with an empty fid matches none of the later branches either, so nothing
        // is launched.
        if (TextUtils.equals(type, "main_area") && CollectionUtils.isNotEmpty(fid)) {
            // The title is optional; without one the main area opens with only the forum id.
            if (CollectionUtils.isEmpty(title)) {
                ForumMainAreaActivity.Companion.startActivity(this, fid);
            } else {
                ForumMainAreaActivity.Companion.startActivityWithTitle(this, fid, title);
            }
        } else if (TextUtils.equals(type, "classify")) {
            // The plain list opens only when tid is empty and classifyType is 0; for example, an
            // empty tid with type 3 still calls the three-argument start with the empty tid.
            if (CollectionUtils.isEmpty(tid) && classifyType == 0) {
                ForumClassifyActivity.starter.launch(this);
            } else {
                ForumClassifyActivity.starter.launchWithTag(this, tid, classifyType);
            }
        } else if (TextUtils.equals(type, "forum_single")) {
            // With no fid the topic opens by tid alone; tid itself is passed on unchecked.
            if (CollectionUtils.isEmpty(fid)) {
                ForumSingleActivity.startByTopic(this, tid);
            } else {
                ForumSingleActivity.startByTopicAndForum(this, tid, fid);
            }
        } else if (TextUtils.equals(type, "forum_single_activity")) {
            ForumSingleActivity.startByActivity(this, activityId, fid, lcId, replyId);
        } else if (TextUtils.equals(type, "forum_single_with_pos")) {
            ForumSingleActivity.startByTopicAtPosition(this, tid, fid, pos);
        } else if (TextUtils.equals(type, "forum_single_with_reply")) {
            ForumSingleActivity.startByTopicReply(this, tid, fid, lcId, replyId);
        } else if (TextUtils.equals(type, "jiwen")) {
            // The three send-topic branches copy tag extras straight from the intent into a fresh
            // Bundle; jiwen also passes the question tag name, the other two do not.
            if (getIntent() != null) {
                Bundle args = new Bundle();
                args.putString("tag_forum_id", getIntent().getStringExtra("tag_forum_id"));
                args.putString("tag_topic_name", getIntent().getStringExtra("tag_topic_name"));
                args.putString("tag_question_tag_name", getIntent().getStringExtra("tag_question_tag_name"));
                SendActivity.start(this, JiWenSendTopic.class, args);
            }
        } else if (TextUtils.equals(type, "newCarModelQA")) {
            // The new-car question screens (BaseNewCarQASendTopic) stand on another version's send
            // fragment and are not built; the built question screen takes both question types.
            if (getIntent() != null) {
                Bundle args = new Bundle();
                args.putString("tag_forum_id", getIntent().getStringExtra("tag_forum_id"));
                args.putString("tag_topic_name", getIntent().getStringExtra("tag_topic_name"));
                SendActivity.start(this, JiWenSendTopic.class, args);
            }
        } else if (TextUtils.equals(type, "newCarQA")) {
            if (getIntent() != null) {
                Bundle args = new Bundle();
                args.putString("tag_forum_id", getIntent().getStringExtra("tag_forum_id"));
                args.putString("tag_topic_name", getIntent().getStringExtra("tag_topic_name"));
                SendActivity.start(this, JiWenSendTopic.class, args);
            }
        } else if (TextUtils.equals(type, "draft")) {
            ForumDraftActivity.start(this);
        }
        // Runs on every path, so this activity does not remain open behind the launched screen.
        finish();
    }
}
