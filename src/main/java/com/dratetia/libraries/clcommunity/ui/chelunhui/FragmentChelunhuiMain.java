/*
 * Shows forum containers in a pager under a toolbar that holds a tab switcher plus send-topic and
 * draft menus. onCreateView inflates the layout once and keeps it. On that first pass initViews
 * fills the parallel containers, tabIds and titles lists and requests badge counts, and initTabs
 * builds the tab bar and restores the saved exit position. Stale child fragments are then removed
 * and the adapter is attached. Page changes go through onPageSelected, which records a pending
 * index, and onPageScrollStateChanged, which commits it once scrolling settles. Local broadcasts
 * about sending, upload failures and login changes recompute the draft menu, and onDestroyView
 * saves the current page for the next launch.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.ApiResponse;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.ChelunhuiViewPager;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.TabBarView;
import com.dratetia.libraries.clcommunity.ui.draft.ForumDraftActivity;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.CommonStatusPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.InformationPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.helper.LocationHelper;
import com.dratetia.support.helper.PrefsHelper;
import com.dratetia.support.clchelunhelper.voice.VoicePlayer;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.branonex.libries.send.db.SendApiClient;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentChelunhuiMain extends Fragment implements ViewPager.OnPageChangeListener {
    private ChelunhuiViewPager viewPager;
    /**
     * Index of the page last committed as shown. It is set from prefs in initTabs or when
     * scrolling goes idle, so during a swipe it lags pendingPosition; loadRedDots also reads it to
     * skip badging the current tab.
     */
    private int currentPosition;
    /**
     * Kept parallel to containers, tabIds and visibilityListeners: index i in each list describes
     * the same page, and TabBarView is built from these titles in order.
     */
    private List<String> tabTitles = new ArrayList<>();
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    /**
     * Callback the host calls with true whenever its page is selected; instances are looked up by
     * page position in visibilityListeners.
     */
    public interface PageVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acting only at idle means a fling across several pages fires onPageShown and the stay
        // event once, for the page it lands on, rather than for each page passed on the way.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pendingPosition != currentPosition) {
                currentPosition = pendingPosition;
                containers.get(currentPosition).onPageShown();
                EventTracker.Companion.track(getActivity(),"300_chelunhui_stay", tabTitles.get(currentPosition));
            }
        }
    }
    private ClToolbar toolbar;
    private TabBarView tabSwitcher;
    /**
     * Written by onPageSelected and promoted to currentPosition only when the pager becomes idle.
     */
    private int pendingPosition;
    private Handler handler = new Handler();
    private List<FragmentForumContainer>containers=new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();
    private List<PageVisibilityListener> visibilityListeners = new ArrayList<>();
    private Context context;
    private View rootView;
    private String forumId;
    private String topicName;
    private TopicApi apiClient = ApiFactory.create(TopicApi.class);
    private LoadingTips tips;


    //初始化展示帖子内容的容器，并将数据保存在list里
    private void initViews(View view, Context context) {
        this.context = context;
        tips = new LoadingTips(context);
        viewPager = view.findViewById(R.id.viewpager);
        toolbar = view.findViewById(R.id.navigationBar);
        ImageView deleteLoginTips = view.findViewById(R.id.delete_iv);

        // Each page is added to every parallel list in the same order. Its item id 0 matches its
        // position, so the adapter's fragment tag for position i is the one onCreateView looks up
        // and removes.
        FragmentForumContainer dratetiaHui= FragmentForumContainer.newInstance(0);
        tabIds.add(0);
        dratetiaHui.setDeleteImage(deleteLoginTips);
        containers.add(dratetiaHui);
        visibilityListeners.add(dratetiaHui);
        tabTitles.add("车轮会");
        // Setting the limit to the container count keeps every page attached; with the single page
        // here it is 1.
        viewPager.setOffscreenPageLimit(containers.size());
        loadRedDots();
    }

    private void initTabs(final Context context) {
        tabSwitcher = new TabBarView(context,tabTitles.toArray(new String[tabTitles.size()]));

        toolbar.setMiddleView(tabSwitcher, Gravity.CENTER);
        // A tab check only moves the pager; the resulting onPageSelected then syncs the tab index
        // back and records the pending position.
        tabSwitcher.setCheckListener(position -> selectTab(position));
        toolbar.addMenu(R.menu.clcom_chelunhui_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        toolbar.setOnMenuItemClickListener(item -> FragmentChelunhuiMain.this.onMenuItemClick(context, item));
        updateDraftMenu();
        // The restored index is clamped to the built pages: with one container, a saved 3 or a
        // negative value both become 0.
        currentPosition = CommonStatusPrefs.getChelunhuiPositionOnExit(getActivity());
        if (currentPosition < 0 || currentPosition >= containers.size()) {
            currentPosition = 0;
        }
    }

    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        EventTracker.Companion.track(getActivity(),"230_home_select_click", tabTitles.get(position));
    }

    private void onNavigationClick(View v) {
        getActivity().finish();

    }

    private boolean onMenuItemClick(final Context context, MenuItem item) {
        if (item.getItemId() == R.id.sub_menu_send_topic) {
            // startSendTopic runs only as the action passed to LoginUtils.checkLogin, never
            // directly from the click.
            LoginUtils.checkLogin(getActivity(), () -> startSendTopic(context));
        }else if(item.getItemId() == R.id.menu_main_draft){
            ForumDraftActivity.enterActivity(getActivity());
        }
        // Returning false reports the menu click as not consumed, for both handled items and
        // unknown ones.
        return false;
    }

    /**
     * 发帖
     */
    private void startSendTopic(Context context) {
        Bundle bundle = new Bundle();
        // forumId and topicName stay null unless setForumInfo was called before the click, and
        // they are passed as they are.
        bundle.putString("tag_forum_id", forumId);
        bundle.putString("tag_topic_name", topicName);
        SendActivity.enterActivity(context, NormalFragment.class, bundle);
        EventTracker.Companion.trackEvent(getActivity(),"340_chelunhui_fatie");
    }

    public void setForumInfo(String forumId, String topicName) {
        this.forumId = forumId;
        this.topicName = topicName;
    }

    private void updateDraftMenu() {
        // Broadcasts can arrive before the toolbar exists or after the fragment has left its
        // activity, so both cases return without touching the menu.
        if(toolbar==null ||getActivity()==null){
            return;
        }
        SendApiClient client = new SendApiClient(getActivity());
        // Drafts are counted for the currently stored user id, which is why login and logout
        // broadcasts also recompute this.
        int draftCount = client.getDraftCount(UserPrefs.getUserId(getActivity()));
        if (draftCount > 0) {
            toolbar.setMenuItemVisible(R.id.menu_main_draft, true);
        } else {
            toolbar.setMenuItemVisible(R.id.menu_main_draft, false);
        }
    }
    //发起活动请求定位
    public void getCanCreateActivity() {
        // Only an empty or missing stored city code starts location and shows the tip; when a code
        // exists nothing further happens here.
        String cityCode = PrefsHelper.getString(getActivity(), "pre_location_city_code", null);
        if (TextUtils.isEmpty(cityCode)) {
            LocationHelper helper = LocationHelper.getInstance(getActivity());
            helper.startLocation();
            TipsUtils.show(getActivity(), "开启定位，才能发起活动");
        }
    }
    //活动和我的圈请求红点数据
    private void loadRedDots() {
        // Login state is captured once, and both callbacks use this snapshot even if the user logs
        // in or out while the requests are pending.
        boolean login = UserPrefs.isLoggedIn(context);
        String preId = InformationPrefs.getSelectionInfoPreId(getActivity());
        apiClient.getActivityNum(preId).O000000o(new O00000o<ApiResponse<Map<String, Integer>>>() {
            @Override
            public void onResponse(O00000Oo_2<ApiResponse<Map<String, Integer>>> call, O00oOooO<ApiResponse<Map<String, Integer>>> response) {
                ApiResponse<Map<String, Integer>> stringListApiResponse = response.O00000Oo();
                // Only a code of 1 with non-null data changes any badge; other responses leave the
                // badges as they were.
                if (stringListApiResponse != null && stringListApiResponse.code == 1 && stringListApiResponse.getData() != null) {
                    Map<String, Integer> map = stringListApiResponse.getData();
                    int forumActNum = map.get("num");
                    // Logged-in users get the badge on tab 2 and guests on tab 1, but never on the
                    // tab that is current. For example, with num 3, logged in and currentPosition
                    // 0, the badge on tab 2 is shown.
                    if (login) {
                        if (currentPosition != 2) {
                            tabSwitcher.setTabBadgeVisible(2, forumActNum > 0);
                        }
                    } else {
                        if (currentPosition != 1) {
                            tabSwitcher.setTabBadgeVisible(1, forumActNum > 0);
                        }
                    }
                }

            }

            // Failures are ignored, leaving the badges unchanged.
            @Override
            public void onFailure(O00000Oo_2<ApiResponse<Map<String, Integer>>> call, Throwable t) {

            }
        });

        if (login) {
            // A stored value of 0 means no last time was saved, and in that case no badge is shown
            // whatever the server returns.
            final long lastTime = CommonStatusPrefs.getLongValue(context, "long_user_friends_circle");
            apiClient.getFriendsCircleTime().O000000o(new O00000o<ApiResponse<Long>>() {
                @Override
                public void onResponse(O00000Oo_2<ApiResponse<Long>> call, O00oOooO<ApiResponse<Long>> response) {
                    ApiResponse<Long> apiResponse = response.O00000Oo();
                    if (apiResponse != null && apiResponse.code == 1) {
                        Long timer = apiResponse.getData();
                        // The badge appears only when the server time is newer: lastTime 1000 and
                        // timer 1500 give 500 > 0, so tab 1 is badged.
                        if (lastTime != 0 && timer != null && timer - lastTime > 0) {
                            tabSwitcher.setTabBadgeVisible(1, true);
                        }
                    }

                }

                @Override
                public void onFailure(O00000Oo_2<ApiResponse<Long>> call, Throwable t) {
                }
            });
        }
    }
    public FragmentDratetiaHui getFragmentDratetiaHui(){


        // Returns the first container's child cast to FragmentDratetiaHui, or null while that child
        // has not been created.
        Fragment f=containers.get(0).getChildFragment();
        if(f!=null){
            return (FragmentDratetiaHui) f;
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view outlives view destruction. A later onCreateView returns the same view and
        // only re-notifies the current page and resyncs the tab bar, skipping all setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_fragment_chelunhui_main, container, false);
            initViews(rootView, inflater.getContext());
            initTabs(inflater.getContext());
            //移除残留的旧子页面
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < containers.size(); i++) {

                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
                if (fragment != null) {
                    trans.remove(fragment);
                }
            }
            trans.commit();
            FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            // The page-change listener is only added in onActivityCreated, which runs later, so
            // this first selection does not reach onPageSelected. The tab index and the stay event
            // are therefore handled explicitly here.
            viewPager.setCurrentItem(currentPosition);
            syncTabIndex(currentPosition);
            EventTracker.Companion.track(getActivity(),"300_chelunhui_stay", tabTitles.get(currentPosition));

        }else {
            containers.get(currentPosition).onPageShown();
            syncTabIndex(currentPosition);
        }
        return rootView;
    }

    private void syncTabIndex(int position) {
        tabSwitcher.setCurrentIndex(position);
    }

    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_tab_current_click");
        filter.addAction("action_send_reply_end");//发回帖
        filter.addAction("action_send_topic_end");//发新帖
        filter.addAction("receiver_single_upload_fail");//草稿发送失败暂停
        filter.addAction("receiver_loginout_success");//注销成功
        filter.addAction("receiver_login_success");//登录成功
        // Registered in onCreate and unregistered in onDestroy, so it stays active across view
        // recreation; updateDraftMenu copes with a missing toolbar.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager.addOnPageChangeListener(this);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_tab_current_click".equals(intent.getAction())) {
                String tag = intent.getStringExtra("tag");
                boolean isDouble = intent.getBooleanExtra("is_double", false);

            }
            // Sending a reply or a topic, or a failed single upload, can change the draft count,
            // so the draft menu is recomputed.
            if (getActivity() != null && "action_send_reply_end".equals(intent.getAction())
                    || "action_send_topic_end".equals(intent.getAction())
                    || "receiver_single_upload_fail".equals(intent.getAction())) {
                updateDraftMenu();
            }
            // Logging in or out changes the user id whose drafts are counted.
            if("receiver_login_success".equals(intent.getAction()))//登录成功更新菜单
            {
                updateDraftMenu();
            }else if("receiver_loginout_success".equals(intent.getAction()))//注销成功更新菜单
            {
                updateDraftMenu();
            }

        }
    };
    /**
     * Needs the view to be created first, because viewPager is assigned in initViews. The change
     * is then reported through onPageSelected like a swipe.
     */
    public void setCurrentPage(int page){
        viewPager.setCurrentItem(page);
    }
    public ChelunhuiViewPager getViewPager(){
        return this.viewPager;
    }




    @Override
    public void onPageSelected(final int position) {
        // Held as pending until the scroll state becomes idle, where onPageScrollStateChanged
        // commits it.
        pendingPosition = position;
        syncTabIndex(position);
        // Lookup is by position in the list that initViews fills in step with containers; it runs
        // on every selection, before scrolling settles.
        PageVisibilityListener listener = visibilityListeners.get(position);
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }

        if (position==0) {
            EventTracker.Companion.track(getActivity(),"340_chelunhui", "车轮会");
        } else {
            EventTracker.Companion.track(context, "340_chelunhui_nvshen", "图片点击");
        }

        // 停止语音
        VoicePlayer.getInstance(getActivity()).stop();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        VoicePlayer.getInstance(getActivity()).stop();
        // Passing null drops every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }



    @Override public void onDestroyView() {
        // The kept root view must be detached from its old parent so the next onCreateView can
        // return it into a new container; Android throws when adding a view that already has a
        // parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Clearing here keeps onActivityCreated from stacking a second copy of this listener when
        // the view is recreated.
        viewPager.clearOnPageChangeListeners();
        if (context != null) {
            // initTabs reads this value back and clamps it on the next launch.
            CommonStatusPrefs.setChelunhuiPositionOnExit(context, viewPager.getCurrentItem());
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        context = null;
        rootView = null;
        // After clearing, the adapter reports zero pages, and the nulled rootView makes the next
        // onCreateView rebuild everything from scratch.
        containers.clear();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Hands out the existing instances from containers instead of creating new fragments, so
     * getItem and getCount always match that list.
     */
    private class FragmentTabAdapter extends FragmentPagerAdapter {

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return containers.get(position);
        }

        @Override
        public int getCount() {
            return containers.size();
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public long getItemId(int position) {
            // Stable ids from tabIds go into the fragment tag FragmentPagerAdapter uses, which
            // onCreateView relies on when removing stale pages.
            return tabIds.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed, so all pages
            // are instantiated again.
            return PagerAdapter.POSITION_NONE;
        }
    }
    public int getCurrentPageIndex() {
        // Returns the committed page, which can trail the page actually shown while a swipe is
        // still settling.
        return currentPosition;
    }

}
