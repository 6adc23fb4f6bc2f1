/*
 * Shows one car series as a toolbar with a compare badge above server-defined tabs in a ViewPager.
 * onCreate subscribes to EventBus, saves the series as last viewed, and may fetch a missing series
 * name. It then asks the server for a branch switch; either outcome binds views, reads the refer
 * extra, wires the tabs and loads the tab list, in that order. Each loaded tab id is appended to
 * tabTypes, which CustomAdapter maps to fragments. CarInfoEvent posts drive the fly-to-badge
 * animation, booking launch and the event source used by the picture tab.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.PositionEventBuilder;
import cn.branonex.baojia.compare.CompareCarDao;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.BranchSwitchInfo;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CategoryTab;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.TabListResponse;
import cn.branonex.baojia.ui.fragment.FragmentCarCompare;
import cn.branonex.baojia.ui.fragment.FragmentCarDepreciate;
import cn.branonex.baojia.ui.fragment.FragmentCarIntroduction;
import cn.branonex.baojia.ui.fragment.FragmentCarPicture;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseMain;
import cn.branonex.baojia.ui.fragment.FragmentNoClass;
import cn.branonex.baojia.ui.fragment.carIntro.FragmentNewCarIntroductionMain;
import cn.branonex.baojia.ui.fragment.carIntro.MainDataProvider;
import cn.branonex.baojia.utils.ActivityUtils;
import cn.branonex.baojia.utils.RequestHelper;
import cn.branonex.baojia.utils.TipsPrefs;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.toolbar.BadgeMenuHelper;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;

import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarInfoMainActivity extends BaseActionBarActivity {
    private MenuItem compareMenuItem;
    private View loadingView;
    private View compareBadgeView;
    private ClTabsView tabsView;

    private ViewPager viewPager;
    private CustomAdapter pagerAdapter;
    private String seriesName;
    private String seriesId;
    private CompareCarDao compareDao;

    /**
     * Extras are stored under the keys that onCreate, readRefer and CustomAdapter.getItem read
     * back; the tracked tag carries the series id appended to the label.
     */
    public static void start(Context context, String name, String id, String pos, String refer, CarBrandInfo carBrandInfo) {
        Intent i = new Intent(context, CarInfoMainActivity.class);
        i.putExtra("extra_string_series_name", name);
        i.putExtra("extra_string_series_id", id);
        i.putExtra("pos", pos);
        i.putExtra("refer", refer);
        i.putExtra("referInfo", carBrandInfo);
        context.startActivity(i);
        EventTracker.trackEventWithTag(context, "606_chexi", "车系点击" + id);
    }

    /**
     * Same as start, plus a SOURCE_FLAG extra that is passed to the overview fragment.
     */
    public static void startWithSource(Context context, String name, String id, String pos, String refer, CarBrandInfo carBrandInfo, String sourceFlag) {
        Intent i = new Intent(context, CarInfoMainActivity.class);
        i.putExtra("extra_string_series_name", name);
        i.putExtra("extra_string_series_id", id);
        i.putExtra("pos", pos);
        i.putExtra("refer", refer);
        i.putExtra("referInfo", carBrandInfo);
        i.putExtra("SOURCE_FLAG", sourceFlag);
        context.startActivity(i);
        EventTracker.trackEventWithTag(context, "606_chexi", "车系点击" + id);
    }

    /**
     * Tab ids kept in the same order as the tab names shown; the adapter's count and fragment
     * choice both come from this list. The shown code only appends to it.
     */
    private List<String> tabTypes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bj_activity_car_info_main);

        // 注册订阅者
        EventBus.getDefault().register(this);

        // Its count() feeds the compare badge in onResume and after the fly animation.
        compareDao = new CompareCarDao(this);

        seriesName = getIntent().getStringExtra("extra_string_series_name");
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        // The last viewed series is saved only when both name and id are present.
        if (!TextUtils.isEmpty(seriesName) && !TextUtils.isEmpty(seriesId)) {
            TipsPrefs.setLastCheckCarName(this, seriesName);
            TipsPrefs.setLastCheckCarId(this, seriesId);
        }

        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");

        // With no name in the intent, the series is queried by id; when that returns, the alias
        // name becomes the title. Until then the setupToolbar call below shows the fallback title.
        if (TextUtils.isEmpty(seriesName)) {
            RequestHelper.queryModel(seriesId, new Callback<CarMainData>() {
                @Override
                public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                    if (response == null || response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    seriesName = response.body().getData().getAliasName();
                    setupToolbar();
                }

                @Override
                public void onFailure(Call<CarMainData> call, Throwable t) {

                }
            });
        }
        setupToolbar();
        fetchSwitchInfo();
    }

    /**
     * Success and failure both run the same four steps. switchBranch stays "0" unless the response
     * carries data, and "0" selects FragmentNewCarIntroductionMain for the overview tab. bindViews
     * must come first because it creates the adapter and finds the views that setupTabs and
     * loadTabs use.
     */
    private void fetchSwitchInfo() {
        ApiFactory.create(BaojiaApi.class).getSwitchAb()
                .enqueue(new Callback<ApiResponse<BranchSwitchInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<BranchSwitchInfo>> call, Response<ApiResponse<BranchSwitchInfo>> response) {
                        // A late response on a dead activity is dropped so views of a finished
                        // screen are not touched.
                        if (ActivityUtils.isActivityDead(CarInfoMainActivity.this)) {
                            return;
                        }
                        if (response.body() != null && response.body().data != null) {
                            switchBranch = response.body().data.is_switch_branch;
                        }
                        bindViews();
                        readRefer();
                        setupTabs();
                        loadTabs();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<BranchSwitchInfo>> call, Throwable t) {
                        bindViews();
                        readRefer();
                        setupTabs();
                        loadTabs();
                    }
                });
    }

    private String refer;

    private void readRefer() {
        refer = getIntent().getStringExtra("refer");
    }

    /**
     * This may run twice, once in onCreate and again after the name query. The null check on
     * compareMenuItem means the second call only updates the title and never adds a second menu
     * item.
     */
    private void setupToolbar() {
        setTitle(TextUtils.isEmpty(seriesName) ? "车系信息" : seriesName);
        if (compareMenuItem == null) {
            // The item is added with id 1, which the click listener below checks to open the
            // compare list.
            compareMenuItem = BadgeMenuHelper.addBadgeItem(toolbar.getMenu(), this, 0, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 1) {
                        BaojiaContainerActivity.startCarCompareList(CarInfoMainActivity.this);
                        EventTracker.trackEventWithTag(CarInfoMainActivity.this, "604_chexi", "对比");
                    }
                    return false;
                }
            });
        }
    }

    private void bindViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        // The loading view stays visible until either loadTabs callback hides it.
        loadingView.setVisibility(View.VISIBLE);

        compareBadgeView = findViewById(R.id.bj_car_compare_anim_badge);
        tabsView = (ClTabsView) findViewById(R.id.bj_carinfo_tabview);
        viewPager = (ViewPager) findViewById(R.id.bj_carinfo_container);

        pagerAdapter = new CustomAdapter(getSupportFragmentManager());
    }

    private void setupTabs() {
        // The adapter is attached while tabTypes is still empty; loadTabs fills it and calls
        // notifyDataSetChanged.
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String title) {
                viewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Tabs are sorted by seq ascending and their names and ids collected. Tab "5" is kept only
     * when UrlRouter.provider is set, the flavor is QueryViolations and the provider returns a
     * fragment. A bad code or empty list falls back to a single "综述" tab with id "0".
     */
    private void loadTabs() {
        carService.getModelEntranceInfo().enqueue(new Callback<TabListResponse>() {
            @Override
            public void onResponse(Call<TabListResponse> call, Response<TabListResponse> response) {
                if (isActivityDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                List<String> tabNames = new ArrayList<String>();
                TabListResponse tabRsp = response.body();
                if (tabRsp != null && tabRsp.getCode() == 1 && tabRsp.data != null && !tabRsp.data.isEmpty()) {
                    // Ascending order by seq, e.g. tabs with seq 3, 1, 2 come out as 1, 2, 3;
                    // equal seq values compare as 0.
                    Collections.sort(tabRsp.data, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareBySeq((CategoryTab) lhs, (CategoryTab) rhs);
                        }

                        public int compareBySeq(CategoryTab tab1, CategoryTab tab) {
                            if (tab1.getSeq() > tab.getSeq()) {
                                return 1;
                            } else if (tab1.getSeq() < tab.getSeq()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    for (CategoryTab s : tabRsp.data) {
                        if (TextUtils.equals("5", s.tid)) {
                            // The car-selection tab is only shown when the host app supplies its fragment
                            if (UrlRouter.provider != null && AppFlavor.QueryViolations.getValue().equals(AppConfig.appName)) {
                                // The fragment is kept in selectorFragment so getItem can reuse it
                                // for tid "5" instead of making a new one.
                                selectorFragment = UrlRouter.provider.getBangxuancheFragment();
                                if (selectorFragment != null) {
                                    tabNames.add(s.name);
                                    tabTypes.add(s.tid);
                                }
                            }
                        } else {
                            tabNames.add(s.name);
                            tabTypes.add(s.tid);
                        }
                    }
                } else {
                    tabTypes.add("0");
                    tabNames.add("综述");
                }
                // This must run before setTabs so the pager's item count matches the tab names.
                pagerAdapter.notifyDataSetChanged();
                // A single tab hides the tab strip, e.g. only the fallback "综述" tab.
                if (tabNames.size() > 1) {
                    tabsView.setVisibility(View.VISIBLE);
                } else {
                    tabsView.setVisibility(View.GONE);
                }
                tabsView.setTabs(tabNames, 0);
            }

            @Override
            public void onFailure(Call<TabListResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                // On failure the single fallback tab is shown with the tab strip left visible,
                // unlike the success path.
                loadingView.setVisibility(View.GONE);
                List<String> tabNames = new ArrayList<String>();
                tabTypes.add("0");
                tabNames.add("综述");
                pagerAdapter.notifyDataSetChanged();
                tabsView.setVisibility(View.VISIBLE);
                tabsView.setTabs(tabNames, 0);
            }
        });
    }

    /**
     * Each position maps to tabTypes.get(position). Returning POSITION_NONE from getItemPosition
     * makes the ViewPager drop and recreate its pages on every notifyDataSetChanged, so tabs added
     * in loadTabs take effect.
     */
    public class CustomAdapter extends FragmentPagerAdapter {
        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            // A tid with no matching case gets a FragmentNoClass placeholder.
            switch (tabTypes.get(position)) {
                case "0":
                    //综述
                    String pos = getIntent().getStringExtra("pos");
                    String sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
                    CarBrandInfo carBrandInfo = (CarBrandInfo) getIntent().getSerializableExtra("referInfo");
                    // switchBranch "1" from the server picks FragmentCarIntroduction; any other
                    // value picks FragmentNewCarIntroductionMain.
                    if (TextUtils.equals("1", switchBranch)) {
                        introFragment = FragmentCarIntroduction.newInstance(seriesId, seriesName, pos, refer, carBrandInfo, sourceFlag);
                    } else {
                        introFragment = FragmentNewCarIntroductionMain.newInstance(seriesId, seriesName, pos, refer, carBrandInfo, sourceFlag);
                    }
                    // The overview is also held as a MainDataProvider in introFragment so a
                    // type-14200 event can read its loaded series data.
                    if (introFragment instanceof Fragment) {
                        frag = (Fragment) introFragment;
                    }
                    break;
                case "1":
                    frag = FragmentCarDepreciate.newInstance(seriesId);
                    break;
                case "2":
                    EventTracker.trackEventWithTag(CarInfoMainActivity.this, "604_chexi", "配置");
                    frag = FragmentCarCompare.newInstanceForSeries(seriesId, "");
                    break;
                case "3":
                    // eventSource is null until a type-14300 event sets it, and it is passed for
                    // both source arguments.
                    frag = FragmentCarPicture.newInstance(0, seriesId, seriesName, eventSource, eventSource);
                    break;
                case "4":
                    EventTracker.trackEventWithTag(CarInfoMainActivity.this, "604_chexi", "口碑");
                    frag = FragmentCarPraiseMain.newInstance(seriesId, seriesName);
                    break;
                case "5":
                    // The same selector instance is reused, and its arguments are set each time
                    // the adapter asks for this page.
                    if (selectorFragment != null) {
                        Bundle args = new Bundle();
                        args.putInt("extra_enter_type", 0);
                        args.putString("extra_string_series_id", seriesId);
                        selectorFragment.setArguments(args);
                    }
                    EventTracker.trackEventWithTag(CarInfoMainActivity.this, "604_chexi", "帮选车");
                    if (selectorFragment == null) {
                        // If no selector fragment was supplied, a FragmentNoClass placeholder
                        // fills the tab.
                        selectorFragment = FragmentNoClass.newInstance();
                    }
                    frag = selectorFragment;
                    break;
                default:
                    frag = FragmentNoClass.newInstance();
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return tabTypes.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }

    private Fragment selectorFragment;

    /**
     * The floating badge moves from the center of the dropped item to the compare badge over 500
     * ms. For example, a location (100, 300) with size 40×40 starts at x 100+20=120 and y
     * 300−20=280, using integer division. Nothing happens if the menu item has no badge view.
     */
    private void playFlyAnimation(int[] location, int dropWidth, int dropHeight) {
        View badgeView = ClTextBadgeMenuItemProvider.getBadgeView(compareMenuItem);
        if (badgeView != null) {
            int[] offset = new int[2];
            badgeView.getLocationInWindow(offset);

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(compareBadgeView, "translationX",
                    new float[]{location[0] + dropWidth / 2, offset[0]});
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(compareBadgeView, "translationY",
                    new float[]{location[1] - dropHeight / 2, offset[1]});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim);
            set.setDuration(500);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    compareBadgeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    compareBadgeView.setVisibility(View.INVISIBLE);
                    // After the flight the badge count is reloaded from compareDao, so the new
                    // count appears as the animation lands.
                    BadgeMenuHelper.updateBadge(compareMenuItem, compareDao.count());
                }
            });
            set.start();
        }
    }

    private String eventSource;
    private String sourceFlag;

    MainDataProvider introFragment;
    /**
     * "0" by default, so a failed switch request uses the new overview fragment.
     */
    String switchBranch = "0";
    BaojiaApi carService = ApiFactory.create(BaojiaApi.class);

    /**
     * Type 14100 plays the badge animation, 14200 opens booking, and 14300 stores the event source
     * for later tabs and booking. Other types are ignored.
     */
    @Subscribe
    public void onEvent(PositionEventBuilder event) {
        if (event.type == 14100) {
            playFlyAnimation(event.location, event.width, event.height);
        } else if (event.type == 14200) {
            // When the overview has loaded its series, the bottom button info is sent to booking
            // as JSON along with the official reference price. Otherwise both are passed as null.
            if (introFragment != null && introFragment.getMainData() != null && introFragment.getMainData().getData() != null) {
                CarSeries h = introFragment.getMainData().getData();
                CarSeries.BottomButtons b = h.bottom_button;
                MarketAttributeModel m = h.getMarket_attribute();
                String config_vehicle_link = null;
                if (b != null) {
                    config_vehicle_link = new Gson().toJson(b);
                }
                String official_refer_price = null;
                if (m != null) {
                    official_refer_price = m.getOfficial_refer_price();
                }
                BaojiaContainerActivity.startSeriesPicture(this, seriesId, seriesName, "", eventSource, refer, config_vehicle_link, official_refer_price);
            } else {
                BaojiaContainerActivity.startSeriesPicture(this, seriesId, seriesName, "", eventSource, refer, null, null);
            }
        } else if (event.type == 14300) {
            eventSource = event.source;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed from the stored compare count on every resume, so changes made on
        // other screens show here.
        BadgeMenuHelper.updateBadge(compareMenuItem, compareDao.count());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 撤销订阅者
        EventBus.getDefault().unregister(this);
    }
}
