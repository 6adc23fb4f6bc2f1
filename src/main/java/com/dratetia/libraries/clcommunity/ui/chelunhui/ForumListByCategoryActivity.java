/*
 * Lists the forums of one category, grouped under pinned first-letter sections with a side index
 * bar. initViews forwards to ForumListByCategoryActivity2 unless the launch set extra_ishost to
 * true. Otherwise it builds the toolbar search, the list and a right drawer holding
 * FragmentSubForum, then loads one page. A tapped forum with a count of 1 goes straight to
 * onForumSelected; any other count opens the drawer for its category. onForumSelected then moves
 * the current topic after login (handle type 2), reports the chosen forum (type 3), or opens the
 * forum page. The pos field carries the paging cursor from each response to the next request.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarForum;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListModel;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ForumSectionAdapter;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clcommunity.widget.StickyListSideBar;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.branonex.libries.topic.event.ForumSelectedEvent;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class ForumListByCategoryActivity extends BaseActivity implements FragmentSubForum.SubForumListener
{
    private String            category;
    private TopicApi          service;
    AppCourierClient          courierClient = CourierManager.getInstance().create(AppCourierClient.class);
    private PinnedSectionListView barList;
    private ForumSectionAdapter   adapter;
    private PageAlertView         alertView;
    private View                  loadingView;
    private DrawerLayout          drawerLayout;
    private RelativeLayout        rightDrawer;
    private FragmentSubForum      subForumFragment;
    private String                categoryId;
    private StickyListSideBar     sideBar;
    /**
     * Paging cursor returned by the server; null means no page has loaded yet, which shows the
     * loading view and allows the empty-category alert.
     */
    private String                pos;
    private int                   screenWidth;
    private int                   handleType;
    private String                topicId;

    /**
     * Passing ishost false makes initViews forward at once to ForumListByCategoryActivity2 with
     * the same extras.
     */
    public static void startForHost(Context context, String category, boolean ishost)
    {
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        intent.putExtra("extra_ishost", ishost);
        intent.putExtra("extra_category", category);
        context.startActivity(intent);
    }

    /**
     * Sets no extra_ishost, which defaults to false, so this launch always ends in
     * ForumListByCategoryActivity2.
     */
    public static void startForCategoryId(Context context, String categoryId, String category)
    {
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_category", category);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.clcom_activity_chelunbar_forum_by_category_list;
    }

    public boolean host;

    @Override
    protected void initViews()
    {
        service = ApiFactory.create(TopicApi.class);
        // Width in pixels, used later to size the right drawer.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度（像素）
        level = UserPrefs.getIntValue(this, "level");
        host = getIntent().getBooleanExtra("extra_ishost", false);
        if (!host)
        {
            // Copies every extra from this intent, then finishes and returns before any views or
            // requests are set up here.
            Intent intent = new Intent(this, ForumListByCategoryActivity2.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }
        category = getIntent().getStringExtra("extra_category");
        categoryId = getIntent().getStringExtra("extra_category_id");
        // Neither starter above sets handle_type, so they give 0, and tapping a forum then opens
        // the forum page.
        handleType = getIntent().getIntExtra("handle_type", 0);
        // The topic id is read only for handle type 2, so in other modes the search dialog gets a
        // null topic id.
        if (handleType == 2)
        {
            topicId = getIntent().getStringExtra("forum_topic_id");
        }
        EventTracker.track(this, "355_quanzifenlei", category);
        getToolbar().setTitle(category);
        setupNavigation();
        MenuItemCompat.setShowAsAction(getToolbar().getMenu().add(Menu.NONE, 1, 1, "").setIcon(R.drawable.clcom_svg_main_search_icon).setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1 && courierClient != null)
            {
                courierClient.showSearchDialog(this, "搜索感兴趣的车轮会", topicId, handleType);
            }
            return false;
        }), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        alertView = (PageAlertView) findViewById(R.id.alert);
        alertView.hideAlert();
        loadingView = findViewById(R.id.loading);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer stays locked closed until a multi-forum category is tapped, which unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawer = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        barList = (PinnedSectionListView) findViewById(R.id.bar_list);
        barList.setShadowVisible(false);

        sideBar = (StickyListSideBar) findViewById(R.id.sidebar);
        // Any dismissal the tips dialog reports finishes the activity, so the result of a topic
        // move ends this screen.
        tipDialog.setDismissHandler(new TipDialog.DismissHandler()
        {
            @Override
            public void handDismiss()
            {
                finish();
            }
        });

        adapter = new ForumSectionAdapter(this, barList);
        barList.setAdapter(adapter);
        adapter.setOnForumClickListener(new ForumSectionAdapter.OnForumClickListener()
        {
            @Override
            public void onForumClick(BarForum bar)
            {
                // forum_count is parsed to an int; exactly 1 selects that forum directly. For
                // example, "3" opens the drawer loaded with bar.getId() as the category id.
                if (ParseUtils.parseInt(bar.getForum_count()) == 1)
                {
                    onForumSelected(bar.getFid(), bar.getName(), 1);
                } else
                {
                    if (null != subForumFragment)
                    {
                        // Clears the sub-forum paging cursor before changing the category, so the
                        // drawer starts from its first page.
                        subForumFragment.setPos(null);
                        categoryId = bar.getId();
                        subForumFragment.setCategoryId(categoryId);
                    }
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    drawerLayout.openDrawer(rightDrawer);
                }
            }
        });
        sideBar.setListView(barList, adapter);
        // The drawer fragment gets the same handle type, so its choices follow the same mode.
        subForumFragment = FragmentSubForum.Factory.newInstance(handleType);
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_layout, subForumFragment).commitAllowingStateLoss();

        ViewGroup.LayoutParams layoutParams = rightDrawer.getLayoutParams();
        // Drawer takes four fifths of the screen; integer math on a 1080-pixel screen gives 864.
        layoutParams.width = screenWidth * 4 / 5;
        rightDrawer.setLayoutParams(layoutParams);
        // Loads only the first page, because pos is still null here.
        loadForumList();
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible)
    {
    }

    /**
     * forumCount only travels on into the broadcast bundle, and only for handle type 3.
     */
    public void onForumSelected(String fid, String name, int forumCount)
    {
        if (handleType == 2)
        {
            runAfterLogin(fid);
        } else if (handleType == 3)
        {
            sendTopicToForum(fid, name, forumCount);
        } else
        {
            ForumMainAreaActivity.Companion.startActivityWithTitle(this, fid, name);
            EventTracker.track(this, "340_chelunhui_detail", category);
        }
    }

    private void sendTopicToForum(String fid, String name, int forumCount)
    {
        // Packs the forum id, name and count under the keys a receiver of this action reads from
        // tag_bundle_forum.
        Intent broadcast = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putInt("tag_bar_type", forumCount);
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", name);
        broadcast.putExtra("tag_bundle_forum", bundle);
        localBroadcast.sendBroadcast(broadcast);

        // Also posts the choice on the default EventBus, then closes the screen after both
        // notifications have gone out.
        EventBus.getDefault().post(
                new ForumSelectedEvent(
                        fid, name
                )
        );
        finish();
    }


    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter)
    {
        // The same two actions that ForumClassifyActivity registers, so both screens close
        // together.
        filter.addAction("action_topic_move");
        filter.addAction("action_forum_send_topic");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent)
    {
        if ("action_topic_move".equals(intent.getAction()))
        {
            finish();
        } else if ("action_forum_send_topic".equals(intent.getAction()))
        {
            // Hands the received intent back as the result before closing.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void loadForumList()
    {
        if (pos == null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Sends the literal strings "0" and "20" with the current cursor; a null pos asks for the
        // first page.
        service.getForumList(0 + "", pos, 20 + "")
                .enqueue(new Callback<ForumListModel>()
                {
                    @Override
                    public void onResponse(Call<ForumListModel> call, Response<ForumListModel> response)
                    {
                        // Hidden on both the success and failure paths, so the spinner never stays
                        // visible.
                        loadingView.setVisibility(View.GONE);
                        ForumListModel table = response.body();
                        // Any code other than 1 leaves the list and alert unchanged.
                        if (table == null || table.getCode() != 1)
                        {
                            return;
                        }
                        showForumList(table);
                    }

                    @Override
                    public void onFailure(Call<ForumListModel> call, Throwable t)
                    {
                        loadingView.setVisibility(View.GONE);
                        alertView.showAlert("网络异常", R.drawable.clcom_alert_wifi);
                    }
                });
    }

    private void showForumList(ForumListModel data)
    {
        ForumListModel.Data dataModel = data.getData();
        if (dataModel == null)
        {
            dataModel = new ForumListModel.Data();
        }
        List<BarForum> forums = dataModel.getForum();
        // The empty alert appears only for an empty first page.
        if (pos == null && (forums == null || forums.size() == 0))
        {
            alertView.showAlert("此分类下还没有可加入的车轮会", R.drawable.clcom_alert_history);
        } else
        {
            alertView.hideAlert();
            // The cursor is stored before grouping, so the next request continues from this page.
            pos = dataModel.getPos();
            // Existing sections are cleared, so each response replaces the list rather than
            // appending to it.
            adapter.clear();
            // TreeMap orders keys by String comparison. For example, pinyins beijing, anhui and
            // baoding give sections a:[anhui] and b:[beijing, baoding], keeping response order
            // inside each section.
            TreeMap<String, List<BarForum>> bars = new TreeMap<>();
            for (int i = 0; i < forums.size(); i++)
            {
                BarForum bar = forums.get(i);
                String pinyin = forums.get(i).getPinyin();
                // The key is the first character of the pinyin, case-sensitive, so "A" and "a"
                // land in separate sections.
                String key = pinyin.substring(0, 1);
                if (!bars.containsKey(key))
                {
                    List<BarForum> list = new ArrayList<>();
                    bars.put(key, list);
                }
                List<BarForum> list = bars.get(key);
                list.add(bar);
            }
            for (String key : bars.keySet())
            {
                List<BarForum> list = bars.get(key);
                Pair<String, List<BarForum>> section = new Pair(key, list);
                // Sections are added straight into the adapter's list, and notifyDataSetChanged
                // below redraws it once.
                adapter.getSectionList().add(section);
            }
            sideBar.setSideData(new ArrayList<>(bars.keySet()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 登录完成后执行移动帖子
     */
    private void runAfterLogin(String fid)
    {
        // Hands moveTopic to the login helper as the action to run once login is done.
        LoginUtils.helper.login(this, () -> {
            moveTopic(fid);
        });
    }

    int level;

    private void moveTopic(String fid)
    {
        // Either null id returns silently, before the progress dialog is shown.
        if (fid == null)
        {
            return;
        }
        if (topicId == null)
        {
            return;
        }
        tipDialog.show("帖子移动中..");
        // The third argument is sent as an empty string.
        service.moveTopic(fid, topicId, "").enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                // Code 1 means success: it broadcasts action_topic_move with the tid, an action
                // this screen also registers and finishes on.
                if (response.body() != null && response.body().getCode() == 1)
                {
                    //移动成功
                    Intent move = new Intent("action_topic_move");
                    move.putExtra("action_topic_tid", topicId);
                    localBroadcast.sendBroadcast(move);
                    tipDialog.showSuccess("帖子移动成功", true);
                } else
                {
                    tipDialog.showError("帖子移动失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // A network failure only dismisses the dialog, and the dismiss listener set in
                // initViews then finishes the screen.
                tipDialog.dismiss();
            }
        });
    }
}
