package com.dratetia.libraries.clcommunity.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.ShareActivity;

/**
 * 帖子详情
 */

public class ForumSingleActivity extends ShareActivity {
    /**
     * Filled from the launch intent in initViews and passed on to the detail fragment.
     */
    private String forumId;
    private String topicId;
    private String activityId;
    private String lcId;
    private String replyId;
    private boolean isPosition;






    @Override
    public int getLayoutId() {
        return R.layout.clcom_activity_forum_single;
    }

    /**
     * 帖子详情
     * @param context
     * @param topicId
     * @param forumId
     */
    public static void startByTopicAndForum(Context context, String topicId, String forumId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        // These extra keys must match the ones read in initViews, including their case.
        intent.putExtra("tag_tiezi_id", topicId);
        intent.putExtra("tag_forum_id", forumId);
        context.startActivity(intent);
    }

    /**
     * 通过帖子ID启动社区详情展示
     * @param context
     * @param topicId
     */
    public static void startByTopic(Context context, String topicId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", topicId);
        context.startActivity(intent);
    }

    /**
     * Only this starter sets the position flag. The other starters leave it out, so it reads as
     * false.
     */
    public static void startByTopicAtPosition(Context context, String topicId, String forumId, boolean isPosition) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", topicId);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_is_position", isPosition);
        context.startActivity(intent);
    }

    /**
     * 点击回复时重定向到回复页面
     *
     * @param context
     * @param topicId
     * @param forumId
     * @param lcId
     */
    public static void startByTopicReply(Context context, String topicId, String forumId, String lcId, String replyId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", topicId);
        intent.putExtra("tag_forum_id", forumId);
        // This key is upper case, unlike the others. initViews reads the same spelling, so the
        // two must change together.
        intent.putExtra("TAG_LC_ID", lcId);
        intent.putExtra("tag_reply_id",replyId);
        context.startActivity(intent);
    }

    /**
     * 通过活动ID启动社区详情展示
     *
     * @param context
     * @param activityId
     * @param forumId
     */
    public static void startByActivity(Context context, String activityId, String forumId, String lcId, String replyId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        // This sets no topic id, so initViews passes the activity id to the fragment in the
        // topic id slot.
        intent.putExtra("tag_activity_id", activityId);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("TAG_LC_ID", lcId);
        intent.putExtra("tag_reply_id",replyId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        topicId = getIntent().getStringExtra("tag_tiezi_id");
        activityId = getIntent().getStringExtra("tag_activity_id");
        forumId = getIntent().getStringExtra("tag_forum_id");
        lcId = getIntent().getStringExtra("TAG_LC_ID");
        replyId = getIntent().getStringExtra("tag_reply_id");
        isPosition = getIntent().getBooleanExtra("tag_is_position",false);
        FragmentSingleTopic fragment = null;
        // The topic id wins when both ids are present. With neither id, no fragment is added and
        // the screen closes.
        if (topicId != null) {
            fragment = FragmentTopicDetail.newInstance(topicId, forumId, lcId, replyId,isPosition);
        } else if (activityId != null) {
            fragment = FragmentTopicDetail.newInstance(activityId, forumId, lcId,replyId,isPosition);
        } else {
            fragment = null;
            finish();
        }
        if (fragment != null) {
            // Copied after newInstance, because the arguments bundle exists only from then on. It
            // is null if the caller set no "from" extra.
            fragment.getArguments().putString("from",getIntent().getStringExtra("from"));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.getInstance().scheduleTimeout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the base class first and then to the share manager.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
