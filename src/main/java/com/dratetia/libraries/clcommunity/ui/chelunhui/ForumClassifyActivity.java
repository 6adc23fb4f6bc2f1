/*
 * Shows the forum category screen. initViews reads a topic id and a handle type from the launching
 * intent, which the Starter methods fill in. It picks a search hint from the handle type and adds
 * a toolbar search item. It then adds FragmentBarCategory2, built from the same two values, into
 * the fragment container. The search item passes the hint, topic id and handle type to the courier
 * client's search dialog. A topic-move broadcast closes the screen, and a forum-send broadcast
 * also closes it while returning that intent as the result.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public final class ForumClassifyActivity extends BaseActivity {

    /**
     * Shared entry point that callers use to build launch intents; the constructor taking the
     * marker argument only forwards to the private one.
     */
    public static final Starter starter = new Starter(null);
    private String topicId;
    private int handleType;
    private String searchHint;


    /**
     * Static accessors let the menu listener read private fields; getSearchHint returns the search
     * hint, not the toolbar title.
     */
    public static final String getSearchHint(ForumClassifyActivity activity) {
        return activity.searchHint;
    }

    public static final String getTopicId(ForumClassifyActivity activity) {
        return activity.topicId;
    }

    public static final int getHandleType(ForumClassifyActivity activity) {
        return activity.handleType;
    }

    /**
     * Created once per activity instance when field initialisers run, before initViews.
     */
    private AppCourierClient courierClient = CourierManager.getInstance()
            .create(AppCourierClient.class);

    public final AppCourierClient getCourierClient() {
        return courierClient;
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Kotlin's Intrinsics check throws when filter is null.
        Intrinsics.checkParameterIsNotNull(filter, "filter");
        // Registers exactly the two actions that onBroadcastReceived tells apart.
        filter.addAction("action_topic_move");
        filter.addAction("action_forum_send_topic");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intrinsics.areEqual("action_topic_move", action)) {
                this.finish();
            } else if (Intrinsics.areEqual("action_forum_send_topic", action)) {
                // The received intent, with its extras, becomes the result data for the caller.
                this.setResult(RESULT_OK, intent);
                this.finish();
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_query_bar;
    }

    @Override
    protected void initViews() {
        this.setupNavigation();
        // The defaults apply when an extra is absent: launch() puts none, so topicId becomes null
        // and handleType becomes 1.
        if (this.getIntent() != null) {
            this.topicId = this.getIntent().getStringExtra("forum_topic_id");
            this.handleType = this.getIntent().getIntExtra("tag_handle_type", 1);
        }

        // Handle type 3 switches to the second hint; types 1 and 2 (the latter from launchByTid)
        // keep this default.
        this.searchHint = "搜索感兴趣的车轮会";
        if (this.handleType == 1) {
            this.searchHint = "搜索感兴趣的车轮会";
        } else if (this.handleType == 3) {
            this.searchHint = "搜索可选择的车轮会";
        }

        ClToolbar toolbar = this.getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("车轮会分类");
            // Id 1 is the value the click listener checks before opening the search dialog.
            int actionBarMenuItemId = 1;
            // SHOW_AS_ACTION_ALWAYS keeps the search icon on the toolbar.
            MenuItemCompat.setShowAsAction(toolbar.getMenu()
                    .add(Menu.NONE, actionBarMenuItemId, 1, "")
                    .setIcon(R.drawable.clcom_ic_search_icon)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(MenuItem item) {
                            Intrinsics.checkExpressionValueIsNotNull(item, "menuItem1");
                            if (item.getItemId() == 1) {
                                AppCourierClient courierClient = ForumClassifyActivity.this.getCourierClient();
                                if (courierClient != null) {
                                    courierClient.showSearchDialog(ForumClassifyActivity.this, ForumClassifyActivity.getSearchHint(ForumClassifyActivity.this), ForumClassifyActivity.getTopicId(ForumClassifyActivity.this), ForumClassifyActivity.getHandleType(ForumClassifyActivity.this));
                                }
                            }
                            // Returning false lets the menu's normal handling continue after the
                            // dialog is requested.
                            return false;
                        }
                    }), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives handleType and topicId, so it must be built after the intent reads
        // above.
        Fragment fragment = FragmentBarCategory2.newInstance(handleType, topicId);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only checks that v is non-null; clicks are otherwise ignored.
        Intrinsics.checkParameterIsNotNull(v, "v");
    }

    public static final class Starter {
        private Starter() {
        }

        public Starter(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * No extras are set, so the screen opens with handle type 1 and no topic id.
         */
        public final void launch(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, ForumClassifyActivity.class);
            context.startActivity(intent);
        }

        /**
         * Both extras are set; topicId may be null here, unlike in launchByTid.
         */
        public final void launchWithTag(Context context, String topicId, int handleType) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, ForumClassifyActivity.class);
            intent.putExtra("forum_topic_id", topicId);
            intent.putExtra("tag_handle_type", handleType);
            context.startActivity(intent);
        }

        /**
         * Fixes handle type 2 and requires a non-null tid, which becomes the topic id passed to
         * the fragment and the search dialog.
         */
        public final void launchByTid(Context context, String tid) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(tid, "tid");
            Intent intent = new Intent(context, ForumClassifyActivity.class);
            intent.putExtra("tag_handle_type", 2);
            intent.putExtra("forum_topic_id", tid);
            context.startActivity(intent);
        }
    }
}
