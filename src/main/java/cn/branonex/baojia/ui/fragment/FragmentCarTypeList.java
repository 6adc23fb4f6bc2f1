/*
 * Shows a car-brand picker: a letter-indexed list of master brands with pinned section headers,
 * loaded from the network, plus a right drawer that loads the car series of the brand the user
 * taps. With type 1001 the list gets a header holding search, hot tags, shop links, ad banners,
 * recommended series and condition tags, and a grid of tool entries that is shown from a local
 * cache and then synced from the tag response. Pull-to-refresh reloads the tag data and the brand
 * list. Both callbacks of the tag request set readiness flags and send a local broadcast, and the
 * receiver ends the refresh only once both flags are set. It also shows a privacy-agreement
 * dialog, a depreciation view and a one-time tip for the last followed series.
 */
package cn.branonex.baojia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.text.HtmlCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.bean.KeyValue;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.ConditionTag;
import cn.branonex.baojia.model.DepreciateMainResponse;
import cn.branonex.baojia.model.HomeTagResponse;
import com.dratetia.support.image.url.ImageSize;
import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.model.CarItemListResponse;
import cn.branonex.baojia.model.PrivacyAgreementModel;
import cn.branonex.baojia.model.BrandGroupResponse;
import cn.branonex.baojia.model.ShortTips;
import cn.branonex.baojia.model.ToolsBoxClassifier;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.baojia.ui.adapter.CarModelAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.MulitTypeCarRankActivity;
import cn.branonex.baojia.utils.ActivityUtils;
import cn.branonex.baojia.utils.AdIds;
import cn.branonex.baojia.utils.FollowCarUtils;
import cn.branonex.baojia.utils.ImageUrlHelper;
import cn.branonex.baojia.utils.OperationClickProvider;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.DepreciateMainView;
import cn.branonex.baojia.widget.NewHotTagView;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.libraries.clwelfare.widgets.ptr.RefreshHeaderView;
import cn.branonex.baojia.widget.SelectHotCarSeriesWidget;
import cn.branonex.baojia.widget.ShopView;
import cn.branonex.baojia.widget.StickyListSideBar;
import cn.branonex.baojia.widget.TextLinkSwitcherView;
import cn.branonex.baojia.widget.TopTipView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdGroup;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdBannerView;

import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.dratetia.support.toolsbox.ToolsBoxModel;
import com.dratetia.support.toolsbox.ToolsBoxRepository;
import com.dratetia.support.common.util.DensityUtils;
import com.hb.views.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, for the header's search bar and camera icon only.
 */
public class FragmentCarTypeList extends Fragment implements View.OnClickListener {
    private ListView carSubList;
    private LayoutInflater layoutInflater;
    RequestManager glideManager;
    /**
     * Used for the tag, brand-list and series requests; the privacy and depreciation requests
     * create their own API instance.
     */
    BaojiaApi carApi = ApiFactory.create(BaojiaApi.class);
    private Context context;
    /**
     * Either 1000 or 1001, read from the arguments in onCreateView. Only 1001 builds the list
     * header, allows pull-to-refresh and fills the tool grids. Only 1000 adds the leading
     * all-models section.
     */
    private int carType;
    private View rootView;
    private View loadingView;
    private PageAlertView alertView, subAlertView;
    private RelativeLayout rightDrawerLayout;
    private DrawerLayout drawerLayout;
    private BrandSectionAdapter brandAdapter;
    private CarModelAdapter subListAdapter;
    private StickyListSideBar sideBar;
    private PinnedSectionListView carListView;
    private TextView conditionMoreTitle;
    private TextView conditionMoreClose;
    /**
     * referrer is assigned only after a series list loads successfully. brandName is set when a
     * brand row is tapped. Both go to the series detail screen when a series is opened from the
     * drawer.
     */
    private String referrer, brandName;
    private AdBannerView infoBanner;

    private int screenWidth;

    private RecyclerView extraFunctionView;
    private ExtraFunctionAdapter extraAdapter;
    private GridLayoutManager extraLayoutManager;
    private RecyclerView extraFunctionBelowView;
    private ExtraFunctionAdapter belowAdapter;
    private GridLayoutManager belowLayoutManager;

    private PtrFrameLayout refreshLayout;
    private RefreshHeaderView ptrHeader;
    private PtrHandler ptrHandler;
    private TopTipView topTipView;
    private AdBannerView subAdBanner;
    private RelativeLayout topBarLayout;
    private NewHotTagView hotTagView;
    private LinearLayout adTextLinkLayout;
    private ShopView shopView;
    private TextLinkSwitcherView adTextLinkSwitcher;
    private SelectHotCarSeriesWidget hotSeriesWidget;
    private DepreciateMainView depreciateView;

    private ToolsBoxRepository toolsBoxManager;

    private FrameLayout tipContainer;
    /**
     * Makes the last-followed tip show at most once for the life of this fragment instance, even
     * across later onResume calls.
     */
    private boolean hasShownTip;

    /**
     * Shared by the main thread and the background sync thread: syncToolsBox reassigns it off the
     * main thread before posting the redraw. It is also read by the tool-click handler to recount
     * badges.
     */
    private List<ToolsBoxModel> toolsBoxList;

    private OperationDialog adDialogView;

    private OperationView bottomAdView;

    /**
     * One static light-grey drawable, used as the Glide placeholder for both tool icons and brand
     * logos.
     */
    public static ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    // 文字链广告位ID
    public static final String[] adIds = {"1177", "1178", "1179"};

