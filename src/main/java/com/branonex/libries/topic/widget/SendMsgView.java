/*
 * Drives the bar beneath the topic editor: init looks up its views and wires the toggle, so it
 * must run before setForum, hideEmotionPanel or initEmotionView, which use those fields. The forum
 * shown comes from a draft, from an activity result or from setForum, and ForumView keeps its fid
 * for the send check. The toggle's selected state follows the emotion panel: selected while the
 * panel shows, cleared when it hides. PollView is a plain holder created with the bar and filled
 * only from its own activity result.
 */
package com.branonex.libries.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.dratetia.libraries.clui.text.RichEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar under a topic being written: the chosen forum, the add-block button, the photo count, the
 * keyboard/emotion toggle with its panel, and the poll of the topic.
 */
public class SendMsgView extends LinearLayout {

    public Activity activity;
    public ForumView forumView;
    public TextView addButton;
    public TextView countView;
    public View keyboardToggle;
    public FrameLayout emotionPanel;
    /**
     * Created with the bar rather than found in the layout, so it exists before init.
     */
    public PollView pollView = new PollView();
    private RichEditText emotionTarget;
    private int userId;

    public SendMsgView(Context context) {
        super(context);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the bar's views in the send layout. */
    public void init() {
        forumView = (ForumView) findViewById(R.id.cs_send_forum);
        addButton = (TextView) findViewById(R.id.cs_send_add);
        countView = (TextView) findViewById(R.id.cs_send_photo_count);
        keyboardToggle = findViewById(R.id.cs_send_keyboard_toggle);
        emotionPanel = (FrameLayout) findViewById(R.id.cs_send_emotion_panel);
        keyboardToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a visible panel hides it and clears the toggle; otherwise it selects
                // the toggle and shows the panel.
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    hideEmotionPanel();
                } else {
                    keyboardToggle.setSelected(true);
                    emotionPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setForum(String fid, String name) {
        forumView.setForum(fid, name);
    }

    public void setDraft(ForumDraftModel draft) {
        // A draft without a forum id leaves the current forum shown.
        if (draft != null && !TextUtils.isEmpty(draft.getFid())) {
            setForum(draft.getFid(), draft.getForumName());
        }
    }

    public void setEditTextForEmotion(RichEditText editText) {
        this.emotionTarget = editText;
    }

    public void initEmotionView() {
        emotionPanel.setVisibility(View.GONE);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void hideEmotionPanel() {
        keyboardToggle.setSelected(false);
        emotionPanel.setVisibility(View.GONE);
    }

    /** Request 201 answers the forum chosen for the topic (fid, name). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result data without a non-empty fid leaves the forum unchanged; a missing name makes
        // ForumView show the fid.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("fid"))) {
            setForum(data.getStringExtra("fid"), data.getStringExtra("name"));
        }
    }

    public void release() {
        // Drops the references to the activity and edit text; the views found by init stay set.
        activity = null;
        emotionTarget = null;
    }

    /** Shows the forum a topic goes to; its fid is what a send checks. */
    public static class ForumView extends TextView {
        private String fid;

        public ForumView(Context context) {
            super(context);
        }

        public ForumView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setForum(String fid, String name) {
            this.fid = fid;
            // An empty fid shows the choose-forum prompt; otherwise the name, or the fid itself
            // when the name is empty, e.g. ("12", null) shows 12.
            if (TextUtils.isEmpty(fid)) {
                setText(R.string.cs_send_choose_forum);
            } else {
                setText(TextUtils.isEmpty(name) ? fid : name);
            }
        }

        public String getFid() {
            return fid;
        }
    }

    /** The options of the topic's poll (none: no poll). Request 102 answers them as "options". */
    public static class PollView {
        private final List<String> options = new ArrayList<>();

        public int getVoteCount() {
            // Zero options means the topic has no poll.
            return options.size();
        }

        public List<String> getOptions() {
            // The live list, so changes by callers become the poll.
            return options;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK answer to request 102 with data is taken; anything else keeps the current
            // options.
            if (requestCode != 102 || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // Replaces rather than appends, so an answer without an options list clears the poll.
            options.clear();
            if (data != null && data.getStringArrayListExtra("options") != null) {
                options.addAll(data.getStringArrayListExtra("options"));
            }
        }
    }
}
