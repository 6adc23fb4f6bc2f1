/*
 * Shows the user's joined forums in a draggable table layout, with a banner, a list of forums
 * being created and category lists, all loaded through TopicApi. Login and logout, taken from
 * UserPrefs in initViews or from local broadcasts, reset dataLoaded and start the forum and banner
 * requests. After that, login loads the creating bars and logout loads the categories. Forum
 * responses are sorted by a comma-separated id order kept in CommonStatusPrefs and then saved
 * back, so the next load applies the same order. finishLoading does nothing until a forum response
 * has arrived, so category callbacks that finish first leave the loading state alone. The drag
 * hooks fill the floating copy of a cell and restore cells afterward.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import O00000Oo.O00oOooO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.DataResponse;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.BannerModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.CategoryListModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.DratetiaBarListModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.DratetiaBarModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListModel;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.MyForumAdapter;
import com.dratetia.libraries.clcommunity.ui.chelunhui.drag.DragTableItem;
import com.dratetia.libraries.clcommunity.ui.chelunhui.drag.DragTableViewFragment;
import com.dratetia.libraries.clcommunity.ui.chelunhui.helper.CategoryAdapter;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.ScrollViewContainer;
import com.dratetia.libraries.clcommunity.utils.ArrayUtils;
import com.dratetia.libraries.clcommunity.utils.BarCreateListBinder;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.libraries.clcommunity.utils.TipsPreferences;
import com.dratetia.libraries.clcommunity.utils.prefs.BarTipsPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.CommonStatusPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clcommunity.widget.DragTipHelper;
import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.api.ApiFactory;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.prefs.PrefsUtils;
import com.dratetia.support.utils.android.ActivityHelper;
import com.dratetia.support.utils.android.ChannelHelper;
import com.dratetia.support.utils.android.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * tableLayout, rootView, scrollView, windowParams and margin are not declared here, so they come
 * from DragTableViewFragment. Each drag item carries a ForumModel.
 */
