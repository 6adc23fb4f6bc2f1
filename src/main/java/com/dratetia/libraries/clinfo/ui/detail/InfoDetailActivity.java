/*
 * Shows one information article and its reply thread in a single RecyclerView, with an optional
 * video player above it and a reply bar below it. The adapter's list is built from six consecutive
 * groups: static, header, topic, extra, related and footer. Each insert position is the sum of the
 * sizes of the groups before it, so every group must match what was actually inserted. A
 * ReplyPresenter does the loading and calls back through the DetailView methods to fill those
 * groups. Broadcasts, toolbar menu clicks, page picks and reply actions are all passed on to the
 * same presenter.
 */
package com.dratetia.libraries.clinfo.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity;
import com.dratetia.libraries.clinfo.content.ImageDataSource;
import com.dratetia.libraries.clinfo.content.NoOpVideoListener;
import com.dratetia.libraries.clinfo.content.ReportHelper;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.model.AdTopItem;
import com.dratetia.libraries.clinfo.data.model.FocusAdItem;
import com.dratetia.libraries.clinfo.data.model.InformationDetailItem;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.data.model.PostListState;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.core.ShareDialog;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.action.InfoShareProvider;
import com.dratetia.libraries.clinfo.ui.detail.adapter.InfoDetailAdapter;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.libraries.clinfo.ui.detail.mvp.presenter.ReplyPresenter;
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationCommentViewProvider;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clinfo.widget.SendView;
import com.dratetia.libraries.clinfo.widget.paging.PagingDialog;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.clad.util.AdHelper;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.helper.PlayerHelper;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.NumberUtils;
import com.dratetia.support.util.common.ScrollHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 资讯详情
 */
public class InfoDetailActivity extends ClInfoShareActivity implements DetailView<ReplyPresenter>, SendView.ActionListener {

    private String infoTid;
    /**
     * Pid of a reply the list should jump to once replies are loaded; it is set only by
     * startWithReply, and when absent scrollToTargetPid does nothing.
     */
    private String targetPid;
    private String infoId;
    private LinearLayout lockLayout;
    private InfoDetailAdapter adapter;
    /**
     * Each group mirrors a contiguous run of adapter items in the order static, header, topic,
     * extra, related, footer. Their sizes are summed to find insert offsets, so clearing a group
     * without updating the adapter shifts every later position.
     */
    private MultiTypeItems headerItems, topicItems, extraItems, footerItems, relatedItems, staticItems;
    private PagingDialog pageBar;
    private LinearLayoutManager layoutManager;
    private LoadingDataTipsView noDataTips;
    private RecyclerView replyListView;
    private ClVideoPlayerView videoPlayer;
    /**
     * The same instance serves as the loading footer and as the anchor that onComment finds with
     * indexOf, so it must never be replaced.
     */
    private FootItem endMarker;
    private ReportHelper dialogHelper;
    /**
     * Start position handed to the video player; 0 unless the screen was opened through
     * startWithVideoTime.
     */
    private int videoTime;
    private ReplyPresenter presenter;
    private SendView sendView;

