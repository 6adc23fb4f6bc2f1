/*
 * Shows the reply list for one topic and lets the user reply, admire, share, delete or ban from
 * it. The launching Intent carries either the whole topic as JSON or just tid and pid. initViews
 * parses it, then builds the bottom bar and the list. Loading is handed to ReplyListPresenter,
 * which calls back into the ReplyListener methods below to fill the adapter and switch states. Row
 * actions arrive through replyListener, pass login and blocked-user checks, and end in PostService
 * calls whose callbacks edit the adapter data, postCount and the count text. When the screen
 * closes, the admire flag and the shown count go back to the caller as the result.
 */
package com.dratetia.libraries.clinfo.ui.atlas;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.event.ReplyEvent;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clinfo.content.ActionDialogFactory;
import com.dratetia.libraries.clinfo.content.ContentNavigator;
import com.dratetia.libraries.clinfo.content.ReportHelper;
import com.dratetia.libraries.clinfo.content.ManagePermission;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.share.base.action.PhotoBrowserShareProvider;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.core.ShareDialog;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasDetailLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasItemLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.PostListLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.ReplyLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.ReplyListener;
import com.dratetia.libraries.clinfo.ui.atlas.adapter.ForumReplyAdapter;
import com.dratetia.libraries.clinfo.ui.atlas.provider.ReplyProvider;
import com.dratetia.libraries.clinfo.ui.atlas.topic.ReplyListPresenter;
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.libraries.clui.dialog.GridDialog;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.utils.common.CountFormatter;
import com.dratetia.support.clchelunhelper.misc.LoginKt;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view side of ReplyListPresenter. The presenter pushes data and state into the
 * adapter and widgets through the overridden ReplyListener methods.
 */
public class InfoReplyActivity extends ClInfoBaseActivity implements ReplyListener<ReplyListPresenter> {
    private ImageView zanIcon;
    /**
     * Topic id that every load and request uses. When it is empty, initViews stops before any view
     * is set up.
     */
    private String tid;
    private TextView sendInputView;
    private ForumReplyAdapter adapter;
    private LoadMoreView loadMoreView;
    private PostService api;
    private LinearLayoutManager layoutManager;
    private ClInfoPtrRefresh ptrRefresh;
    private RecyclerView replyList;
    private TextView commentCountText;
    private ImageView shareIcon;
    /**
     * Send bar. It stays hidden until the presenter calls showContent, showEmpty or
     * showEmptyState.
     */
    private View sendView;

    private ReplyListPresenter presenter;
    /**
     * Kept as a field so that handleMenuAction can map a clicked position to its item id and
     * dismiss the same dialog.
     */
    private GridDialog actionDialog;
    /**
     * Null when the screen is opened with startWithIds, until onTopicLoaded fills it in. Admire,
     * share, the manage menu and the reply dialog all do nothing without it.
     */
    private AtlasTopic.TopicInfo topic;
    /**
     * Reply that the last row action targeted. The admire animation's end callback changes its
     * own src argument, not this object.
     */
    private ReplyToMeModel currentReply;
    private ShareDialog shareHelper;
    /**
     * Request code passed both to the presenter's reply load and to the reply dialog opened
     * through the courier.
     */
    private final int replyRequestCode = 101;
    private final int initialPage = 1;
    /**
     * Read from the Intent only when no topic JSON was given.
     */
    private String pid;

    @Override
    public int getLayoutResId() {
        return R.layout.clinfo_activity_information_reply;
    }