    /**
     * The type is stored under "extra_type". A missing argument bundle makes onCreateView fall
     * back to 1001.
     */
    public static Fragment newInstance(int type){
        Fragment fragment = new FragmentCarTypeList();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers with EventBus once per fragment, matched by the unregister in onDestroy. The Glide
     * request manager follows this fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        glideManager = Glide.with(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so views, adapters and network loads
        // are set up only on the first call.
        if (rootView == null) {
            context = inflater.getContext();
            // Must be assigned before initViews, because the pull-to-refresh handler and the
            // notify methods use it.
            broadcastManager = LocalBroadcastManager.getInstance(context);
            toolsBoxManager = new ToolsBoxRepository(context, new ToolsBoxClassifier());
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.bj_fragment_cartype_pick, null);
            Bundle args = getArguments();
            if(args != null){
                carType = args.getInt("extra_type", 1001); //1000带“全部车型”入口，1001带头部视图
            }else {
                // With no arguments, falls back to the header variant, the same as the getInt
                // default.
                carType = 1001;
            }
            initViews();
        } else {
            // A reused root may still be attached to the previous container, and returning it
            // while attached would fail when it is added again, so it is detached first.
            if (rootView.getParent()!= null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * The order matters. initListViews creates the adapters, the drawer and the header views that
     * the later load callbacks and listeners touch, so it must run before loadBrandList,
     * loadCarTypeData and the listener setup below.
     */
    private void initViews() {
        //隐私合规弹窗
        requestPrivacyInfo();

        // The operation dialog is created only outside the Transfer flavor. Its id is chosen by
        // whether the courier client's app name matches the bj_tt_app_name string.
        if(!AppFlavor.Transfer.getValue().equals(AppConfig.getInstance().getAppType())
        && getContext() != null) {
            if (getContext().getResources().getString(R.string.bj_tt_app_name).equals(CourierManager.getInstance().getClient().getAppName())) {
                adDialogView = new OperationDialog(getContext(), getContext().getResources().getString(R.string.bj_tt_main_ad_dialog_id), new OperationClickProvider());
            } else {
                adDialogView = new OperationDialog(getContext(), getContext().getResources().getString(R.string.bj_main_ad_dialog_id), new OperationClickProvider());
            }
        }

        refreshLayout = rootView.findViewById(R.id.ptrframelayout);

        depreciateView = rootView.findViewById(R.id.depreciate_view);
        tipContainer = rootView.findViewById(R.id.fl_tip);

        ptrHeader = new RefreshHeaderView(context);

        refreshLayout.setHeaderView(ptrHeader);
        refreshLayout.addPtrUIHandler(ptrHeader);
        // Each refresh registers the completion receiver again. The receiver unregisters itself
        // once both readiness flags are set, so there is one registration per refresh.
        ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                broadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.android.action.REFRESH_COMPLETE"));

                loadCarTypeData();
                loadBrandList();
                if (infoBanner != null) {
                    infoBanner.refreshAd();
                    infoBanner.onResume();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh works only in the 1001 variant, and only when the default
                // handler finds the content scrolled to the top.
                return carType == 1001 && super.checkCanDoRefresh(frame, content, header);
            }
        };
        refreshLayout.setPtrHandler(ptrHandler);
        // Keeps horizontal swipes from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);

        if(getActivity() != null) {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        subAdBanner = rootView.findViewById(R.id.sub_ad);
        // The sub banner is configured unless the remote common value "qcp_ad_close" is "1" and
        // the app code is "010" at the same time. Either condition alone still configures it.
        if(!("1".equals(ConfigManager2.getInstance().getCommonValue("qcp_ad_close")) && "010".equals(AppConfig.appCode))) {
            // The ad-id set defaults to SUB_AD_DEFAULT and is swapped for the driving-test or
            // violations set when the app type matches that flavor.
            String[] ads = AdIds.SUB_AD_DEFAULT;
            if (AppFlavor.DrivingTest.getValue().equals(AppConfig.getInstance().getAppType())) {
                ads = AdIds.SUB_AD_DRIVING_TEST;
            } else if (AppFlavor.QueryViolations.getValue().equals(AppConfig.getInstance().getAppType())) {
                ads = AdIds.SUB_AD_VIOLATIONS;
            }
            subAdBanner.setIds(ads);
            subAdBanner.setScale(0.20300752f);
        }
        initListViews();
        loadBrandList();
        loadCarTypeData();
        loadDepreciateView();
        // The bottom operation icon exists only outside the Transfer flavor. Its id follows the
        // same app-name check as the dialog.
        if(!AppFlavor.Transfer.getValue().equals(AppConfig.getInstance().getAppType())) {
            bottomAdView = rootView.findViewById(R.id.adImageView);
            if (getContext().getResources().getString(R.string.bj_tt_app_name).equals(CourierManager.getInstance().getClient().getAppName())) {
                bottomAdView.setOperationId(getString(R.string.bj_tt_main_bottom_ad_icon_id));
            } else {
                bottomAdView.setOperationId(getString(R.string.bj_main_bottom_ad_icon_id));
            }
            bottomAdView.setProvider(new OperationClickProvider());
        }
        // conditionMoreClose and drawerLayout are not null here only because initListViews has
        // already run.
        conditionMoreClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        // The header banner is paused while the right drawer covers the list and resumed when it
        // closes.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if(infoBanner != null) {
                    infoBanner.onPause();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(infoBanner != null) {
                    infoBanner.onResume();
                }
                // The drawer is locked closed again on close, so a swipe cannot open it. Only a
                // brand tap unlocks and opens it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    //请求隐私信息
    private void requestPrivacyInfo() {
        // The dialog is shown only when the response has data with a non-empty title and content.
        // A failed request only checks whether the activity is finished and shows nothing.
        ApiFactory.create(BaojiaApi.class).getPrivacyAgreementDoc()
                .enqueue(new Callback<ApiResponse<PrivacyAgreementModel>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PrivacyAgreementModel>> call, Response<ApiResponse<PrivacyAgreementModel>> response) {
                        // The callback can arrive after the host activity has finished, and then
                        // no dialog may be shown.
                        if(ActivityUtils.isFinished(getActivity())) {
                            return;
                        }
                        ApiResponse<PrivacyAgreementModel> result = response.body();
                        if(result != null){
                            PrivacyAgreementModel privacyInfo = result.data;
                            if (privacyInfo == null
                                    || TextUtils.isEmpty(privacyInfo.getTitle())
                                    || TextUtils.isEmpty(privacyInfo.getContent())) {
                                return;
                            }
                            showPrivacyDialog(privacyInfo);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PrivacyAgreementModel>> call, Throwable t) {
                        if(ActivityUtils.isFinished(getActivity())) {
                            return;
                        }
                    }
                });
    }

    //显示隐私对话框
    private void showPrivacyDialog(PrivacyAgreementModel info) {
        // The dialog needs a live activity to attach to.
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("protocol_title", info.getTitle());
        bundle.putString("protocol_content_text", info.getContent());

        // The agree and decline callbacks both take the dialog and button index. Agree also
        // reports acceptance to the server.
        CLPrivacyAgreementDialog.Companion.show(
                getActivity(), bundle,
                this::onPrivacyAgreed,
                (dialog, which) -> onPrivacyDeclined(dialog, which));
    }

    //隐私协议-同意
    private void onPrivacyAgreed(DialogInterface dialog, int which) {
        // 上报同意
        ApiFactory.create(BaojiaApi.class)
                .submitPrivacyAgreement("1")
                .enqueue(new Callback() {
                    // The submission result is ignored in both callbacks. Only the local tracking
                    // event below records the tap.
                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
        EventTracker.onEvent(getActivity(), "736_ystcV1.1.2", "同意点击");
    }

    //隐私协议-不同意
    private void onPrivacyDeclined(DialogInterface dialog, int which) {
        // Decline only logs the tap. Nothing is sent to the server and the fragment keeps working.
        EventTracker.onEvent(getActivity(), "736_ystcV1.1.2", "不同意点击");
    }

    /**
     * Also called from onResume when FollowCarUtils reports that a refresh is needed, so the
     * depreciation view can be reloaded many times.
     */
    private void loadDepreciateView()
    {
        ApiFactory.create(BaojiaApi.class).getDepreciateMain()
                .enqueue(new Callback<DepreciateMainResponse>() {
            @Override
            public void onResponse(Call<DepreciateMainResponse> call, Response<DepreciateMainResponse> response) {

                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;

                DepreciateMainResponse result = response.body();
                if(result != null) {
                    depreciateView.setMainView(result.data);
                }
            }

            @Override
            public void onFailure(Call<DepreciateMainResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Depends on initViews having set drawerLayout. The header banner resumes only while the
     * drawer is closed, and the sub banner only while it is open, matching what the drawer
     * listener does.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!drawerLayout.isDrawerOpen(Gravity.END)) {
            if (infoBanner != null) {
                infoBanner.onResume();
            }
        }
        if(subAdBanner != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            subAdBanner.onResume();
        }
    }

    /**
     * Pauses every ad view that was created. Null checks cover flavors and variants that never
     * built them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (infoBanner != null) {
            infoBanner.onPause();
        }
        if(subAdBanner != null) {
            subAdBanner.onPause();
        }

        if (adDialogView != null) {
            adDialogView.pause();
        }
        if(bottomAdView != null){
            bottomAdView.pause();
        }
    }

    /**
     * Shows cached tools at once, then asks the server for header data. Both the success and
     * failure paths set the two readiness flags, so a pending pull-to-refresh always ends.
     */
    private void loadCarTypeData() {
        // 先获取本地缓存
        toolsBoxList = toolsBoxManager.getLocalTools();
        // Cached tools are drawn only in the 1001 variant, because the tool grids exist only
        // there.
        if (carType == 1001 && !toolsBoxList.isEmpty()) {
            showToolsBox(toolsBoxList);
        }

        carApi.getTag(AppConfig.appSource, AppConfig.appCode)
                .enqueue(new Callback<HomeTagResponse>() {
            @Override
            public void onResponse(Call<HomeTagResponse> call, Response<HomeTagResponse> response) {
                if(getActivity() == null) {
                    return;
                }

                HomeTagResponse result = response.body();
                // Header content is touched only in the 1001 variant, and only when the response
                // code is 1 and data is present. Otherwise the code skips to the readiness
                // notifications.
                if(carType == 1001 && result != null && result.getCode() == 1 && result.data != null){
                    // Outside the Transfer flavor, shop links and the short hot tag are shown or
                    // hidden from the response. In the Transfer flavor, the recommended-series
                    // widget instead gets its margins removed.
                    if (!AppFlavor.Transfer.getValue().equals(AppConfig.getInstance().getAppType())) {
                        HomeTagResponse.LinkList linklist = result.data.linklist;
                        if (linklist != null && linklist.data != null && linklist.data.size() != 0) {
                            shopView.setInitView(linklist);
                            shopView.setVisibility(View.VISIBLE);
                        } else {
                            shopView.setVisibility(View.GONE);
                        }

                        ShortTips shortTips = result.data.shorttips;
                        if (shortTips != null) {
                            hotTagView.setVisibility(View.VISIBLE);
                            String url = shortTips.title;
                            // The hot tag view stays visible even when the tip title is empty. Its
                            // text and jump URL are then left unchanged.
                            if (!TextUtils.isEmpty(url)) {
                                hotTagView.setHotContentText(url);
                                hotTagView.setJumpUrl(shortTips.url);
                            }
                        } else {
                            hotTagView.setVisibility(View.GONE);
                        }
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotSeriesWidget.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.setMargins(0, 0, 0, 0);
                            hotSeriesWidget.setLayoutParams(layoutParams);
                        }
                    }

                    List<ToolsBoxModel> boxList = result.data.boxList;
                    if (carType == 1001 && boxList != null && boxList.size() > 0) {
                        // 后台同步工具箱数据
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                            syncToolsBox(boxList);
                        });
                    }

                    if(result.data.conditionTag != null && result.data.conditionTag.size() > 0) {
                        // The widget is made visible when either tag list is non-empty. An empty
                        // list leaves its visibility as it was.
                        if(hotSeriesWidget.getVisibility() == View.GONE) {
                            hotSeriesWidget.setVisibility(View.VISIBLE);
                        }
                        hotSeriesWidget.setConditionLayout(result.data.conditionTag);
                    }

                    if(result.data.competitionTag != null && result.data.competitionTag.size() > 0) {
                        if(hotSeriesWidget.getVisibility() == View.GONE) {
                            hotSeriesWidget.setVisibility(View.VISIBLE);
                        }
                        hotSeriesWidget.setSeriesLayout(result.data.competitionTag);
                    }

                    // The listener captures this response. Click positions index straight into
                    // competitionTag and conditionTag as they were delivered here.
                    hotSeriesWidget.setOnClickItemListener(new SelectHotCarSeriesWidget.OnClickItemListener() {
                        @Override
                        public void onSeriesClick(View v, int position) {
                            if(result.data == null || result.data.competitionTag == null || result.data.competitionTag.size() == 0){
                                return;
                            }
                            if(result.data.competitionTag.get(position) == null) {
                                return;
                            }
                            HomeTagResponse.CompetitionSeries item = result.data.competitionTag.get(position);
                            EventTracker.onEvent(context, "732_bjnewindexV1.1.0", "推荐车系_" + item.AliasName);

                            // Opens the series detail using the tapped position as a string and
                            // the current referrer. No brand info is passed.
                            CarInfoMainActivity.start(getActivity(), item.AliasName, item.SerialID, String.valueOf(position), referrer, null);
                        }

                        @Override
                        public void onConditionClick(View v, int position) {
                            if(result.data == null || result.data.conditionTag == null || result.data.conditionTag.size() == 0){
                                return;
                            }
                            if(result.data.conditionTag.get(position) == null) {
                                return;
                            }

                            ConditionTag item = result.data.conditionTag.get(position);
                            EventTracker.onEvent(context, "732_bjnewindexV1.1.0", "筛选条件_" + item.getName());

                            // A non-empty URL takes precedence over the type and value fields.
                            if (!TextUtils.isEmpty(item.getUrl())) {
                                UrlRouter.openUrl(getActivity(), item.getUrl(), null);
                                return;
                            }

                            // Type 1 passes the value as a string filter with 0. Type 2 parses the
                            // value as an int, and a value that does not parse is silently
                            // ignored. Type 3 maps fixed keywords to screens, and an unknown
                            // keyword does nothing.
                            if(item.getType() == 1) {
                                BaojiaContainerActivity.startPickCarResult(getContext(), item.getValue(), 0);
                            } else if(item.getType() == 2) {
                                try {
                                    BaojiaContainerActivity.startPickCarResult(getContext(), "", Integer.parseInt(item.getValue()));
                                } catch (Exception ignored) { }
                            } else if (item.getType() == 3){
                                switch (item.getValue()) {
                                    case "hot":
                                        startActivity(new Intent(context, MulitTypeCarRankActivity.class));
                                        break;
                                    case "redu":
                                        DepreciateActivity.start(context, "", "");
                                        break;
                                    case "energy":
                                        // "energy" opens the same result screen as types 1 and 2,
                                        // with an empty string and -1.
                                        BaojiaContainerActivity.startPickCarResult(getContext(), "", -1);
                                        break;
                                    case "suv":
                                        BaojiaContainerActivity.startCarTypeSuv(context);
                                        break;
                                }
                            }
                        }
                    });
                }

                // Reached whether or not the response was usable, so a pull-to-refresh always gets
                // both flags from the tag request.
                notifyCarListReady();
                notifyToolsBoxReady();
                // A successful response of any kind hides the page alert, even if the brand list
                // failed earlier.
                if(alertView != null) {
                    alertView.hide();
                }
            }

            @Override
            public void onFailure(Call<HomeTagResponse> call, Throwable t) {
                // The finished check comes before the notifications, so a refresh started on a
                // finished activity is never completed.
                if(ActivityUtils.isFinished(getActivity())) {
                    return;
                }

                notifyToolsBoxReady();
                notifyCarListReady();
                // Shows a short network-failure toast. The cached tool grid drawn earlier stays on
                // screen.
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on a pool thread. The repository stores the server list, the merged local list is read
     * back into the shared field, and only then is the redraw posted to the main thread.
     */
    private void syncToolsBox(List<ToolsBoxModel> boxList) {
        toolsBoxManager.syncTools(boxList);
        // 同步完成数据
        toolsBoxList = toolsBoxManager.getLocalTools();
        // 刷新入口
        mainHandler.post(() -> refreshToolsBox());
    }

    /**
     * Runs on the main thread through mainHandler, because it touches RecyclerView adapters and
     * the courier tab badge.
     */
    private void refreshToolsBox() {
        // 刷新工具入口
        showToolsBox(toolsBoxList);
        // 刷新tab角标
        updateTabBadge(toolsBoxList);
    }

    /**
     * Counts tools whose badge equals 1 and sets that number on this app's tab. For example,
     * badges 1, 0, 1 give 2. Nothing happens when UrlRouter has no courier client.
     */
    private void updateTabBadge(List<ToolsBoxModel> tools) {
        if (UrlRouter.courierClient != null) {
            int count = 0;
            for (ToolsBoxModel tool : tools) {
                if (1 == tool.getBadge()) {
                    count++;
                }
            }
            UrlRouter.courierClient.setTabBadge(AppConfig.tabId, count);
        }
    }

    /**
     * Created when the field is initialized and bound to the main looper, so background work can
     * post UI updates through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Name of the SharedPreferences file that holds per-brand "hide_brand_tip" flags.
     * loadBrandList clears the file when the server's version code goes down.
     */
    private final String hideRedPointKey = "hide_red_point";

    /**
     * Each flag is set by its notify method and reset by the receiver once both are true. As the
     * code stands, both are set by the callbacks of loadCarTypeData.
     */
    private boolean toolsBoxReady = false;
    private boolean carListReady = false;

    /**
     * Sets the flag before broadcasting, so the receiver sees the new value when the broadcast is
     * delivered.
     */
    private void notifyToolsBoxReady() {
        toolsBoxReady = true;
        broadcastManager.sendBroadcast(new Intent("com.android.action.REFRESH_COMPLETE"));
    }

    private void notifyCarListReady() {
        carListReady = true;
        broadcastManager.sendBroadcast(new Intent("com.android.action.REFRESH_COMPLETE"));
    }

    /**
     * With more than four tools, the first four fill the top grid and the rest fill the lower
     * grid. For example, seven tools give a top row of 4 and a lower grid holding 3. With four or
     * fewer, the top grid holds all of them with one column each and the lower grid is emptied.
     * For example, three tools give three columns.
     */
    private void showToolsBox(List<ToolsBoxModel> boxList) {
        if (boxList.size() > 4) {
            List<ToolsBoxModel> firstRow = boxList.subList(0, 4);
            extraFunctionView.setVisibility(View.VISIBLE);
            // firstRow is a four-item sublist at this point, so the else branch sets a span count
            // of 4.
            if (firstRow.size() > 4) {
                extraLayoutManager.setSpanCount(4);
            } else {
                extraLayoutManager.setSpanCount(firstRow.size());
            }
            extraAdapter.clearTools();
            extraAdapter.addTools(firstRow);
            extraAdapter.notifyDataSetChanged();

            // The lower grid gets everything after index 3. The adapters copy the items into their
            // own lists, so these sublist views are not kept.
            List<ToolsBoxModel> boxModels = boxList.subList(4, boxList.size());

            extraFunctionBelowView.setVisibility(View.VISIBLE);
            // Also tests firstRow, so the lower grid uses the same four columns as the top grid.
            if (firstRow.size() > 4) {
                belowLayoutManager.setSpanCount(4);
            } else {
                belowLayoutManager.setSpanCount(firstRow.size());
            }
            belowAdapter.clearTools();
            belowAdapter.addTools(boxModels);
            belowAdapter.notifyDataSetChanged();
        } else {
            // Takes a sublist view of the whole list, so boxList holds the same items.
            boxList = boxList.subList(0, boxList.size());
            extraFunctionView.setVisibility(View.VISIBLE);
            if (boxList.size() > 4) {
                extraLayoutManager.setSpanCount(4);
            } else if (boxList.size() > 0){
                extraLayoutManager.setSpanCount(boxList.size());
            } else{
                // An empty list leaves the top grid's span count unchanged and sets only the lower
                // grid's span count to 1.
                belowLayoutManager.setSpanCount(1);
            }
            extraAdapter.clearTools();
            extraAdapter.addTools(boxList);
            extraAdapter.notifyDataSetChanged();

            // The lower grid is emptied, so tools left from an earlier longer list do not remain.
            belowAdapter.clearTools();
            belowAdapter.notifyDataSetChanged();
        }
    }

    private LocalBroadcastManager broadcastManager;
    /**
     * Registered only while a pull-to-refresh is running. Every broadcast that arrives before both
     * flags are set is ignored, and the last one ends the refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flags are reset only here, after both are true, so the next refresh needs two
            // fresh notifications.
            if (toolsBoxReady && carListReady) {
                broadcastManager.unregisterReceiver(this);
                refreshLayout.refreshComplete();
                toolsBoxReady = false;
                carListReady = false;
            }
        }
    };

    /**
     * Looks up the drawer, the list, the alerts and the sidebar. In the 1001 variant it also
     * builds the list header. It then wires the brand adapter and the drawer's series list.
     */
    private void initListViews() {
        sideBar = rootView.findViewById(R.id.sidebar);

        rightDrawerLayout = rootView.findViewById(R.id.right_drawer_layout);

        updateRightDrawerWidth();

        alertView = rootView.findViewById(R.id.bj_alert);
        subAlertView = rootView.findViewById(R.id.subAlert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // 0x11 alpha is about 7% black, so the list stays visible behind the open drawer.
        drawerLayout.setScrimColor(0x11000000);
        // Locked closed until a brand row is tapped, which unlocks it and opens it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        carListView = rootView.findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);
        conditionMoreTitle = (TextView) rootView.findViewById(R.id.condition_more_title);
        conditionMoreClose = (TextView) rootView.findViewById(R.id.condition_more_close);

        // Only the 1001 variant gets this header. In the 1000 variant the header fields, banner,
        // tool grids and tag widgets all stay null.
        if(carType == 1001) {
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_header_findcar, null);
            topTipView = headView.findViewById(R.id.ttview);
            topBarLayout = headView.findViewById(R.id.rlTop);
            TextView searchText = headView.findViewById(R.id.tvSearch);
            ImageView camera = headView.findViewById(R.id.iv_car_camera);
            if(getContext() != null) {
                // The camera shortcut is shown only when the courier client's app name equals the
                // bj_cwz_app_name string.
                if(getContext().getResources().getString(R.string.bj_cwz_app_name).equals(CourierManager.getInstance().getClient().getAppName())) {
                    camera.setVisibility(View.VISIBLE);
                }else {
                    camera.setVisibility(View.GONE);
                }
            }
            topBarLayout.setOnClickListener(this);
            camera.setOnClickListener(this);
            hotTagView = headView.findViewById(R.id.ht_view);
            shopView = headView.findViewById(R.id.sv_view);
            adTextLinkLayout = headView.findViewById(R.id.linearlayout_ad_text_link);
            adTextLinkSwitcher = headView.findViewById(R.id.textswitcher_ad_text_link);
            // Starts the text-link ad request right after its views are looked up, because its
            // callback uses them.
            loadAdTextLinks();

            infoBanner = headView.findViewById(R.id.ad_info_view);
            hotSeriesWidget = headView.findViewById(R.id.shc_car);
            // The header is added before the adapter is set and is not selectable. That is why the
            // sidebar's letter positions add getHeaderViewsCount.
            carListView.addHeaderView(headView, null, false);
            extraFunctionView = headView.findViewById(R.id.recyclerview_extra_function);
            extraFunctionBelowView = headView.findViewById(R.id.recyclerview_extra_function_below);
            // 禁用嵌套滚动
            extraFunctionView.setNestedScrollingEnabled(false);
            extraFunctionBelowView.setNestedScrollingEnabled(false);
            extraAdapter = new ExtraFunctionAdapter();
            belowAdapter = new ExtraFunctionAdapter();
            extraFunctionView.setAdapter(extraAdapter);
            extraFunctionBelowView.setAdapter(belowAdapter);

            // Both grids start with four columns. showToolsBox changes the span count to fit the
            // number of tools.
            extraLayoutManager = new GridLayoutManager(context, 4);
            belowLayoutManager = new GridLayoutManager(context, 4);

            extraFunctionView.setLayoutManager(extraLayoutManager);
            extraFunctionBelowView.setLayoutManager(belowLayoutManager);

            // Runs after infoBanner has been looked up above, because applyAdIds sets ids on it.
            applyAdIds();

        }
        brandAdapter = new BrandSectionAdapter();
        carListView.setAdapter(brandAdapter);
        // The sidebar gets both the list and the adapter, which supplies letter-to-position
        // lookups through LetterPositionProvider.
        sideBar.bind(carListView, brandAdapter);
        carSubList = rootView.findViewById(R.id.car_sub_list);

        // The header variant builds the series adapter with true and the other variant with false.
        if(carType == 1001) {
            subListAdapter = new CarModelAdapter(context, true);
        }else {
            subListAdapter = new CarModelAdapter(context, false);
        }
        carSubList.setAdapter(subListAdapter);
        carSubList.setOnItemClickListener((parent, view, position, id) -> {
            EventTracker.onEvent(getActivity(), "736_cxlbdjV1.1.2", "车系列表点击");
            // Turns the ListView position into an adapter index by subtracting any header views.
            int headerViewsCount = carSubList.getHeaderViewsCount();
            CarModel item = subListAdapter.getSeries(position - headerViewsCount);
            // The brand info carries the name of the last tapped brand, set in the brand row click
            // before the series list was loaded.
            CarBrandInfo brand = new CarBrandInfo();
            brand.setBrand(brandName);
            CarInfoMainActivity.start(getActivity(), item.getAliasName(), item.getSerialID(), String.valueOf(position), referrer, brand);
        });
    }

    /**
     * Flavor checks come first. The carsecretary package name decides only when neither the
     * driving-test nor the violations flavor matched.
     */
    private void applyAdIds() {
        String[] ads = AdIds.INFO_AD_DEFAULT;
        if (AppFlavor.DrivingTest.getValue().equals(AppConfig.getInstance().getAppType())) {
            ads = AdIds.INFO_AD_DRIVING_TEST;
        } else if (AppFlavor.QueryViolations.getValue().equals(AppConfig.getInstance().getAppType())) {
            ads = AdIds.INFO_AD_VIOLATIONS;
        } else if ("com.dratetia.carsecretary".equals(AppConfig.getInstance().getPackageName())) {
            ads = AdIds.INFO_AD_SECRETARY;
        }
        infoBanner.setIds(ads);
        updateAdScale();
    }

    /**
     * Scale is banner height over screen width. For example, if 100dp is 300px on a 1080px-wide
     * screen, the scale is 300 / 1080 ≈ 0.278.
     */
    private void updateAdScale() {
        int bannerHeight = DensityUtils.dpToPx(100.0F);
        int width = getResources().getDisplayMetrics().widthPixels;
        infoBanner.setScale((float) bannerHeight / width);
    }

    private void updateRightDrawerWidth() {
        ViewGroup.LayoutParams params = rightDrawerLayout.getLayoutParams();
        // The drawer takes 80% of the current screen width, for example 864px on a 1080px screen.
        // The cast truncates the fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        rightDrawerLayout.setLayoutParams(params);
    }

    /**
     * 加载文字链广告
     */
    private void loadAdTextLinks() {
        // Joins the ids into "1177,1178,1179" by adding a comma after each one and then cutting
        // off the last character.
        StringBuilder ids = new StringBuilder();
        ids.setLength(0);
        for (String id : adIds) {
            ids.append(id);
            ids.append(",");
        }
        String adId = ids.substring(0, ids.length() - 1);
        AdExposureReporter.getInstance().getAds(adId)
                .enqueue(new Callback<AdGroup>() {
            @Override
            public void onResponse(Call<AdGroup> call, Response<AdGroup> response) {
                AdGroup result = response.body();
                // Nothing changes when the body or its data map is empty. If the code is not 0,
                // the text links are hidden. With code 0, they are shown only when at least one ad
                // has status 0, and otherwise their visibility stays as it was.
                if(result != null && result.getData() != null && result.getData().size() > 0){
                    try {
                        if (result.getCode() == 0 && !result.getData().isEmpty()) {
                            boolean flag = false;
                            for (Map.Entry<String, AdModel> entry : result.getData().entrySet()) {
                                if (entry.getValue().getStatus() == 0) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                if (adTextLinkLayout != null) {
                                    adTextLinkSwitcher.setData(result);
                                    adTextLinkLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (adTextLinkLayout != null) {
                                adTextLinkLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        if (adTextLinkLayout != null) {
                            adTextLinkLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdGroup> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the drawer title and the loading view, then fetches the brand's series groups. They
     * are flattened into one list, and each series records the group name it came from.
     */
    private void loadCarSeriesList(long masterBrandId, final String brandname, final String refer) {

        conditionMoreTitle.setText(brandname);
        loadingView.setVisibility(View.VISIBLE);
        carApi.getMakeList(masterBrandId).enqueue(new Callback<BrandGroupResponse>() {
            @Override
            public void onResponse(Call<BrandGroupResponse> call, Response<BrandGroupResponse> response) {
                if (getActivity() == null) return;
                hideLoading();
                BrandGroupResponse result = response.body();
                // A missing body, a code other than 1, or no groups shows the empty-data alert in
                // the drawer. The loading view is already hidden at this point.
                if(result == null || result.getCode() != 1 || result.getData() == null || result.getData().isEmpty()) {
                    subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                    return;
                }


                List<CarModel> list = new ArrayList<>();
                for (BrandGroupResponse.BrandGroup c : result.getData()) {
                    if (c.GroupList != null && c.GroupList.size() > 0) {
                        for (CarModel m : c.GroupList) {
                            //记录车系所属的品牌
                            m.setBrandName(c.GroupName);
                            list.add(m);
                        }
                    }
                }
                // When every group is empty, the adapter is left as it was, which is already
                // cleared by the brand click, and the drawer alert is not changed.
                if (list.size() > 0) {
                    subListAdapter.clearData();
                    subListAdapter.addData(list);
                    subListAdapter.notifyDataSetChanged();
                    // The referrer is updated only after a successful load, so series opened from
                    // the drawer report where this list came from.
                    referrer = refer;
                    if (subListAdapter.getCount() > 0) {
                        carSubList.setSelection(0);
                    }
                    if (subListAdapter.getCount() == 0) {
                        subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                    } else {
                        subAlertView.hide();
                    }
                }
            }

            @Override
            public void onFailure(Call<BrandGroupResponse> call, Throwable t) {
                if (getActivity() == null) return;
                hideLoading();
                // On failure, the network alert appears only when the drawer list is empty.
                // Otherwise the existing rows stay visible.
                if (subListAdapter.getCount() == 0) {
                    subAlertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    subAlertView.hide();
                }
            }
            // A helper on the anonymous callback, shared by both outcomes.
            void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On success, the server's version code is compared with the stored one. If it is lower, every
     * per-brand red-point flag is cleared before the sections are built. For example, stored 12
     * and new 10 clears them, while stored 10 and new 12 does not.
     */
    private void loadBrandList() {

        carApi.getMasterBrandList().enqueue(new Callback<CarItemListResponse>() {
            @Override
            public void onResponse(Call<CarItemListResponse> call, Response<CarItemListResponse> response) {
                if (getActivity() == null) return;
                loadingView.setVisibility(View.GONE);
                CarItemListResponse result = response.body();
                if(result != null && result.getCode() == 1) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The default of 0 means no stored code can trigger clearing on the first
                    // successful load.
                    int lastCode = sp.getInt("version_code_car_type_list", 0);
                    int newCode = result.getVersionCode();
                    boolean clearRedPoint = newCode < lastCode;
                    // The new code is always stored, so clearing happens only once for each
                    // decrease.
                    sp.edit().putInt("version_code_car_type_list", newCode).apply();
                    if (clearRedPoint) {
                        getActivity().getSharedPreferences(hideRedPointKey, Context.MODE_PRIVATE)
                                .edit().clear().apply();
                    }

                    buildBrandSections(result);
                }
            }

            @Override
            public void onFailure(Call<CarItemListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // The network alert appears only when no brands have been shown yet. A failed
                // refresh keeps the existing list.
                if (brandAdapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    alertView.hide();
                }
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Groups brands by the first character of their spelling in a TreeMap, so the sections come
     * out sorted by that key. For example, the spellings Aodi, Baoma and Benchi give A:[Aodi] and
     * B:[Baoma, Benchi].
     */
    private void buildBrandSections(CarItemListResponse result) {
        ArrayList<CarMasterModel> brands = result.getData();
        // Sections are built only once. Later successful loads, such as a pull-to-refresh, leave
        // the list as it is instead of appending duplicates.
        if(!brandAdapter.isSectionsEmpty()) {
            return;
        }
        if(brands != null && brands.size() > 0){
            TreeMap<String, List<CarMasterModel>> map = new TreeMap<>();
            for (int i = 0; i < brands.size(); i++) {
                CarMasterModel item = brands.get(i);
                String key = item.getSpelling().substring(0,1);
                if(!map.containsKey(key)) {
                    map.put(key, new ArrayList<CarMasterModel>());
                }
                map.get(key).add(item);
            }
            List<CarMasterModel> fixBrands = new ArrayList<>();
            CarMasterModel all = new CarMasterModel();
            // In the 1000 variant, a leading section holds one synthetic entry whose name and
            // cover photo are both "全部车型". getView checks that cover value to hide the logo, and
            // the click handler treats it as the choice to clear the brand.
            if(carType == 1000) {
                all.setName("全部车型");
                all.setCoverPhoto("全部车型");
                fixBrands.add(all);
                brandAdapter.sections.add(new Pair<>("全部车型", fixBrands));
            }

            Set<String> keys = map.keySet();
            for (String key : keys) {
                List<CarMasterModel> child = map.get(key);
                Pair<String, List<CarMasterModel>> section = new Pair<>(key, child);
                brandAdapter.sections.add(section);
            }

            // Notified once, after every section has been appended.
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resumes the operation dialog and bottom icon, reloads the depreciation view when
     * FollowCarUtils asks for it, and shows the last-follow tip only while the drawer is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adDialogView != null) {
            adDialogView.onResume();
        }
        if(bottomAdView != null){
            bottomAdView.resume();
        }
        if(getContext() != null && FollowCarUtils.needRefresh(getContext())){
            loadDepreciateView();
        }
        if(!drawerLayout.isDrawerOpen(Gravity.END)) {
            showRecentFollowTip();
        }
    }

    /**
     * Pauses the operation dialog, which onPause also does.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adDialogView != null) {
            adDialogView.pause();
        }
    }

    /**
     * LocalBroadcastManager ignores unregistering a receiver that is not registered, so this call
     * is harmless when no refresh is pending. EventBus registration from onCreate is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(infoBanner != null) {
            infoBanner.onDestroy();
        }

        if (subAdBanner != null) {
            subAdBanner.onDestroy();
        }

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
        }

        if(adDialogView != null) {
            adDialogView.release();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Both the banner scale and the drawer width depend on the screen width, so they are
     * recalculated after rotation or a resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateAdScale();
        updateRightDrawerWidth();
    }

    /**
     * Each header view is matched by id. Search opens the car search screen, and the camera opens
     * the identify-car-type route.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rlTop) {
            //搜索车型点击
            EventTracker.onEvent(getContext(), "732_bjnewindexV1.1.0", "搜索点击");
            BaojiaContainerActivity.startSearchCarTypeMain(getActivity());
        }
        if(id == R.id.iv_car_camera) {
            EventTracker.onEvent(getContext(), "732_bjnewindexV1.1.0", "车辆识别");
            UrlRouter.openUrl(getContext(), "autopaiwz://toolkit/identifycartype", null);
        }
    }

    /**
     * Shows a tip for the last followed series at most once. The stored follow is cleared, so
     * later fragments will not repeat it either. The tip slides in, slides out by itself after
     * 5000 ms, and a tap or the close button slides it out at once and cancels the delayed
     * slide-out.
     */
    public void showRecentFollowTip() {
        if (hasShownTip) {
            return;
        }
        final String name = FollowCarUtils.getLastSeriesName(requireContext());
        final String innerId = FollowCarUtils.getLastSeriesId(requireContext());
        // 最近一次关注只显示一次
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(innerId)) {
            return;
        }
        hasShownTip = true;
        FollowCarUtils.clearLastFollow(requireContext());

        // Clears any view left from an earlier tip before the new one is added.
        tipContainer.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bj_car_into_toast, null);
        LinearLayout main = view.findViewById(R.id.ll_main);
        TextView content = view.findViewById(R.id.tv_content);
        ImageView close = view.findViewById(R.id.tv_close);
        TextView check = view.findViewById(R.id.tv_check);
        check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The series name goes into HTML with a colored font tag, so it is rendered as markup, not
        // plain text.
        content.setText(HtmlCompat.fromHtml("您上次关注的<font color='#f8e71c'>" + name + "</font>，多位4S经销商为您报价", HtmlCompat.FROM_HTML_MODE_LEGACY));
        final Animation out = AnimationUtils.makeOutAnimation(getContext(), true);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden only when the slide-out finishes, so the animation stays
                // visible while it runs.
                tipContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The same runnable is posted for the auto slide-out and later removed by the tap and
        // close handlers, so the tip is not animated out twice.
        final Runnable r = () -> startTipAnimation(out);
        main.setOnClickListener(v -> onRecentTipClicked(name, innerId, out, r, v));

        close.setOnClickListener(v -> onRecentTipClosed(out, r, v));

        tipContainer.addView(view);
        tipContainer.postDelayed(r, 5000);
        Animation in = AnimationUtils.makeInAnimation(getContext(), false);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container becomes visible when the slide-in starts, which undoes the GONE
                // set by an earlier slide-out.
                tipContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipContainer.startAnimation(in);
    }

    private void startTipAnimation(Animation animation) {
        tipContainer.startAnimation(animation);
    }

    /**
     * Logs the tap and opens the series with referrer "innerLink", position "0" and an empty brand
     * info. It then slides the tip out and cancels the pending auto slide-out.
     */
    private void onRecentTipClicked(String name, String innerId, Animation out, Runnable r, View v) {
        EventTracker.onEvent(context, "732_bjnewindexV1.1.0", "上次关注运营位点击");
        CarInfoMainActivity.start(getContext(), name,
                innerId, "0", "innerLink", new CarBrandInfo());
        tipContainer.startAnimation(out);
        tipContainer.removeCallbacks(r);
    }

    /**
     * Slides the tip out at once and removes the delayed slide-out.
     */
    private void onRecentTipClosed(Animation out, Runnable r, View v) {
        tipContainer.startAnimation(out);
        tipContainer.removeCallbacks(r);
    }


    /**
     * EventBus subscriber. It acts only on events whose value is "series_name", and uses the
     * event's key as the series name shown in the top tip.
     */
    @Subscribe
    public void getAskPriceEvent(KeyValue event) {
        if (TextUtils.equals(event.value,"series_name")){
            topTipView.setHotContentText(String.format("免费询价的 <font color='#6A94EC'>%s</font> 提交成功，专业顾问即将来电", event.key));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder() {
            super(null);
        }
    }

    /**
     * Backs both tool grids. Each instance owns its own copy of the tools it was given, and rows
     * are padded so that the last grid row is full.
     */
    private class ExtraFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ToolsBoxModel> tools = new ArrayList<>();

        /**
         * Positions past the real tools return null. bindHolder hides those padding cells.
         */
        public ToolsBoxModel getTool(int position) {
            if (position >= tools.size()) {
                return null;
            }
            return tools.get(position);
        }

        public void addTools(List<ToolsBoxModel> list) {
            tools.addAll(list);
        }

        public void clearTools() {
            tools.clear();
        }

        @Override
        public ExtraFunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ExtraFunctionHolder) holder, position);
        }

        /**
         * Four or fewer tools are returned as they are. Above four, the count is rounded up to a
         * multiple of four, so 6 becomes 8, 8 stays 8 and 9 becomes 12.
         */
        @Override
        public int getItemCount() {
            int size = tools.size();
            if (size <= 4) {
                return size;
            }
            int mod = size % 4;
            if (mod == 0) {
                return size;
            }
            return size + 4 - mod;
        }

        public ExtraFunctionHolder createHolder(ViewGroup view, int viewType) {
            View itemView = LayoutInflater.from(view.getContext())
                    .inflate(R.layout.bj_item_extra_function, view, false);
            return new ExtraFunctionHolder(itemView);
        }

        /**
         * Hides padding cells, loads the icon, sets the title and red point, and rebinds the click
         * handler on every bind so it always holds the current tool.
         */
        public void bindHolder(ExtraFunctionHolder holder, int position) {
            ToolsBoxModel tool = getTool(position);
            if (tool == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            String icon = tool.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                // Only icons ending in "jpg" are rewritten to a 100×100 sized URL. Other formats
                // are loaded as they are.
                if (icon.endsWith("jpg")) {
                    icon = ImageUrlHelper.buildSizedUrl(new ImageSize(100, 100), icon, 0);
                }
                glideManager.load(icon)
                        .placeholder(placeholderDrawable)
                        .into(holder.iconView);
            }
            holder.titleView.setText(tool.getName());
            // A null badge counts as 0, so only a badge of exactly 1 shows the red point.
            final int redPoint = tool.getBadge() == null ? 0 : tool.getBadge();
            holder.redPointView.setVisibility(1 == redPoint ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener((v) -> onToolClicked(tool, redPoint, holder, v));
        }

        /**
         * Opens the tool's command through UrlRouter, passing its inject-JS string in the bundle,
         * and saves the tool through the repository. If the red point was shown, it is hidden and
         * the tab badge is recounted from toolsBoxList.
         */
        private void onToolClicked(ToolsBoxModel tool, int redPoint, ExtraFunctionHolder h
                , View v) {
            Bundle b = new Bundle();
            b.putString("extra_inject_js", tool.getInjectJs());
            UrlRouter.openUrlWithBundle(v.getContext(), tool.getCmd(), "", b);
            ToolsBoxRepository.saveTool(v.getContext(), tool);
            if (1 == redPoint) {
                h.redPointView.setVisibility(View.GONE);
                updateTabBadge(toolsBoxList);
            }
            EventTracker.onEvent(context, "732_bjnewindexV1.1.0", tool.getName());
        }
    }

    /**
     * Caches the icon, title and red-point views looked up from one grid cell.
     */
    private static class ExtraFunctionHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView redPointView;

        private ExtraFunctionHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageview_function);
            titleView = (TextView) itemView.findViewById(R.id.textview_function);
            redPointView = itemView.findViewById(R.id.imageview_red_point);
        }
    }

    /**
     * Lays sections out flat: each section takes one header row followed by its brands. For
     * example, sections A with 2 brands and B with 3 give positions 0 for header A, 1–2 for A's
     * brands, 3 for header B and 4–6 for B's brands, 7 rows in total.
     */
    class BrandSectionAdapter extends BaseAdapter implements SectionIndexer,StickyListSideBar.LetterPositionProvider,
            PinnedSectionListView.PinnedSectionListAdapter{

        /**
         * Filled only by buildBrandSections. Each pair holds a section key and its brands.
         */
        List<Pair<String, List<CarMasterModel>>> sections = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getBrand(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isSectionsEmpty(){
            return sections == null || sections.size() == 0;
        }

        /**
         * The header of section i sits at the total size of all earlier sections plus i. In the
         * A(2), B(3) example, position 3 matches at i = 1, since 2 + 1 = 3, so it is a header.
         */
        @Override
        public int getItemViewType(int position) {
            // 偏移量
            int sectionPosition = 0;

            for (int i = 0; i < sections.size(); i++) {
                // 判断是否为节头
                if (position == sectionPosition + i) {
                    // 节头
                    return 1;
                }

                sectionPosition += sections.get(i).second.size();
            }

            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * All brands plus one header row per section, so A(2) and B(3) give 5 + 2 = 7.
         */
        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count + sections.size();
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {

            if (getItemViewType(position) == 1) {
                return getHeaderView(position, rowView, parent);
            }

            BrandHolder holder;
            if (rowView == null) {
                // Casts the stored context to Activity. It came from the inflater in onCreateView,
                // which is the host activity's context.
                rowView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bj_layout_new_row_brand_item, null);
                holder = new BrandHolder().bindViews(rowView);
                rowView.setTag(holder);
            } else {
                holder = (BrandHolder) rowView.getTag();
            }
            final CarMasterModel entry = getBrand(position);

            // The listener is set again on every bind, so recycled rows act on the brand they now
            // show.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlocks the drawer so it can be opened in code. The drawer listener locks it
                    // again when it closes.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // In the 1000 variant, position 1 is the single all-models entry, just below
                    // its header at 0. Picking it stores an empty brand and finishes the activity
                    // with RESULT_OK.
                    if (carType == 1000 && position == 1) {
                        AppPreferences.saveString(context, "car_brand_id", null);
                        AppPreferences.saveString(context, "car_brand_name", "");
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    } else {
                        EventTracker.onEvent(context, "582_pplb", entry.getName());
                        drawerLayout.openDrawer(rightDrawerLayout);
                        // The old series are cleared before the request, so the drawer never shows
                        // another brand's list while loading.
                        subListAdapter.clearData();
                        subListAdapter.notifyDataSetChanged();
                        brandName = entry.getName();
                        loadCarSeriesList(entry.getMasterID(), entry.getName(), "homeBrandList");
                        BrandSectionAdapter.this.notifyDataSetChanged();
                    }

                    // Runs for both branches and saves a hide flag keyed by the tapped brand's
                    // master id. This file is cleared again when the server's version code goes
                    // down.
                    v.getContext().getSharedPreferences(hideRedPointKey, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("hide_brand_tip" + entry.getMasterID(), true)
                            .apply();
                }
            });

            if (entry != null) {
                holder.brandNameView.setText(entry.getName());

                // The synthetic all-models entry is recognized by its cover text and shown without
                // a logo. A null cover leaves the image view as the recycled row had it.
                if ("全部车型".equals(entry.getCoverPhoto())) {
                    holder.brandImage.setVisibility(View.GONE);
                } else if (entry.getCoverPhoto() != null) {
                    holder.brandImage.setVisibility(View.VISIBLE);
                    // The cover URL's "{0}" placeholder is replaced with "1" before loading.
                    String cover = entry.getCoverPhoto().replace("{0}", "1");
                    glideManager.load(cover)
                            .placeholder(placeholderDrawable)
                            .into(holder.brandImage);
                }
                String indicator = entry.getTagurl();
                if (!TextUtils.isEmpty(indicator)) {
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    // Tag images not ending in ".png" are turned into a 100×100 sized URL.
                    if (!indicator.endsWith(".png")) {
                        indicator = ImageUrlHelper.buildSizedUrl(new ImageSize(100, 100), indicator, 0);
                    }
                    glideManager.load(indicator).into(holder.indicatorView);
                } else {
                    holder.indicatorView.setVisibility(View.GONE);
                }

            } else {
                Log.d("entry", "entry " + position + " is null");
            }
            return rowView;
        }

        @Override
        public Object[] getSections(){
            return getSectionTitles();
        }

        /**
         * Shows the title of the section that contains this position. Recycled header rows reuse
         * their cached TextView.
         */
        public View getHeaderView(int position, View rowView, ViewGroup parent) {
            HeaderHolder holder;

            if (rowView == null) {
                holder = new HeaderHolder();
                rowView = layoutInflater.inflate(R.layout.bj_view_city_header, parent, false);
                holder.titleView = (TextView) rowView.findViewById(R.id.header);
                rowView.setTag(holder);
            } else {
                holder = (HeaderHolder) rowView.getTag();
            }

            String headerTitle = sections.get(getSectionForPosition(position)).first;
            holder.titleView.setText(headerTitle);

            return rowView;
        }

        /**
         * Returns null for header rows. For brand rows, it finds the section whose range holds the
         * position and subtracts the earlier brands, the earlier headers and this section's
         * header. In the A(2), B(3) example, position 5 falls in B's range 3–6 and gives index 5 −
         * 2 − 1 − 1 = 1, the second B brand.
         */
        public CarMasterModel getBrand(int position) {
            if (getItemViewType(position) == 0) {
                int count = 0;
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= count + i
                            && position <= sections.get(i).second.size() + i + count) {
                        return sections.get(i).second.get(position - count - i - 1);
                    }

                    count += sections.get(i).second.size();
                }
            }

            return null;
        }

        /**
         * Clamps the section index into range, then returns its header position. For example,
         * section 1 in A(2), B(3) gives 2 + 1 = 3. With no sections, the clamp gives -1 and the
         * loop returns 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }

            if (section >= sections.size()) {
                section = sections.size() - 1;
            }
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return c + i;
                }

                c += sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * Each section spans its header row plus its brands. A position past the last section
         * gives -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= count + i
                        && position <= sections.get(i).second.size() + i + count) {
                    return i;
                }

                count += sections.get(i).second.size();
            }
            return -1;
        }


        /**
         * Returns the section keys in list order, for the SectionIndexer contract.
         */
        public String[] getSectionTitles() {
            String[] titles = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                titles[i] = sections.get(i).first;
            }

            return titles;
        }

        /**
         * Compares the letter with the first character of each section key, ignoring case, and
         * returns the header's ListView position, including the list header views. For example,
         * with one list header, 'b' in A(2), B(3) gives 2 + 1 + 1 = 4. It returns -1 when no
         * section starts with the letter.
         */
        @Override
        public int getPositionForLetter(char letter) {
            int position = 0;
            for (int i = 0; i < sections.size(); i++) {

                if (("" + letter).equalsIgnoreCase(""
                        + sections.get(i).first.charAt(0))) {
                    return position + carListView.getHeaderViewsCount() + i;
                }
                position += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * Only section header rows, view type 1, stay pinned at the top while scrolling.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        private class HeaderHolder {
            TextView titleView;
        }

        private class BrandHolder {
            View rowView;
            ImageView brandImage;
            ImageView indicatorView;
            TextView brandNameView;

            /**
             * Looks up the row container, logo, name and tag indicator once, so recycled rows can
             * reuse them through the tag.
             */
            protected BrandHolder bindViews(View parent) {
                rowView = parent.findViewById(R.id.row);
                brandImage = (ImageView) parent.findViewById(R.id.brand_img);
                brandNameView = (TextView) parent.findViewById(R.id.brand_name);
                indicatorView = parent.findViewById(R.id.imageview_indicator);
                return this;
            }
        }
    }
}