    /**
     * Puts info_id and info_tid into the Intent, and initVariables reads them back under the same
     * keys. A null context does nothing. Either id may be null, because renderHeader falls back
     * from infoId to infoTid when loading the topic.
     */
    public static void start(Context activity, String infoId, String infoTid) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, InfoDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        activity.startActivity(intent);
    }

    /**
     * Same as start, plus video_time, which setVideoContent passes on as the player's start
     * position.
     */
    public static void startWithVideoTime(Context activity, String infoId, String infoTid, int videoTime) {
        Intent intent = new Intent(activity, InfoDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        intent.putExtra("video_time", videoTime);
        activity.startActivity(intent);
    }

    /**
     * The pid extra becomes targetPid, which scrollToTargetPid looks for among the loaded replies.
     */
    public static void startWithReply(Context activity, String infoId, String infoTid, String oid, String pid) {
        Intent intent = new Intent(activity, InfoDetailActivity.class);
        intent.putExtra("info_id", infoId);
        intent.putExtra("info_tid", infoTid);
        intent.putExtra("pid", pid);
        intent.putExtra("oid", oid);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clinfo_activity_info_detail;
    }

    /**
     * The order matters: initVariables creates the presenter and the groups, setupToolbar binds
     * this view to that presenter, and the share dialog and page bar exist before initContent
     * calls presenter.loadInfo, so every field the later callbacks touch is already set.
     */
    @Override
    protected void initViews() {
        initVariables();
        setupToolbar();
        setupShareListener();
        setupPageBar();
        initContent();
    }

    /**
     * All groups start empty, so every computed offset starts at zero until the static item and
     * the presenter's data arrive.
     */
    private void initVariables() {
        endMarker = new FootItem();
        presenter = createPresenter();
        infoId = getIntent().getStringExtra("info_id");
        infoTid = getIntent().getStringExtra("info_tid");
        videoTime = getIntent().getIntExtra("video_time", 0);
        getIntent().getStringExtra("oid");
        targetPid = getIntent().getStringExtra("pid");

        headerItems = new MultiTypeItems();
        topicItems = new MultiTypeItems();
        extraItems = new MultiTypeItems();
        relatedItems = new MultiTypeItems();
        footerItems = new MultiTypeItems();
        staticItems = new MultiTypeItems();
    }

    /**
     * Registers the same action strings that onBroadcastReceived compares against; a new action needs
     * to be added in both places.
     */
    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    /**
     * The single AdTopItem (top ad row) forms the first group and the adapter's starting list. Every later
     * insert offset begins at staticItems.size(), which is 1.
     */
    private void addStaticItems() {
        staticItems.add(new AdTopItem());
        adapter.setItems(staticItems);
    }

    /**
     * Login success reloads the page using this screen's requestCode. A sent reply is decoded from
     * JSON extras with Gson. A removed topic closes the screen, and an updated topic triggers a
     * refresh.
     */
    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        if (TextUtils.equals(intent.getAction(), "receiver_login_success")) {
            presenter.reloadPage(requestCode);
        } else if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            // Without the reply payload there is nothing to merge, so the method returns before
            // any parsing.
            if (intent.getStringExtra("topics_model_str") == null) {
                return;
            }
            ReplyToMeModel replyToMeModel = new Gson().fromJson(intent.getStringExtra("topics_model_str"), ReplyToMeModel.class);
            // Gson returns null for a null JSON string, which is why topicModel is checked before
            // its post count is used.
            InformationSummary topicModel = new Gson().fromJson(intent.getStringExtra("reply_topic_model_str"), InformationSummary.class);
            // A TypeToken keeps the generic Map<String, PostListItem> type, which erasure would
            // otherwise lose, so the values decode as PostListItem and not as plain maps.
            java.lang.reflect.Type mapType = new TypeToken<Map<String, PostListItem>>() {
            }.getType();
            Map<String, PostListItem> userMap = new Gson().fromJson(intent.getStringExtra("reply_user_model_str"), mapType);
            ReplyToMeModel quoteReplyModel = new Gson().fromJson(intent.getStringExtra("reply_quote_model_str"), ReplyToMeModel.class);
            if (topicModel != null) {
                // The reply count comes from the topic's posts with 0 as the default, and is
                // formatted for the reply bar's counter before the presenter merges the new reply
                // into the list.
                int replies = AdHelper.getReplyCount(topicModel.posts, 0);
                sendView.setReplyTv(NumberUtils.formatCount(replies));
            }
            presenter.handleReplySent(intent, replyToMeModel, topicModel, userMap, quoteReplyModel);
        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            // finish is overridden below, so this path also clears the adapter header.
            finish();
        } else if (TextUtils.equals(intent.getAction(), "action_update_topic")) {
            presenter.refresh();
        }
    }

    /**
     * bindView happens here, after createPresenter in initVariables and before loadInfo in
     * initContent, so the presenter has a view before its first callback.
     */
    private void setupToolbar() {
        presenter.bindView(this);
        getToolbar().setNavigationOnClickListener(this::onBackClick);
        getToolbar().setTitleMaxLine(1);
        getToolbar().setOnMenuItemClickListener(this::onToolbarMenuClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private boolean onToolbarMenuClick(MenuItem item) {
        presenter.handleMenuItem(item);
        return false;
    }

    /**
     * The OK button passes the chosen page number to presenter.loadPage; setPageCount sets the
     * highest page the dialog allows.
     */
    private void setupPageBar() {
        pageBar = new PagingDialog(this);
        pageBar.setOnClickOkListener(this::onPageSelected);
    }

    private void onPageSelected(int page) {
        presenter.loadPage(page);
    }

    /**
     * A TYPE_CHEYOU share shows only an icon tip on success and no start, failure or cancel tips.
     * A favorite refreshes the favorite state. Every success, whatever its type, is recorded
     * through presenter.recordShare.
     */
    private void setupShareListener() {
        shareHelper = new ShareDialog(this);
        shareHelper.setListener(new ShareAction.ShareListener() {
            @Override
            public void onSuccess(ShareType shareType) {
                if (shareType == ShareType.TYPE_CHEYOU) {
                    tipsHelper.show("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                } else if (shareType == ShareType.TYPE_FAVORITE) {
                    presenter.refreshFavorite();
                } else {
                    tipsHelper.showTip("分享成功");
                }
                presenter.recordShare(2304);
            }

            @Override
            public void onFailure(ShareType shareType) {
                if (shareType != ShareType.TYPE_CHEYOU) {
                    tipsHelper.showError("分享失败");
                }
            }

            @Override
            public void onCancel(ShareType shareType) {
                if (shareType != ShareType.TYPE_CHEYOU) {
                    tipsHelper.hide();
                }
            }

            @Override
            public void onStart(ShareType shareType) {
                if (shareType != ShareType.TYPE_CHEYOU) {
                    tipsHelper.show("准备分享..");
                }
            }
        });

    }

    /**
     * Creates helpers, finds the views, wires the adapter to the presenter and starts the first
     * load. The static item is added before loadInfo, so the header can later be inserted after
     * it.
     */
    private void initContent() {
        VoiceRecorder.getInstance().init(this);
        dialogHelper = new ReportHelper(this);

        lockLayout = (LinearLayout) findViewById(R.id.lock_layout);
        videoPlayer = (ClVideoPlayerView) findViewById(R.id.main_video_player);
        // The player stays hidden until setVideoContent receives at least one URL.
        videoPlayer.setVisibility(View.GONE);
        // On play the seek start position is restored, and pause and completion are reported to
        // PlayerHelper with this activity.
        videoPlayer.setAgentListener(new NoOpVideoListener() {
            @Override
            public void onPlay() {
                PlayerHelper.restoreStartPositionOnSeek(videoPlayer);
            }

            @Override
            public void onPause() {
                PlayerHelper.onDetach(InfoDetailActivity.this);
            }

            @Override
            public void onComplete() {
                PlayerHelper.onDestroy(InfoDetailActivity.this);
            }
        });
        replyListView = (RecyclerView) findViewById(R.id.information_reply_listview);
        noDataTips = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        sendView = (SendView) findViewById(R.id.sendView);

        // Dismissing the tips dialog closes the whole screen, so a tip shown with this helper ends
        // the detail view when it is dismissed.
        tipsHelper.setOnDismissListener(() -> {
            finishSafely();
        });

        layoutManager = new LinearLayoutManager(this);
        // Load-more, item-click and pull-to-refresh from the list all go straight to the
        // presenter, and the reply bar is tied to the list's scrolling through ScrollHelper.
        adapter = new InfoDetailAdapter(this, new InfoDetailAdapter.Callback() {
            @Override
            public void onMore() {
                presenter.loadMore();
            }

            @Override
            public void onItemClick(PostEntry.TopicItem item) {
                presenter.onItemSelected(item);
            }

            @Override
            public void onRefresh() {
                presenter.refreshAll();
            }
        }, replyListView, getResources().getDisplayMetrics().widthPixels);
        replyListView.addOnScrollListener(ScrollHelper.attach(sendView));

        // commentListener is a field initialized at construction, so it is already set by the time
        // initData runs.
        adapter.setCommentActionListener(commentListener);
        replyListView.setLayoutManager(layoutManager);
        replyListView.setAdapter(adapter);

        addStaticItems();

        presenter.loadInfo(infoId, infoTid);

    }

    /**
     * A dismiss can fire while the activity is already finishing, and the isFinishing check keeps
     * finish from being called again.
     */
    private void finishSafely() {
        if (!isFinishing()) {
            finish();
        }
    }

    public ReplyPresenter createPresenter() {
        return new ReplyPresenter(this, this);
    }

    /**
     * Picks the branch by comparing the current title of the only-lz menu item with the literal
     * "查看全部". A match shows the 楼主 tip; anything else shows the empty-data view.
     */
    @Override
    public void onOnlyLzToggle() {
        if (TextUtils.equals(getToolbar().getMenu().findItem(R.id.sub_menu_only_lz).getTitle(), "查看全部")) {
            tipsHelper.show("楼主", R.drawable.clinfo_topic_just_look_louz_icon);
        } else {
            noDataTips.show();
        }
    }

    @Override
    public void setLoadingState(boolean toShow, String msg) {
        if (toShow) {
            tipsHelper.show(msg);
        } else {
            tipsHelper.hide();
            noDataTips.hide();
        }
    }

    @Override
    public void refreshItem(int position) {
        adapter.setLoadState(position);
    }

    @Override
    public void showTip(String msg) {
        tipsHelper.showError(msg);
    }

    @Override
    public void removeReply(ReplyToMeModel data) {
        adapter.removeItem(data);
    }

    @Override
    public void addItems(MultiTypeItems items) {
        adapter.addItems(items);
    }

    /**
     * Scans the adapter from the top and stops at the first ReplyToMeModel whose pid equals
     * targetPid. The scroll is posted so it runs after the RecyclerView has laid out the newly
     * added items. With no match, or no targetPid, nothing moves.
     */
    @Override
    public void scrollToTargetPid() {
        if (CollectionUtils.isNotEmpty(targetPid)) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object entry = adapter.getItem(i);
                if (entry instanceof ReplyToMeModel) {
                    ReplyToMeModel item = (ReplyToMeModel) entry;
                    if (TextUtils.equals(targetPid, item.pid)) {
                        final int finalI = i;
                        replyListView.post(() -> {
                            scrollToPosition(finalI);
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Focus is requested first so the list, not another view, holds focus after the jump.
     */
    private void scrollToPosition(int position) {
        replyListView.requestFocus();
        replyListView.scrollToPosition(position);
    }

    @Override
    public void onRequestFailed() {
        tipsHelper.showNetError();
    }

    /**
     * The anchor is the end marker's index, or 1 when no marker is in the list. If the last item
     * is visible, the list jumps only when the first visible position is past the anchor. For
     * example, with the marker at 8, a first visible position of 10 scrolls to 8. If the last item
     * is not visible, it always jumps to the anchor.
     */
    @Override
    public void onComment() {
        final int topicIndex;
        if (adapter.getItems().indexOf(endMarker) != -1) {
            topicIndex = adapter.getItems().indexOf(endMarker);
        } else {
            topicIndex = 1;
        }
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            if (layoutManager.findFirstVisibleItemPosition() > topicIndex) {
                replyListView.scrollToPosition(topicIndex);
            }//其余保持当前位置
        } else {
            replyListView.scrollToPosition(topicIndex);
        }
        TipsUtils.show(this, "已成功达到沙发楼层");
    }

    @Override
    public void onShare() {
        showShareDialog(PostDetailRepository.getInstance().topic);
    }

    @Override
    public void onReply(String pid, String floor, int action) {
        presenter.openReply(requestCode);
    }

    /**
     * Everything past the six groups is dropped from the adapter. For example, with group sizes 1,
     * 2, 1, 0, 0, 1 the count is 5, so items from position 5 onward are removed, leaving only the
     * group items.
     */
    @Override
    public void refreshItemCount() {
        int count = staticItems.size() + headerItems.size() + topicItems.size() + extraItems.size() + relatedItems.size() + footerItems.size();
        adapter.removeItemsFrom(count);
    }

    @Override
    public void showTipWithType(String msg, int type) {
        tipsHelper.show(msg, type);
    }

    /**
     * The menu is reloaded before the sort item is looked up. Mode 1 labels it floor order and
     * mode 0 newest first; any other mode keeps the title from the menu resource.
     */
    @Override
    public void updateSortMenu(int mode) {
        getToolbar().loadMenu(R.menu.clinfo_topic_menu);
        MenuItem sortMenu = getToolbar().getMenu().findItem(R.id.sub_menu_sort);
        if (mode == 1) {
            sortMenu.setTitle("按楼层排");
            sortMenu.setIcon(R.drawable.clinfo_single_toolbar_sort_l);
        } else if (mode == 0) {
            sortMenu.setTitle("按最新排");
            sortMenu.setIcon(R.drawable.clinfo_single_toolbar_sort_n);
        }
    }

    @Override
    public void showNotice(String noticeTitle, int accountId) {
        dialogHelper.showReportDialog(null, noticeTitle, null, accountId);
    }

    @Override
    public void showPageBar() {
        pageBar.show();
    }

    @Override
    public void onUnadmired(int position) {
        presenter.updateAdmire(false, position);
    }

    @Override
    public void onAdmired(int position) {
        presenter.updateAdmire(true, position);
    }

    @Override
    public void showMessage(String msg, boolean success) {
        tipsHelper.showError(msg, success);
    }

    /**
     * The header group is rebuilt with a title item and a FocusAdItem (focus ad row) and inserted right after the
     * static group. The quiet insert is followed by one full notify, and then the presenter
     * refreshes and loads the topic by infoId, or by infoTid when infoId is empty.
     */
    @Override
    public void renderHeader(ImageDataSource imageList, String title) {
        adapter.setHeaderModel(imageList);
        noDataTips.hide();
        headerItems.clear();
        headerItems.add(new InformationDetailItem(title));
        headerItems.add(new FocusAdItem());
        adapter.insertItemsQuietly(headerItems, staticItems.size());
        adapter.notifyDataSetChanged();
        presenter.refresh();
        presenter.loadTopic(TextUtils.isEmpty(infoId) ? infoTid : infoId);
    }

    /**
     * This mirrors renderHeader with an empty header group, so later offsets use a header size of
     * 0 while the topic and replies still load.
     */
    @Override
    public void onHeaderLoadFailed() {
        noDataTips.hide();
        headerItems.clear();
        adapter.insertItemsQuietly(headerItems, staticItems.size());
        adapter.notifyDataSetChanged();
        tipsHelper.showError("加载资讯失败", true);
        presenter.refresh();
        presenter.loadTopic(TextUtils.isEmpty(infoId) ? infoTid : infoId);
    }

    /**
     * Does nothing unless both the thread and its topic are present. Any old copy of topicItem is
     * removed before it is re-inserted, so repeated renders do not stack topic rows. The insert
     * position is right after the title row (staticItems.size() + 1, which is 2 with the single
     * static item), or after the static items when the header group is empty.
     */
    @Override
    public void renderTopicDetail(ThreadInfo topicItem, Topic model, int currentPage) {
        if (topicItem != null && topicItem.topic != null) {
            sendView.setData(topicItem.topic, this);
            InformationSummary topic = topicItem.topic;

            int replies = AdHelper.getReplyCount(topic.posts, 0);
            setPageCount(replies);
            pageBar.setCurrentPage(currentPage);

            adapter.setSummary(topic);
            adapter.onAdmireRefresh(model);
            adapter.removeItem(topicItem);
            topicItems.clear();
            topicItems.add(topicItem);
            adapter.insertItems(topicItems, staticItems.size() + Math.min(1, headerItems.size()));
            // 0x20 为锁定标记：锁定时显示锁定提示并隐藏回复框
            if ((AdHelper.getTypeFlags(topic.type) & 0x20) > 0) {
                lockLayout.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.GONE);
            } else {
                lockLayout.setVisibility(View.GONE);
                sendView.setVisibility(View.VISIBLE);
            }
        }

    }

    // 每页 20 条回复
    private void setPageCount(int repliesCount) {
        // For example, 45 replies gives 45 % 20 = 5, not zero, so 2 + 1 = 3 pages. Exactly 40
        // gives 2 pages, and 0 replies still gives one page so the dialog always has a page to
        // show.
        int pageCount = (repliesCount == 0) ? 1 : ((repliesCount % 20) == 0) ? (repliesCount / 20) : (repliesCount / 20) + 1;
        pageBar.setMaxPage(pageCount);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The footer is added only while footerItems is empty, so repeated calls insert the marker
     * once. It goes after every other group; with sizes 1, 2, 1, 0, 0 it lands at position 4.
     */
    @Override
    public void addLoadingFooter() {
        if (footerItems.isEmpty()) {
            footerItems.add(endMarker);
            adapter.insertItems(footerItems, staticItems.size() + headerItems.size() + topicItems.size() + extraItems.size() + relatedItems.size());
        }
    }

    /**
     * Does nothing for a null topic. Otherwise it logs the forward event, binds a share provider
     * built from that topic and opens the dialog.
     */
    @Override
    public void showShareDialog(Topic topic) {
        if (topic != null) {
            EventStats.record(this, "101_cln_detail", "转发");
            shareHelper.setProvider(new InfoShareProvider(topic));
            shareHelper.show();
        }
    }

    @Override
    public void showErrorTip(String errorMsg) {
        tipsHelper.showTip(errorMsg);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the adapter holds one item or fewer. Otherwise any existing copy is
     * removed before inserting at position 0, so the reply appears once, at the top.
     */
    @Override
    public void prependReply(ReplyToMeModel data) {
        if (adapter.getItemCount() > 1) {
            adapter.removeItem(data);
            adapter.insertItem(data, 0);
        }
    }

    @Override
    public void updateReplyModel(InformationSummary reply) {
        adapter.setSummary(reply);
    }

    @Override
    public void updatePage(boolean isAdmired, int response, ThreadInfo responseData) {
        adapter.updateAdmire(isAdmired, response, responseData);
    }

    /**
     * The extra group is replaced by the option items and inserted at the sum of the static, topic
     * and header sizes, and then the adapter is given the post list state.
     */
    @Override
    public void setOptionItems(MultiTypeItems optionItems, PostListState postState) {
        extraItems.clear();
        extraItems.addAll(optionItems);
        adapter.insertItems(extraItems, staticItems.size() + topicItems.size() + headerItems.size());
        adapter.setListState(postState);
    }

    /**
     * The group's contents are replaced and then inserted after the static, header and topic
     * groups, for example at 1 + 2 + 1 = 4.
     */
    @Override
    public void setExtraItems(MultiTypeItems items) {
        extraItems.clear();
        extraItems.addAll(items);
        adapter.insertItems(extraItems, staticItems.size() + headerItems.size() + topicItems.size());
    }

    /**
     * Only whether index is 0 is checked; the value is never used as a position. Index 0 goes
     * through adapter.addItem, and any other value is inserted just past all six groups, for
     * example at 5 with sizes 1, 2, 1, 0, 0, 1.
     */
    @Override
    public void insertReplyAt(int index, ReplyToMeModel item) {
        refreshItem(3);
        if (index == 0) {
            adapter.addItem(item);
        } else {
            adapter.insertItem(item, staticItems.size() + headerItems.size() + topicItems.size() + extraItems.size() + relatedItems.size() + footerItems.size());
        }
    }

    @Override
    public void setCurrentPage(int page) {
        pageBar.setCurrentPage(page);
    }

    /**
     * Only the first URL and the first cover are used. When a URL exists the toolbar is hidden and
     * the player is reset before the new source, title and start time are set. The title is
     * formatted and applied even without a video.
     */
    @Override
    public void setVideoContent(List<String> videoUrls, List<String> videoCovers, String videoTitle) {
        if (videoUrls != null && !videoUrls.isEmpty()) {
            String videoCover = null;
            if (videoCovers != null && !videoCovers.isEmpty()) {
                videoCover = videoCovers.get(0);
            }
            getToolbar().setVisibility(View.GONE);
            videoPlayer.reset();
            videoPlayer.setVideo(videoUrls.get(0), videoTitle, videoCover, videoTime, false);
            videoPlayer.setVisibility(View.VISIBLE);
        }
        getToolbar().setTitle(AdHelper.formatTitle(videoTitle));
        getToolbar().setTitleMaxLine(1);
        // A blank View, inset 50dp on each side, is laid over the toolbar as a tap target that
        // scrolls the list back to the top.
        View view = new View(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.clinfo_navigation_bar_item_height));
        layoutParams.leftMargin = DensityUtils.dipToPx(50.0f);
        layoutParams.rightMargin = DensityUtils.dipToPx(50.0f);
        getToolbar().addView(view, layoutParams);
        view.setOnClickListener(this::scrollToTop);
    }

    private void scrollToTop(View v) {
        replyListView.scrollToPosition(0);
    }


    /**
     * Releases the presenter, adapter, pending handler messages and the report dialog, each behind
     * a null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }

        if (adapter != null) {
            adapter.onDestroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (dialogHelper != null) {
            dialogHelper.dispose();
        }
    }

    /**
     * The player and the analytics enter event follow the activity's resume; the exit event is
     * logged in onPause under the same infoId.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
        EventStats.record(this, "101_cln_infoenter", infoId);
    }

    /**
     * The player and the adapter are paused together, so any playback the adapter holds stops with
     * the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
        if (adapter != null) {
            adapter.onPause();
        }
        EventStats.record(this, "101_cln_infoexit", infoId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (adapter != null) {
            adapter.onResume();
        }
    }

    /**
     * The player adjusts itself first. Landscape hides both the toolbar and the reply bar, while
     * portrait brings back only the reply bar and leaves the toolbar as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        videoPlayer.handleConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every path that closes the screen, whether navigation, topic removal or tip dismissal, goes
     * through here, so the adapter header is always cleared first.
     */
    @Override
    public void finish() {
        if (adapter != null) {
            adapter.clearHeader();
        }
        super.finish();
    }

    /**
     * While the screen is forced to landscape, back only returns it to portrait; a second back
     * then leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Passed to the presenter for reloadPage, openReply and replyTo, so replies and logins started
     * here can be matched to this screen.
     */
    private final int requestCode = 101;

    /**
     * Per-reply callbacks from the comment rows. onItemBound lets the adapter wire each row's
     * clicks back to this same listener, and every other action is passed to the presenter along
     * with the reply it concerns.
     */
    final InformationCommentViewProvider.ReplyActionListener commentListener
            = new InformationCommentViewProvider.ReplyActionListener() {
        @Override
        public void onItemBound(ReplyToMeModel data, InformationCommentViewProvider.ViewHolder holder) {
            adapter.bindReplyClick(data, holder, commentListener);
        }

        @Override
        public void onReplyClick(View view, ReplyToMeModel data) {
            presenter.replyTo(data, requestCode);
        }

        @Override
        public void onAdmireClick(View view, ReplyToMeModel data) {
            presenter.onAdmireClick(view, data);
        }

        @Override
        public void onDeleteClick(View v, ReplyToMeModel data, PostListItem userItem) {
            presenter.deleteReply(data);
        }

        @Override
        public void onImageClick(int position, InformationCommentViewProvider.ViewHolder holder, ReplyToMeModel data) {
            presenter.onImageClick(position, data);
        }

        @Override
        public void onManageClick(View view, ReplyToMeModel data, PostListItem postItem) {
            presenter.onManageClick(data, postItem);
        }
    };
}