    /**
     * The context is cast to Activity, so it must be one for startActivityForResult to work. The
     * topic travels as Gson JSON under "topic", and parseIntent turns it back into an object.
     */
    public static void openForResult(Context context, AtlasTopic.TopicInfo topic, int code) {
        Intent intent = new Intent(context, InfoReplyActivity.class);
        intent.putExtra("topic", new Gson().toJson(topic));
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * No topic is sent on this path, so initList first fetches the topic detail before it loads
     * any replies.
     */
    public static void startWithIds(Context context, String tid, String pid) {
        Intent intent = new Intent(context, InfoReplyActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    /**
     * The order matters: parseIntent sets tid and topic, which every later step reads, and
     * initBottomBar creates the presenter that initList uses straight away.
     */
    @Override
    public void initViews() {
        parseIntent();
        if (CollectionUtils.isEmpty(tid)) {
            return;
        }
        initToolbar();
        initBottomBar();
        initList();
        initPlaceholderReply();
    }

    // Item shown in place of the list once every reply has been removed
    private void initPlaceholderReply() {
        placeholderReply = new ReplyToMeModel();
        placeholderReply.pid = "-2";
    }


    /**
     * The title and the back arrow both lead to finishWithResult, just like the system back
     * button.
     */
    private void initToolbar() {
        getToolbar().setTitle("评论");
        getToolbar().setNavigationOnClickListener(InfoReplyActivity.this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * A result is set only when a topic exists. The count goes back as the displayed formatted
     * text, not as the raw postCount number.
     */
    private void finishWithResult() {
        if (topic != null) {
            getIntent().putExtra("comment_admire", topic.is_admire);
            getIntent().putExtra("comment_num", commentCountText.getText().toString());
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    /**
     * A topic extra takes priority, and tid then comes from inside it. Otherwise both tid and pid
     * are read as plain string extras.
     */
    private void parseIntent() {
        String topicData = getIntent().getStringExtra("topic");
        if (topicData != null) {
            topic = new Gson().fromJson(topicData, AtlasTopic.TopicInfo.class);
            tid = topic.tid;
        } else {
            tid = getIntent().getStringExtra("tid");
            pid = getIntent().getStringExtra("pid");
        }
    }

    /**
     * Creates the API client and the presenter before any click can reach them. The admire icon
     * and the count text start from the topic passed in, if there is one.
     */
    private void initBottomBar() {
        api = ApiFactory.create(PostService.class);
        presenter = createPresenter();
        sendInputView = (TextView) findViewById(R.id.send_input_et);
        sendView = findViewById(R.id.send_view);
        sendView.setVisibility(View.GONE);
        sendInputView = (TextView) findViewById(R.id.send_input_et);
        View commentIcon = findViewById(R.id.comment_icon_iv);
        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        commentCountText = (TextView) findViewById(R.id.comment_text);

        sendInputView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        // Only is_admire equal to 1 shows the admired drawable. Any other value shows the default
        // one.
        if (topic != null) {
            if (topic.is_admire == 1) {
                zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
            } else {
                zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            // Seeds the local counter that the two delete callbacks decrement later.
            postCount = topic.posts;
            commentCountText.setText(CountFormatter.format(postCount));
        }
    }

    /**
     * Builds the adapter with the toolbar height and a wrapped send bar, then attaches
     * pull-to-refresh and a load-more header. It shows a loading tip and starts the first load.
     */
    private void initList() {
        sendView = findViewById(R.id.send_view);
        adapter = new ForumReplyAdapter(this, (int) (getResources().getDimension(R.dimen.clinfo_tool_bar_height)), sendView.getHeight());
        layoutManager = new LinearLayoutManager(this);

        replyList = (RecyclerView) findViewById(R.id.tieba_single_listview);
        replyList.setLayoutManager(layoutManager);
        ptrRefresh = (ClInfoPtrRefresh) findViewById(R.id.main_ptr_frame);
        // Refresh is allowed only when the content can scroll no further up. A refresh reloads
        // with mode 3, the same mode as the first load.
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadReplyList(tid, InfoReplyActivity.this, 3);
            }
        });

        // The load-more view is added as the adapter header and triggers loadMore, which uses mode
        // 4.
        loadMoreView = new LoadMoreView(this, R.drawable.clinfo_selector_transparent_tran_gray, null);
        loadMoreView.setOnMoreListener(InfoReplyActivity.this::loadMore);
        adapter.removeReplyAt(1);
        adapter.setReplyListener(replyListener);
        loadMoreView.attachTo(replyList);
        adapter.setHeaderView(loadMoreView);
        replyList.setAdapter(adapter);

        tipsHelper.showLoading("正在加载中");
        // Without a topic, refreshDetail runs first, and its callback onTopicLoaded then starts
        // loadReplyList. With a topic, the list loads right away.
        if (CollectionUtils.isEmpty(topic)) {
            presenter.refreshDetail(tid);
        } else {
            presenter.loadReplyList(tid, this, 3);
        }

    }

    private void loadMore() {
        presenter.loadReplyList(tid, this, 4);
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("receiver_type_reply");
        filter.addAction("receiver_login_success");
        filter.addAction("action_send_reply_end");
        filter.addAction("action_topic_remove");
        filter.addAction("action_update_topic");
        return true;
    }

    /**
     * Sends each bottom-bar click by view id: the comment icon to scrollToTop, the share icon to
     * share, the others to the presenter. The admire icon works only once a topic is known.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.send_input_et) {
            presenter.loadRepliesAsync(tid, replyRequestCode);

        } else if (id == R.id.comment_icon_iv) {
            scrollToTop();

        } else if (id == R.id.zan_icon_iv) {
            if (CollectionUtils.isNotEmpty(topic))
                presenter.admire(topic, v);

        } else if (id == R.id.share_icon_iv) {
            share();

        }
    }

    /**
     * Ads inside the adapter are resumed in onResume and paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseAds();
    }

    /**
     * When a reply has been sent, the activity jumps to its floor first, using showTip for any
     * floor tip. It then decodes the topic, user and quoted reply extras and hands them to the
     * presenter. It returns without doing anything if the reply JSON is missing, if decoding gives
     * null, or if the activity is finishing.
     */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            if (intent.getStringExtra("topics_model_str") == null) {
                return;
            }
            ReplyToMeModel replyToMeModel = new Gson().fromJson(intent.getStringExtra("topics_model_str"), ReplyToMeModel.class);
            if (replyToMeModel != null) {
                ContentNavigator.jumpToFloor(this, replyToMeModel.tid, 2303, replyToMeModel.pid, this::showTip);
            }
            InformationSummary postTopicModel = new Gson().fromJson(intent.getStringExtra("reply_topic_model_str"), InformationSummary.class);
            Bundle user = new Gson().fromJson(intent.getStringExtra("reply_user_model_str"), Bundle.class);
            ReplyToMeModel quote = new Gson().fromJson(intent.getStringExtra("reply_quote_model_str"), ReplyToMeModel.class);
            if (replyToMeModel == null || isFinishing()) return;
            presenter.onReplyAdded(tid, replyToMeModel, postTopicModel, user, quote, this);
        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            finish();
        }
    }

    /**
     * Empty or null tips are ignored, so the jump callback may pass nothing.
     */
    private void showTip(String tip) {
        if (CollectionUtils.isNotEmpty(tip)) {
            tipsHelper.show(tip, R.drawable.clinfo_ic_task_sign_tip);
        }
    }

    /**
     * The activity is passed twice, once as context and once as the view. The presenter gets one
     * loader each for the post list, the atlas detail, replies and atlas items.
     */
    public ReplyListPresenter createPresenter() {
        return new ReplyListPresenter(
                this,
                this,
                new PostListLoader(),
                new AtlasDetailLoader(),
                new ReplyLoader(),
                new AtlasItemLoader()
        );
    }

    @Override
    public void setInputHint(String text) {
        sendInputView.setHint(text);
    }

    /**
     * Appends to the end of the adapter's list and redraws the whole list.
     */
    @Override
    public void addReply(ReplyToMeModel replyToMeModel) {
        adapter.getData().add(replyToMeModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares by equals. The adapter is told about a change only when the model was really in the
     * list.
     */
    @Override
    public void removeReply(ReplyToMeModel replyModel) {
        if (adapter.getData().remove(replyModel))
            adapter.notifyDataSetChanged();
    }

    @Override
    public void updateReply(String pid, ReplyToMeModel reply) {
        adapter.updateReply(pid, reply);
    }

    /**
     * Stores a reply's PostListItem in the adapter's provider map under its pid. Calling it again
     * with the same pid replaces the earlier entry.
     */
    @Override
    public void putReplyCache(String pid, PostListItem reply) {
        adapter.getProviderEntries().put(pid, reply);
    }

    /**
     * Called when the presenter finishes, and clears the adapter's caches.
     */
    @Override
    public void onFinish() {
        adapter.clear();
    }

    @Override
    public void putAllReplies(Map<String, PostListItem> replies) {
        adapter.getProviderEntries().putAll(replies);
    }

    @Override
    public void scrollTo(int position) {
        replyList.scrollToPosition(position);
    }

    @Override
    public void dismissTips() {
        tipsHelper.dismiss();
    }

    @Override
    public void showError(String message) {
        tipsHelper.showError(message);
    }

    /**
     * Adds to the adapter's existing data rather than replacing it, so repeated pages add up.
     */
    @Override
    public void setReplies(List<ReplyToMeModel> data) {
        adapter.addData(data);
    }

    @Override
    public void showProgress() {
        tipsHelper.showLoading();
    }

    /**
     * Takes the load-more view out of the adapter and stops its spinner, while the send bar
     * becomes visible.
     */
    @Override
    public void showEmpty() {
        adapter.removeLoadMoreView();
        loadMoreView.setLoading(false);
        sendView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the load-more view again but turns further loading off.
     */
    @Override
    public void showContent() {
        adapter.setLoadMoreView(loadMoreView);
        loadMoreView.loadComplete(true);
        sendView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the load-more view with further pages to load.
     */
    @Override
    public void setHasMore() {
        adapter.setLoadMoreView(loadMoreView);
        loadMoreView.loadComplete(false);
    }

    /**
     * Like showEmpty, but it also hides the load-more view itself.
     */
    @Override
    public void showEmptyState() {
        adapter.removeLoadMoreView();
        sendView.setVisibility(View.VISIBLE);
        loadMoreView.setLoading(false);
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void setZanEnabled(boolean enabled) {
        zanIcon.setEnabled(enabled);
    }

    @Override
    public void setZanIcon(int res) {
        zanIcon.setImageResource(res);
    }

    /**
     * Position 1 is the first row after the header at position 0. When the last row is visible, it
     * scrolls only if the first visible row is past 1. For example, with 20 items, visible rows 15
     * to 19 scroll to 1, while rows 1 to 19 stay where they are. Otherwise it always scrolls. The
     * tip is shown in every case.
     */
    @Override
    public void scrollToTop() {
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            if (layoutManager.findFirstVisibleItemPosition() > 1) {
                replyList.scrollToPosition(1);
            }
        } else {
            replyList.scrollToPosition(1);
        }
        TipsUtils.show(InfoReplyActivity.this, "已成功达到沙发楼层");
    }

    @Override
    public void setCommentCount(String count) {
        commentCountText.setText(count);
    }

    /**
     * Works only with a topic. The dialog is created once and reused, but its provider and
     * listener are replaced on every call.
     */
    @Override
    public void share() {
        if (topic != null) {
            if (shareHelper == null) {
                shareHelper = new ShareDialog(InfoReplyActivity.this);
            }

            // Shares the URL of the first topic image, or null when there is no list, no first
            // entry or no URL.
            String img = (topic != null && topic.img != null && !topic.img.isEmpty()
                    && topic.img.get(0) != null && topic.img.get(0).url != null) ?
                    topic.img.get(0).url : null;
            shareHelper.setProvider(new PhotoBrowserShareProvider(img, topic.tid, topic.title));

            // TYPE_CHEYOU gets its own tip in onSuccess and is left out of the tips that every
            // other share type gets in the remaining callbacks.
            shareHelper.setListener(new ShareAction.ShareListener() {
                @Override
                public void onStart(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        tipsHelper.showLoading("准备分享..");
                    }
                }

                @Override
                public void onSuccess(ShareType shareType) {
                    if (shareType == ShareType.TYPE_CHEYOU) {
                        tipsHelper.show("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                    } else {
                        tipsHelper.showSuccess("分享成功");
                    }
                }

                private void showShareFailed() {
                    tipsHelper.showError("分享失败");
                }

                @Override
                public void onFailure(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        runOnUiThread(this::showShareFailed);
                    }
                }

                @Override
                public void onCancel(ShareType shareType) {
                    if (shareType != ShareType.TYPE_CHEYOU) {
                        tipsHelper.cancel();
                    }
                }
            });

            shareHelper.show();
        }
    }

    @Override
    public void refreshComplete() {
        ptrRefresh.refreshComplete();
    }

    /**
     * Reached after refreshDetail. It hides the loading tip and stores the topic, so the actions
     * that need one start working. It also syncs the admire icon and the counter. The reply list
     * is loaded even if the model or its topic is null.
     */
    @Override
    public void onTopicLoaded(AtlasTopic model) {
        tipsHelper.dismiss();
        if (model != null && model.topic != null) {
            topic = model.topic;
            if (model.topic.is_admire == 1) {
                zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
            } else {
                zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            postCount = model.topic.posts;
            commentCountText.setText(CountFormatter.format(model.topic.posts));
        }
        presenter.loadReplyList(tid, this, 3);

    }

    /**
     * May be null. Every use below checks it before opening a screen.
     */
    final AppCourierClient courier = CourierManager.getInstance().getClient(AppCourierClient.class);
    private ReplyToMeModel placeholderReply;

    /**
     * Every row action goes through LoginKt.requireLogin and CommunityBlockedDialog.show. When
     * show returns true, its dialog has been shown and the action stops there.
     */
    final ReplyProvider.ReplyActionListener replyListener = new ReplyProvider.ReplyActionListener() {

        @Override
        public void onBind(final ReplyToMeModel src, final ReplyProvider.ReplyHolder holder) {
            // A tap on the row's right text does the blocked-user check first, then goes through
            // onReplyClick, which checks again after login.
            holder.rightText.setOnClickListener(view -> onReplyClickChecked(src, view));
        }

        private void onReplyClickChecked(final ReplyToMeModel src, View view) {
            if (!CommunityBlockedDialog.show(InfoReplyActivity.this, getSupportFragmentManager())) {
                replyListener.onReplyClick(view, src);
            }
        }

        // Opens the reply dialog for this row's pid, with the floor text from FloorFormatter and
        // type 0.
        @Override
        public void onReplyClick(View v, ReplyToMeModel model) {
            currentReply = model;
            LoginKt.requireLogin(InfoReplyActivity.this, () -> openReplyDialogFor(model));
        }

        private void openReplyDialogFor(ReplyToMeModel model) {
            if (!CommunityBlockedDialog.show(InfoReplyActivity.this, getSupportFragmentManager())) {
                openReplyDialog(model.pid, ReportHelper.describeFloor(model, 1), 0);
            }
        }

        // currentReply is set before the login gate. The animation's end callback changes this
        // row through src.
        @Override
        public void onAdmire(final View v, final ReplyToMeModel src) {
            currentReply = src;
            LoginKt.requireLogin(InfoReplyActivity.this, () -> admireChecked(v, src));
        }

        private void admireChecked(View v, ReplyToMeModel src) {
            if (!CommunityBlockedDialog.show(InfoReplyActivity.this, getSupportFragmentManager())) {
                animateAdmire(v, src);
            }
        }

        private void confirmDeleteFor(ReplyToMeModel model) {
            confirmDeleteReply(model);
        }

        // The PostListItem argument is not used here. This path always asks for confirmation, then
        // deletes through the own-post API.
        @Override
        public void onDelete(View view, final ReplyToMeModel model, final PostListItem reply) {
            LoginKt.requireLogin(InfoReplyActivity.this, () -> confirmDeleteFor(model));
        }

        private void openPhotosAt(ReplyToMeModel src, final int position) {
            openPhotos(src, position);
        }

        @Override
        public void onImageClick(final int position, final ReplyProvider.ReplyHolder holder, final ReplyToMeModel src) {
            LoginKt.requireLogin(InfoReplyActivity.this, () -> openPhotosAt(src, position));
        }

        private void manageChecked(View v, PostListItem reply, ReplyToMeModel model) {
            showReplyMenu(v, reply, model);
        }

        // Opens the manager menu for the row after login.
        @Override
        public void onManage(View view, final ReplyToMeModel model, final PostListItem reply) {
            LoginKt.requireLogin(InfoReplyActivity.this, () -> manageChecked(view, reply, model));

        }
    };


    /**
     * Without a topic there is no menu. When the user is neither the topic's manager (is_manager
     * equal to 1) nor a manager by ManagerUtils, the dialog is built with topic.is_son_manager.
     * Otherwise it is built with 0. For example, is_manager 0, not a manager and is_son_manager 1
     * gives create(ctx, is_ban, 1).
     */
    private void showReplyMenu(View view, final PostListItem reply, final ReplyToMeModel model) {
        if (topic == null) {
            return;
        }
        if (topic.is_manager != 1 && !ManagePermission.canManage(this)) {
            actionDialog = ActionDialogFactory.create(view.getContext(), reply.is_ban, topic.is_son_manager);
        } else {
            actionDialog = ActionDialogFactory.create(view.getContext(), reply.is_ban, 0);
        }
        actionDialog.setClickListener(position -> handleMenuAction(model, reply, position));
        actionDialog.show();
    }

    /**
     * Item id 1 means delete and 2 means ban. When the reply's author is the logged-in user, a
     * plain confirm dialog is used. Anyone else's reply gets a grid of reasons, and the chosen
     * text is sent as the reason. The menu is dismissed after every choice. model.uid must not be
     * null for the equals check.
     */
    private void handleMenuAction(final ReplyToMeModel model, final PostListItem reply, int position) {
        switch (actionDialog.getItemIdAt(position)) {
            case 1: {
                if (model.uid.equals(UserPrefs.getUserId(this))) {
                    DialogFactory.create(this)
                            .setTitle("确定删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialogInterface, which) -> confirmDelete(model, reply, dialogInterface, which)).show();
                } else {
                    final GridDialog dialog = ActionDialogFactory.create(this);
                    dialog.setClickListener(which -> deleteWithReason(dialog, model, reply, which));
                    dialog.setTitleText("请选择删除的原因");
                    dialog.show();
                }
                break;
            }
            case 2: {
                if (model.uid.equals(UserPrefs.getUserId(this))) {
                    // An author who is already banned is offered release through applyReplyAction.
                    // Otherwise the confirm button deletes with type 1.
                    final String msg = reply.is_ban == 1 ? "取消关闭小黑屋" : "确定删除且关小黑屋？";
                    DialogFactory.create(this).setMessage(msg)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialogInterface, which) -> confirmBan(reply, model, dialogInterface, which)).show();
                } else {
                    // A ban on someone already banned skips the reason grid and goes straight to
                    // applyReplyAction.
                    if (reply.is_ban == 1) {
                        applyReplyAction(model, reply);
                    } else {
                        final GridDialog dialog = ActionDialogFactory.create(this);
                        dialog.setClickListener(which -> banWithReason(dialog, model, reply, which));
                        dialog.setTitleText("请选择关小黑屋原因");
                        dialog.show();
                    }

                }
                break;
            }
        }
        actionDialog.dismiss();
    }

    /**
     * Type 0 with no reason: a plain delete with no ban.
     */
    private void confirmDelete(final ReplyToMeModel model, final PostListItem reply, DialogInterface dialogInterface, int which) {
        deleteReply(model, 0, reply, null);
    }

    /**
     * The reason sent to the server is the text of the chosen grid item. The grid closes after the
     * request starts.
     */
    private void deleteWithReason(GridDialog dialog, final ReplyToMeModel model, final PostListItem reply, int which) {
        deleteReply(model, 0, reply, dialog.getItemTextAt(which));
        dialog.dismiss();
    }

    /**
     * Checks is_ban when the button is pressed. A banned author is released, and anyone else is
     * deleted with type 1.
     */
    private void confirmBan(final PostListItem reply, final ReplyToMeModel model, DialogInterface dialogInterface, int which) {
        if (reply.is_ban == 1) {
            applyReplyAction(model, reply);
        } else {
            deleteReply(model, 1, reply, null);
        }
    }

    private void banWithReason(GridDialog dialog, final ReplyToMeModel model, final PostListItem reply, int which) {
        deleteReply(model, 1, reply, dialog.getItemTextAt(which));
        dialog.dismiss();
    }

    /**
     * The images are sent as Gson JSON with the index of the image that was tapped, so the viewer
     * opens at that image.
     */
    private void openPhotos(ReplyToMeModel model, int position) {
        currentReply = model;
        if (courier != null) {
            courier.enterForumShowPhotoActivity(InfoReplyActivity.this, new Gson().toJson(model.img), position);
        }
    }

    /**
     * A non-null pid replies to that floor, with a hint built from the floor text. A null pid
     * replies to the topic author. Both use replyRequestCode.
     */
    private void openReplyDialog(String pid, String floor, int type) {
        if (topic == null) {
            return;
        }
        if (pid != null) {
            if (courier != null) {
                courier.enterTopicDialogWithType(this, topic.fid, topic.tid, topic.title, pid, "回复" + floor, type, replyRequestCode);
            }
        } else {
            if (courier != null) {
                courier.enterTopicDialogWithType(this, topic.fid, topic.tid, topic.title, null, "回复楼主", type, replyRequestCode);
            }
        }
    }

    private void admireTopic(String pid, String tid) {
        LoginKt.requireLogin(this, () -> admireTopicAsync(pid, tid));
    }

    private void admireTopicAsync(String pid, String tid) {
        doAdmire(pid, tid);
    }

    /**
     * Only code 1 counts as success, and success changes nothing here because the animation
     * already updated the row. response.body() must not be null.
     */
    private void doAdmire(String pid, String tid) {
        Call<PostResult> call = api.admireReply(tid, pid);

        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (result.code != 1) {
                    tipsHelper.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tipsHelper.showNetError();
            }
        });

    }


    private void unadmireTopic(String pid, String tid) {
        LoginKt.requireLogin(this, () -> unadmireTopicAsync(pid, tid));
    }

    private void unadmireTopicAsync(String pid, String tid) {
        doUnadmire(pid, tid);
    }

    /**
     * Code 18 only redraws the list. Any other code that is not 1 shows the server message.
     */
    private void doUnadmire(String pid, String tid) {
        Call<PostResult> call = api.unadmire(tid, pid);

        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();

                if (result.code != 1) {
                    if (result.code == 18) {
                        adapter.notifyDataSetChanged();
                    } else {
                        tipsHelper.showError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tipsHelper.showNetError();
            }
        });

    }


    /**
     * Type 0 deletes the reply, and type 1 deletes it and bans its author. A null src returns
     * before the login gate.
     */
    private void deleteReply(final ReplyToMeModel src, final int type, final PostListItem reply, final String reason) {
        if (src == null) return;
        LoginKt.requireLogin(this, () -> deleteReplyInternal(src, type, reply, reason));
    }

    private void deleteReplyInternal(final ReplyToMeModel src, final int type, final PostListItem reply, final String reason) {
        requestDeleteReply(src, type, reply, reason);
    }


    /**
     * On code 1, type 1 keeps the row and changes its text, marking the author as banned. Type 0
     * removes the row. Either way postCount goes down by one and the event is published. For
     * example, 12 becomes 11, shown as CountFormatter.format(11).
     */
    private void requestDeleteReply(final ReplyToMeModel src, final int type, final PostListItem reply, String reason) {
        Call<PostResult> call = api.deleteReply(src.tid, src.pid, type, reason);
        tipsHelper.showLoading("正在删除...");
        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (result == null) {
                    tipsHelper.showNetError();
                    return;
                }
                if (result.code == 1) {
                    src.type = "1";
                    if (type == 1) {
                        src.content = "此用户被关小黑屋中";
                        reply.is_ban = 1;
                    } else {
                        src.type = "1";
                        adapter.getData().remove(src);
                        src.content = "此回复已被删除";
                    }
                    // Inserting the placeholder keeps the adapter from ever holding an empty list
                    // after a delete.
                    if (adapter.getData().isEmpty()) adapter.getData().add(placeholderReply);
                    adapter.notifyDataSetChanged();
                    tipsHelper.showSuccess("操作成功");
                    int postCount = --InfoReplyActivity.this.postCount;
                    commentCountText.setText(CountFormatter.format(postCount));
                    publishReplyRefresh();
                } else {
                    tipsHelper.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tipsHelper.showNetError();
            }
        });

    }

    /**
     * Asks for confirmation before the own-post delete. Cancel only closes the dialog.
     */
    private void confirmDeleteReply(final ReplyToMeModel src) {
        DialogFactory.create(this).setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialogInterface, which) -> onConfirmDelete(src, dialogInterface, which)).show();
    }

    private void onConfirmDelete(final ReplyToMeModel src, DialogInterface dialogInterface, int which) {
        deleteOwnReply(src);
    }

    public void deleteOwnReply(final ReplyToMeModel src) {
        LoginKt.requireLogin(this, () -> deleteOwnReplyAsync(src));
    }

    private void deleteOwnReplyAsync(final ReplyToMeModel src) {
        requestDeleteOwnReply(src);
    }


    /**
     * Calls deleteOwnPost instead of deleteReply, with no type and no reason. Its success path
     * matches type 0 in requestDeleteReply: the row is removed, the placeholder is added if the
     * list is now empty, and the counter goes down.
     */
    private void requestDeleteOwnReply(final ReplyToMeModel src) {
        Call<PostResult> call = api.deleteReply(src.tid, src.pid);
        tipsHelper.showLoading("正在提交...");
        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (result == null) {
                    tipsHelper.showNetError();
                    return;
                }
                if (result.code == 1) {
                    src.type = "1";
                    src.content = "此回复已被删除";
                    adapter.getData().remove(src);
                    if (adapter.getData().isEmpty()) adapter.getData().add(placeholderReply);
                    adapter.notifyDataSetChanged();
                    tipsHelper.showSuccess("操作成功");
                    int postCount = --InfoReplyActivity.this.postCount;
                    commentCountText.setText(CountFormatter.format(postCount));
                    publishReplyRefresh();
                } else {
                    tipsHelper.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tipsHelper.showNetError();
            }
        });
    }

    /**
     * Shows a tip when the PostListItem or the topic is missing, then hands off to
     * requestReplyAction.
     */
    public void applyReplyAction(final ReplyToMeModel reply, final PostListItem src) {
        if (src == null || topic == null) {
            TipsUtils.show(InfoReplyActivity.this, "无法操作");
        }
        requestReplyAction(src, reply);
    }


    /**
     * Calls banUser with the topic's fid, the reply author's uid and a fixed reason text. Every
     * caller reaches it only when is_ban is 1, and success sets is_ban back to 0 and marks the
     * row's type "1".
     */
    private void requestReplyAction(final PostListItem src, final ReplyToMeModel reply) {
        if (CollectionUtils.isEmpty(topic)) {
            TipsUtils.show(InfoReplyActivity.this, "无法操作");
        }
        Call<PostResult> call = api.applyUserAction(topic.fid, src.uid, "前台操作");
        tipsHelper.showLoading("正在提交...");
        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (result.code == 1) {
                    if (reply != null) {
                        reply.type = "1";
                        adapter.notifyDataSetChanged();
                    }
                    src.is_ban = 0;
                    tipsHelper.showSuccess("操作成功");
                } else {
                    tipsHelper.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                tipsHelper.showNetError();
            }
        });
    }

    /**
     * The animation's end callback flips src only if the view still has an animation
     * attached. An empty count counts as "0", and the count never goes below 0. For example, "5"
     * while admired becomes "4" and not admired, and "0" stays "0". The network call is chosen
     * synchronously from src.admired, before that flip.
     */
    private void animateAdmire(final View view, ReplyToMeModel src) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    if (TextUtils.isEmpty(src.admires)) {
                        src.admires = "0";
                    }
                    if (src.admired == 1) {
                        src.admired = 0;

                        int admires = Integer.parseInt(src.admires);
                        if (admires > 0) src.admires = String.valueOf(admires - 1);
                        adapter.notifyDataSetChanged();
                    } else {
                        src.admired = 1;
                        int admires = Integer.parseInt(src.admires);
                        src.admires = String.valueOf(admires + 1);
                        adapter.notifyDataSetChanged();
                    }
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);

        // Without a topic the animation still plays, but no request is sent.
        if (topic == null) {
            return;
        }
        if (src.admired == 1) {
            unadmireTopic(src.pid, topic.tid);
        } else {
            admireTopic(src.pid, topic.tid);
        }
    }

    /**
     * Tells EventBus subscribers that the topic changed, with event type 3002. It sends the topic
     * id, the shown count text and the admire flag as a string. Without a topic nothing is posted.
     */
    private void publishReplyRefresh() {
        if (CollectionUtils.isEmpty(topic)) return;
        ReplyEvent event = new ReplyEvent();
        event.setType(3002);
        Bundle bundle = new Bundle();
        bundle.putString("reply_news_list_item_topicid", topic.tid);
        bundle.putString("reply_news_count", commentCountText.getText().toString());
        bundle.putString("reply_album_zan", "" + topic.is_admire);
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }


    /**
     * Comment count kept on this screen. It starts from topic.posts and is shared by both delete
     * callbacks, each of which lowers it by one on success.
     */
    private int postCount = 0;


    @Override
    public void onRetryClick() {

    }
}