public class FragmentDratetiaHui extends DragTableViewFragment<ForumModel> implements View.OnClickListener,
        FragmentChelunhuiMain.PageVisibilityListener, ViewLoadHost {

    /**
     * Set once the forum list has been loaded; loading is only finished after that.
     */
    private boolean dataLoaded;
    /**
     * The controller of tableLayout. applyForumData passes in its items, and onItemMoved reads
     * forums from them by position.
     */
    private MyForumAdapter adapter;

    private View loadingView;
    private PageAlertView alertView;
    private BarCreateListBinder barCreateListBinder;

    private LocalBroadcastManager localBroadcastManager;

    private ViewLoadListener viewLoadListener;

    private int displayWidth;
    /**
     * Holds the contents of the last forum list. onResume and the category failure path read its
     * size. It is cleared and refilled, never replaced.
     */
    private List<ForumModel> forums = new ArrayList<>();
    /**
     * Forums being created. When this list is not empty, finishLoading hides the alert even if no
     * forums are joined.
     */
    private List<DratetiaBarModel> chelunhuiBars = new ArrayList<>();

    private CategoryAdapter categoryAdapter;

    private LinearLayout creatingLayout;
    private ImageView bannerView;
    private View createForumBtn, createForumBtn1;

    private ScrollViewContainer scrollViewContainer;
    private View topViewTip;
    private View categoryTitleTop;

    /**
     * Number of resumes while logged in; the drag tip is shown from the second one on.
     */
    private int resumeCount;

    /**
     * Every request below goes through this one instance and answers through an anonymous callback
     * with onResponse and onFailure.
     */
    private TopicApi topicApi = ApiFactory.create(TopicApi.class);

    /**
     * The banner click checks this for null before opening a link.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getService(AppCourierClient.class);

    public static FragmentDratetiaHui newInstance() {
        return new FragmentDratetiaHui();
    }

    @Override
    public void setViewLoadListener(ViewLoadListener listener) {
        this.viewLoadListener = listener;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_fragment_chelunhui;
    }

    @Override
    protected View createDragView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.clcom_drag_myforum_window_view, null);
    }

    /**
     * The tip needs a login counted on at least two resumes, at least eight forums and the tip
     * flag still set. It then shows only when the grandparent fragment is on page index 0. The
     * first table item must exist, which eight forums ensure.
     */
    @Override public void onResume() {
        super.onResume();
        if (UserPrefs.isLoggedIn(getActivity())) {
            resumeCount++;
        }
        if (resumeCount >= 2 && forums.size() >= 8 && TipsPreferences.isMyForumTip(getActivity())) {
            Fragment parentFragment = getParentFragment().getParentFragment();
            if (parentFragment instanceof FragmentChelunhuiMain) {
                if (((FragmentChelunhuiMain) parentFragment).getCurrentPageIndex() == 0) {
                    // Show the drag tip on the first item; clear the flag once it was shown
                    if (DragTipHelper.showDragTip(getActivity(), this.tableLayout.getItem(0).getView())) {
                        TipsPreferences.clearMyForumTip(getActivity());
                    }
                }
            }
        }

        // An empty value skips the time check. For example, stored 1000000 and now 1200000 give
        // 200000, which is above 180000, so forums reload.
        String refreshTimePref = CommonStatusPrefs.getStringValue(getActivity(), "chelunhui_refresh_time");
        if (!TextUtils.isEmpty(refreshTimePref)) {
            long refreshTime = ParseUtils.parseLong(refreshTimePref);
            if (System.currentTimeMillis() - refreshTime > 180000) {
                // Refresh when the last refresh is older than three minutes
                refreshForums();
            }
        }
    }

    /**
     * configure takes the display width plus four spacing numbers whose meaning belongs to the
     * table layout. The adapter is set before the first load because forum responses reach the
     * table through adapter.setItems.
     */
    @Override protected void initViews() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        this.displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        tableLayout.configure(displayWidth, 50, 15, 15, 10);
        adapter = new MyForumAdapter(this);
        tableLayout.setController(adapter);

        findViews();

        // The receiver is registered before the first load, so join, quit, login and logout events
        // during it are handled. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("join_chelunhui");
        intentFilter.addAction("quit_chelunhui");
        intentFilter.addAction("action_creating_chelunhui_refresh");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_loginout_success");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        loadingView.setVisibility(View.GONE);

        // The starting state comes from UserPrefs instead of waiting for a broadcast.
        if (UserPrefs.isLoggedIn(getActivity())) {
            onLoginSuccess();
        } else {
            onLoginOut();
        }
    }

    /**
     * Every branch needs the activity, so events that arrive while the fragment is detached are
     * dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;

            if ("join_chelunhui".equals(intent.getAction())) {
                refreshForums();
            } else if ("quit_chelunhui".equals(intent.getAction())) {
                // The id of the forum left is dropped from the saved order before the reload, so
                // the order does not keep a slot for it. refreshForums then saves the server's
                // list again.
                String fid = intent.getStringExtra("fid");
                removeForumFromOrder(fid);
                refreshForums();
            } else if ("action_creating_chelunhui_refresh".equals(intent.getAction())) {
                loadCreatingBars();
            } else if ("receiver_login_success".equals(intent.getAction())) {
                onLoginSuccess();
            } else if ("receiver_loginout_success".equals(intent.getAction())) {
                onLoginOut();
            }
        }
    };

    /**
     * Categories are not requested here. applyForumData starts loadCategories once the forum
     * response arrives.
     */
    private void onLoginSuccess() {
        dataLoaded = false;
        refreshForums();
        loadBanner();
        loadCreatingBars();
    }

    /**
     * Besides reloading, this empties the creating bars, hides their layout and the top tip, and
     * disables the scroll container. The category load here runs alongside the one that
     * applyForumData starts.
     */
    private void onLoginOut() {
        dataLoaded = false;
        refreshForums();
        loadBanner();
        loadCategories(true);

        chelunhuiBars.clear();
        barCreateListBinder.setItems(chelunhuiBars);
        creatingLayout.setVisibility(View.GONE);
        topViewTip.setVisibility(View.GONE);
        scrollViewContainer.setDisable(true);
    }

    /**
     * Must run after rootView is inflated. CategoryAdapter fills two containers, one in the top
     * scroll area and one in the bottom one.
     */
    private void findViews() {
        loadingView = (rootView.findViewById(R.id.dratetia_loading_view));
        alertView = (PageAlertView) rootView.findViewById(R.id.alert);
        bannerView = (ImageView) rootView.findViewById(R.id.chelunhui_banner);
        creatingLayout = (LinearLayout) rootView.findViewById(R.id.my_creating_layout);

        this.barCreateListBinder = new BarCreateListBinder(getActivity(), creatingLayout);
        final LinearLayout categorysInTop = (LinearLayout) rootView.findViewById(R.id.chelunhui_category_in_top_scroll);
        final LinearLayout categorysInBottom = (LinearLayout) rootView.findViewById(R.id.chelunhui_category_in_bottom_scroll);
        categoryAdapter = new CategoryAdapter(getActivity(), categorysInTop, categorysInBottom);
        categoryTitleTop = rootView.findViewById(R.id.chelunhui_category_title_in_top_scroll);

        createForumBtn = rootView.findViewById(R.id.create_forum_btn);
        createForumBtn1 = rootView.findViewById(R.id.create_forum_btn1);
        topViewTip = rootView.findViewById(R.id.topViewTip);
        scrollViewContainer = (ScrollViewContainer) rootView.findViewById(R.id.scrollViewContainer);

        // Both create buttons share the same handler.
        createForumBtn.setOnClickListener(this::onCreateForumClick);
        createForumBtn1.setOnClickListener(this::onCreateForumClick);
    }

    /**
     * Passes loginThenCreate to LoginUtils.Helper.login as its callback.
     */
    private void onCreateForumClick(View view) {
        LoginUtils.Helper.login(getActivity(), this::loginThenCreate);
    }

    /**
     * The saved location is sent with the fixed arguments "0", null and 25, and any of its four
     * values may be null. A code 1 response applies the list, saves it as the new order, sets
     * dataLoaded and calls finishLoading. Other codes return without any change. On failure,
     * finishLoading only acts if an earlier load already set dataLoaded.
     */
    private void refreshForums() {
        String cityName = PrefsUtils.getString(CommunityState.AppContextHolder.getAppContext(), "pre_location_city", null);
        String cityCode = PrefsUtils.getString(CommunityState.AppContextHolder.getAppContext(), "pre_location_city_code", null);
        String lat = PrefsUtils.getString(CommunityState.AppContextHolder.getAppContext(), "pre_location_lat", null);
        String lng = PrefsUtils.getString(CommunityState.AppContextHolder.getAppContext(), "pre_location_lng", null);
        O00000Oo.O00000Oo_2<ForumListModel> forumsCall = topicApi.listForums("0", null, 25,
                cityName, cityCode, lat, lng);
        forumsCall.O000000o(new O00000Oo.O00000o<ForumListModel>() {
            @Override public void onResponse(O00000Oo.O00000Oo_2<ForumListModel> call, O00oOooO<ForumListModel> response) {
                ForumListModel resp = response.O00000Oo();
                if (getActivity() == null) return;
                if (resp.getCode() != 1) return;

                applyForumData(resp, true);
                // Must be set before finishLoading, which returns at once while it is false.
                dataLoaded = true;
                finishLoading();
            }

            @Override public void onFailure(O00000Oo.O00000Oo_2<ForumListModel> call, Throwable t) {
                finishLoading();
            }
        });
    }

    /**
     * A code 1 response with a non-empty list replaces chelunhuiBars and shows the layout. Any
     * other response hides the layout but keeps the old entries in the list. A failure changes
     * nothing.
     */
    private void loadCreatingBars() {
        O00000Oo.O00000Oo_2<DratetiaBarListModel> barsCall = topicApi.listCreatingBars();
        barsCall.O000000o(new O00000Oo.O00000o<DratetiaBarListModel>() {
            @Override public void onResponse(O00000Oo.O00000Oo_2<DratetiaBarListModel> call, O00oOooO<DratetiaBarListModel> response) {
                DratetiaBarListModel resp = response.O00000Oo();
                if (resp.getCode() == 1 && resp.getData() != null && resp.getData().size() > 0) {
                    chelunhuiBars.clear();
                    chelunhuiBars.addAll(resp.getData());
                    barCreateListBinder.setItems(chelunhuiBars);
                    creatingLayout.setVisibility(View.VISIBLE);
                } else {
                    creatingLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onFailure(O00000Oo.O00000Oo_2<DratetiaBarListModel> call, Throwable t) {
            }
        });
    }

    /**
     * refresh goes to CategoryAdapter.onCategoriesLoaded. applyForumData passes true when the
     * table has fewer than eight forums.
     */
    private void loadCategories(boolean refresh) {
        O00000Oo.O00000Oo_2<CategoryListModel> categoryCall = topicApi.listCategories();
        categoryCall.O000000o(new O00000Oo.O00000o<CategoryListModel>() {
            @Override public void onResponse(O00000Oo.O00000Oo_2<CategoryListModel> call, O00oOooO<CategoryListModel> response) {
                CategoryListModel resp = response.O00000Oo();
                if (getActivity() == null) return;
                if (resp.getCode() != 1) return;

                categoryAdapter.onCategoriesLoaded(refresh, resp);

                finishLoading();
            }

            @Override public void onFailure(O00000Oo.O00000Oo_2<CategoryListModel> call, Throwable t) {
                if (getActivity() == null) return;

                // The network alert appears only when no forums are loaded, so a filled table is
                // not covered.
                if (forums.size() == 0) {
                    alertView.show("\u7f51\u7edc\u5f02\u5e38", R.drawable.clcom_alert_wifi);
                }
                finishLoading();
            }
        });
    }

    /**
     * Only the first banner is used. The image is sized and loaded only when a non-zero width can
     * be parsed from its URL. The click handler is set in both cases.
     */
    private void loadBanner() {
        O00000Oo.O00000Oo_2<DataResponse<List<BannerModel>>> bannerCall = topicApi.listBanners();
        bannerCall.O000000o(new O00000Oo.O00000o<DataResponse<List<BannerModel>>>() {
            @Override
            public void onResponse(O00000Oo.O00000Oo_2<DataResponse<List<BannerModel>>> call,
                                   O00oOooO<DataResponse<List<BannerModel>>> response) {
                DataResponse<List<BannerModel>> resp = response.O00000Oo();
                if (getActivity() == null) return;

                final List<BannerModel> datas = resp.getData();
                if (resp.code == 1 && datas != null && datas.size() > 0) {
                    bannerView.setVisibility(View.VISIBLE);
                    final BannerModel model = datas.get(0);
                    {
                        final String picture = model.getPicture();
                        final Size size = ImageUrlUtils.parseImageSize(picture);
                        if (size.width != 0) {
                            // Scale the banner to the screen width minus 30dp, keeping the image ratio
                            int screenWidth = ChannelHelper.getScreenSize(getActivity()).first;
                            float width = screenWidth - DensityUtils.dpToPx(30.0F);
                            // For example, a 1080 px screen with 30dp at 90 px and a 900x300 image
                            // gives a width of 990, a zoom of 1.1 and a height of 330.
                            float zoom = 1.0f * width / size.width;
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                            layoutParams.width = (int) width;
                            layoutParams.height = (int) (zoom * size.height);
                            bannerView.setLayoutParams(layoutParams);
                            ImageLoader.display(getActivity(),
                                    new DisplayOptions.ImageRequestBuilder()
                                            .url(picture)
                                            .into(bannerView)
                                            .build());
                        }
                    }
                    {
                        final String jumpurl = model.getJumpurl();
                        // The listener captures jumpurl from this response, and a later response
                        // replaces it. Every click is tracked, even when courierClient is null and
                        // no link opens.
                        bannerView.setOnClickListener((view) -> {
                            if (courierClient != null) {
                                courierClient.openUrl(view.getContext(), jumpurl, "");
                            }
                            EventTracker.Companion.track(
                                    view.getContext(),
                                    "340_chelunhui_banner");
                        });
                    }
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(O00000Oo.O00000Oo_2<DataResponse<List<BannerModel>>> call, Throwable t) {

            }
        });
    }

    /**
     * Reaches showCertifyDialog through LoginUtils.Helper.login, the same way onCreateForumClick
     * reaches this method.
     */
    private void loginThenCreate() {
        LoginUtils.Helper.login(getActivity(), this::showCertifyDialog);
    }

    /** Only certified car owners may create a forum; offers certification otherwise. */
    private void showCertifyDialog() {
        // Only an auth value of exactly 1 counts as certified. Certified users get no dialog from
        // this method.
        boolean cer = UserPrefs.getAuth(getActivity()) == 1;
        if (!cer) {
            DialogFactory.create(getActivity())
                    .setMessage("\u53ea\u6709\u8ba4\u8bc1\u8f66\u4e3b\u624d\u80fd\u521b\u5efa\u8f66\u8f6e\u4f1a\uff0c\u662f\u5426\u53bb\u8ba4\u8bc1")
                    .setNegativeButton("\u53d6\u6d88", FragmentDratetiaHui::onCancelClick)
                    .setPositiveButton("\u53bb\u8ba4\u8bc1", FragmentDratetiaHui::onCertifyClick)
                    .show();
        }
    }
    private static void onCancelClick(DialogInterface dialog, int which) {
    }
    private static void onCertifyClick(DialogInterface dialog, int which) {
    }

    /**
     * When updateChelunhuiOrder is true, the sorted result becomes the new saved order. Whatever
     * the list size, a category load starts afterward.
     */
    private void applyForumData(ForumListModel resp, boolean updateChelunhuiOrder) {
        if (resp.getCode() != 1) {
            return;
        }
        // If the response names a post_forum, its fid and name are handed on first. The cast
        // requires the parent to be a FragmentForumContainer whenever that happens.
        ForumModel needTurnModel = resp.getData() == null ? null : resp.getData().getPost_forum();
        Fragment parent = getParentFragment();
        if (needTurnModel != null && parent != null) {
            ((FragmentForumContainer) parent).forwardToParent(needTurnModel.fid, needTurnModel.name);
        }

        ForumListModel.Data data = resp.getData();
        // A missing data block is handled like one with no forum list.
        if (null == data) data = new ForumListModel.Data();
        List<ForumModel> forumList = data.getForum();
        if (forumList != null) {
            // Sort by the locally saved order
            String myChelunhuiOrder = CommonStatusPrefs.getMyChelunhuiOrder(getActivity());
            if (!TextUtils.isEmpty(myChelunhuiOrder)) {
                final String[] orders = myChelunhuiOrder.split(",");
                // For example, saved order "7,3" and forums with fids 3, 9 and 7 sort to 7, 3, 9.
                Collections.sort(forumList, (m1, m2) -> compareByOrder(orders, m1, m2));
            }
            forums.clear();
            forums.addAll(forumList);
            // The adapter receives forumList itself, while forums keeps its own copy of the
            // contents.
            adapter.setItems(forumList);
            if (updateChelunhuiOrder) {
                // Because saving follows sorting, known ids keep their places and new forums are
                // added at the end of the saved order.
                saveForumOrder(forumList);
            }
        } else {
            // A missing list clears the saved order only when updateChelunhuiOrder is set.
            if (updateChelunhuiOrder) CommonStatusPrefs.setMyChelunhuiOrder(getActivity(), "");
            forums.clear();
            adapter.setItems(forums);
        }

        // The count is read from tableLayout after setItems. Eight is also the threshold onResume
        // uses for the drag tip. Below it, the category title shows at the top and the scroll
        // container is disabled. At eight or more, the top tip shows and scrolling is enabled.
        boolean forumsCountLessThanEight = tableLayout.getCount() < 8;
        loadCategories(forumsCountLessThanEight);
        if (forumsCountLessThanEight) {
            categoryTitleTop.setVisibility(View.VISIBLE);
            topViewTip.setVisibility(View.GONE);
            scrollViewContainer.setDisable(true);
        } else {
            categoryTitleTop.setVisibility(View.GONE);
            topViewTip.setVisibility(View.VISIBLE);
            scrollViewContainer.setDisable(false);
        }
    }

    /**
     * Orders forums by their position in the saved order; forums missing from it go last.
     */
    private static int compareByOrder(String[] myChelunhuiOrder, ForumModel f1, ForumModel f2) {
        // Two ids missing from the order both get -1 and compare equal. Collections.sort is
        // stable, so they keep the server's order.
        int index1 = ArrayUtils.indexOf(myChelunhuiOrder, f1.fid);
        int index2 = ArrayUtils.indexOf(myChelunhuiOrder, f2.fid);
        if (-1 == index1 && -1 != index2) {
            return 1;
        } else if (-1 != index1 && -1 == index2) {
            return -1;
        } else if (index1 > index2) {
            return 1;
        } else if (index1 < index2) {
            return -1;
        }
        return 0;
    }

    private void saveForumOrder(List<ForumModel> forumList) {
        // Writes the fids joined by commas, for example 7,3,9. An empty list stores an empty
        // string, which later loads treat as having no order.
        StringBuilder orderSb = new StringBuilder();
        for (int i = 0; i < forumList.size(); ++i) {
            if (orderSb.length() == 0) {
                orderSb.append(forumList.get(i).fid);
            } else {
                orderSb.append(",");
                orderSb.append(forumList.get(i).fid);
            }
        }
        CommonStatusPrefs.setMyChelunhuiOrder(getActivity(), orderSb.toString());
    }

    private void finishLoading() {
        // Until a forum response has set dataLoaded, the listener, loading view and alert are left
        // as they are.
        if (!dataLoaded) return;
        if (viewLoadListener != null) viewLoadListener.loadViewFinished();

        loadingView.setVisibility(View.GONE);
        // With a connection, the alert shows only when the table and the creating bars are both
        // empty. Without one, only the table layout is made visible and the alert stays as it was.
        if (ActivityHelper.isNetworkConnected(getActivity())) {
            if (tableLayout.getController().getItems().size() == 0) {
                if (chelunhuiBars.size() == 0) {
                    alertView.show("\u7f51\u7edc\u4e0d\u7ed9\u529b", R.drawable.clcom_alert_wifi);
                } else {
                    alertView.hide();
                }
            } else {
                alertView.hide();
            }
        } else {
            tableLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Removes a forum id from the saved order. */
    private void removeForumFromOrder(String removeFid) {
        // Rebuilds the order without any entry equal to removeFid. For example, 7,3,9 minus 3
        // gives 7,9, and removing the last id leaves an empty string. removeFid must not be null,
        // because equals is called on it.
        String myChelunhuiOrder = CommonStatusPrefs.getMyChelunhuiOrder(getActivity());
        if (!TextUtils.isEmpty(myChelunhuiOrder)) {
            final String[] orders = myChelunhuiOrder.split(",");
            if (orders != null && orders.length > 0) {
                StringBuilder orderSb = new StringBuilder();
                for (String s : orders) {
                    if (!removeFid.equals(s)) {
                        if (orderSb.length() == 0) {
                            orderSb.append(s);
                        } else {
                            orderSb.append(",");
                            orderSb.append(s);
                        }
                    }
                }
                CommonStatusPrefs.setMyChelunhuiOrder(getActivity(), orderSb.toString());
            }
        }
    }

    /**
     * Requires the grandparent fragment to be a FragmentChelunhuiMain. The floating window is
     * sized to the dragged cell plus margin on each side. The view is filled like a cell, with
     * name, relation label, unread badge and post count.
     */
    @Override protected void prepareDragView(View view, DragTableItem<ForumModel> dragItem,
                                             WindowManager.LayoutParams layoutParams) {
        // Keep the view pager from taking the drag gesture
        ((FragmentChelunhuiMain)getParentFragment().getParentFragment()).getViewPager().setDrag(true);

        windowParams.width = dragItem.getView().getWidth() + margin * 2;
        windowParams.height = tableLayout.itemHeight + margin * 2;

        ForumModel model = dragItem.getData();
        TextView forumNameTextView = (TextView) view.findViewById(R.id.forum_name);
        TextView forumTypeTextView = (TextView) view.findViewById(R.id.forum_type);
        TextView allPostTextView = (TextView) view.findViewById(R.id.allPosts);
        View badgeView = view.findViewById(R.id.chelunhui_badge);

        forumNameTextView.setText(model.name);
        // relation_type 1 and 2 each get their own label. Any other value hides the label.
        if (model.relation_type == 1) {
            forumTypeTextView.setVisibility(View.VISIBLE);
            forumTypeTextView.setText("(\u540c\u57ce\u5e02)");
        } else if (model.relation_type == 2) {
            forumTypeTextView.setVisibility(View.VISIBLE);
            forumTypeTextView.setText("(\u540c\u54c1\u724c)");
        } else {
            forumTypeTextView.setVisibility(View.GONE);
        }
        // Badge when the forum has a topic newer than the last one read
        String lastReadTopicId = BarTipsPrefs.getTip(getActivity(), model.fid);
        if (!TextUtils.isEmpty(lastReadTopicId)) {
            // The ids are compared as integers. For example, a last topic of 120 against 95 read
            // shows the badge.
            if (Integer.parseInt(model.last_topic_id) > Integer.parseInt(lastReadTopicId)) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // More than 100 posts, as read by ParseUtils, selects the blue background, otherwise
        // green. Exactly 100 stays green.
        if (ParseUtils.parseInt(model.all_posts) > 100) {
            allPostTextView.setBackgroundResource(R.drawable.clcom_shape_my_forum_blue_bg);
        } else {
            allPostTextView.setBackgroundResource(R.drawable.clcom_shape_my_forum_green_bg);
        }
        allPostTextView.setText(StringUtils.formatCountKW(model.all_posts));
    }

    /**
     * Opens ForumMainAreaActivity with the fid of the item at position, then hides that view's
     * badge and records a tracking event.
     */
    @Override protected void onItemMoved(int position, View view) {
        Intent intent = new Intent(getActivity(), ForumMainAreaActivity.class);
        intent.putExtra("tag_forum_model_main", adapter.getItems().get(position).fid);
        startActivity(intent);

        view.findViewById(R.id.chelunhui_badge).setVisibility(View.GONE);

        EventTracker.Companion.track(getActivity(), "340_chelunhui_add", "\u8f66\u8f6e\u4f1a\u70b9\u51fb");
    }

    @Override protected void bindDragView(View dragView) {
        // Gives the drag copy the pressed background. resetItemView puts the normal one back on a
        // cell.
        dragView.findViewById(R.id.layout_bg).setBackgroundResource(R.drawable.clcom_shape_my_forum_pressed_bg);
    }

    @Override protected void resetItemView(View itemView) {
        itemView.findViewById(R.id.layout_bg).setBackgroundResource(R.drawable.clcom_shape_my_forum_normal_bg);
    }

    @Override public void onClick(View v) {
        // Scrolls scrollView down by one page.
        scrollView.pageScroll(View.FOCUS_DOWN);
    }

    @Override public void onDestroy() {
        // localBroadcastManager is set only in initViews, so the receiver is unregistered only if
        // that ran.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }
}
