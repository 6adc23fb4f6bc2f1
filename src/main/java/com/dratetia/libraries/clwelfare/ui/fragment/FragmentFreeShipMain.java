/*
 * Shows the free-shipping goods screen for one price range. The range comes from the fragment
 * arguments. A category request fills a tab strip and a ViewPager adapter, and a row of radio
 * buttons picks the sort order. createContentView inflates the layout once, then sets up the
 * toolbar and sort controls, then the pager, and only then starts the category load, which relies
 * on adapter and tabsView already existing. The current sort code lives in sessionType. Changes
 * are wrapped in an IntHolder and passed to EventBus.getDefault().post, and the radio group's
 * listener also hands the code to the adapter.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.data.FreeShipResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.model.IntHolder;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.BaseFragment;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.ui.adapter.FreeShipAdapter;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 包邮商品入口
 */
public class FragmentFreeShipMain extends BaseFragment implements View.OnClickListener {

    /**
     * Price bounds are kept as strings and passed unchanged to the search screen, the adapter and
     * the list request. onCreate fills in "0" and "9.9" when the arguments hold null or empty
     * text.
     */
    private String priceMin;
    private String priceMax;

    private View contentView;
    private ViewPager viewPager;
    private ClTabsView tabsView;
    private RadioGroup radioGroup;
    private RadioButton priceButton;
    private FreeShipAdapter adapter;
    private WelfareApi welfareApi;
    /**
     * Sort code shared by the listeners: 0 for the first radio option, 1 and 2 for the two price
     * directions, and 4 for the third option.
     */
    private int sessionType = 0;


    /**
     * The bounds are stored as arguments under the same keys onCreate reads back, so the range
     * survives the system recreating the fragment.
     */
    public static FragmentFreeShipMain newInstance(String priceMin, String priceMax) {
        FragmentFreeShipMain fragment = new FragmentFreeShipMain();
        Bundle bundle = new Bundle();
        bundle.putString("extra_price_min", priceMin);
        bundle.putString("extra_price_max", priceMax);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initApi runs before the early return, so welfareApi exists even when no arguments were
        // given.
        initApi();
        if (getArguments() == null) return;
        priceMin = getArguments().getString("extra_price_min");
        if (TextUtils.isEmpty(priceMin))
            priceMin = "0";
        // The default given to getString only covers a missing or null value, so an empty string
        // still needs the check below.
        priceMax = getArguments().getString("extra_price_max", "9.9");
        if (TextUtils.isEmpty(priceMax))
            priceMax = "9.9";
    }

    private void initApi() {
        welfareApi = ApiFactory.create(WelfareApi.class);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        // contentView is kept when the view is recreated, so setup and the network load run only
        // on the first call and later calls return the same tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.clwelfare_fragment_free_ship, null);
            setupViews();
            setupViewPager();
            loadFreeShipList();
        }
        return contentView;
    }

    private void setupViews() {
        // The title is the upper bound plus a suffix; for example, priceMax "9.9" gives "9.9元包邮".
        setTitle(priceMax + "元包邮");
        MenuItem searchMenuItem = getToolbar().getMenu().add(Menu.NONE, 0, Menu.NONE, "搜索");
        searchMenuItem.setIcon(R.drawable.clwelfare_icon_search_dark)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The search screen opens with entry type 1 and this range, which makes
                        // FragmentSearchMain send its results to the filtered result screen.
                        ClwelfareContainerActivity.startSearchMainWithPrice(getContext(), 1, priceMin, priceMax);
                        ClStatistics.track(getContext(), "604_99you", "搜索");
                        return true;
                    }
                });
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        radioGroup = (RadioGroup) contentView.findViewById(R.id.rbSession);
        priceButton = (RadioButton) contentView.findViewById(R.id.rbPrice);
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping price flips between 1 (up icon) and 2 (down icon), and from any other
                // code it starts at 1, for example 0 → 1 → 2 → 1. The toggle lives in the click
                // listener because tapping an already checked radio button does not fire the
                // group's checked-change callback.
                if (sessionType == 1) {
                    sessionType = 2;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_down), null);
                } else {
                    sessionType = 1;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_up), null);
                }
                ClStatistics.track(getContext(), "604_99you", "价格");
                EventBus.getDefault().post(new IntHolder(sessionType));
                adapter.setSessionType(sessionType);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group chooses the code. Index 0 gives 0 and
                // index 2 gives 4, while index 1 is left to the price button's click handler.
                RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
                int index = radioGroup.indexOfChild(button);
                if (button == null && index < 0 && !button.isChecked()) {
                    return;
                }
                if (index != 1) {
                    // Leaving the price option restores the neutral price icon, so no direction
                    // arrow stays visible.
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_selector_price), null);
                    if (index == 0) {
                        sessionType = 0;
                    } else if (index == 2) {
                        ClStatistics.track(getContext(), "604_99you", "销量");
                        sessionType = 4;
                    }
                    EventBus.getDefault().post(new IntHolder(sessionType));
                }
                // The adapter is given the current code on every check change, for all three
                // indexes.
                adapter.setSessionType(sessionType);
            }
        });
        super.setToolarNavigationOnClickListener(getActivity());
    }

    private void setupViewPager() {
        viewPager = (ViewPager) contentView.findViewById(R.id.main_viewpager);
        tabsView = (ClTabsView) contentView.findViewById(R.id.tabLabel);

        // Pages are managed by the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        adapter = new FreeShipAdapter(getChildFragmentManager(), priceMin, priceMax);
        viewPager.setAdapter(adapter);
        tabsView.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager to the same position, so the tab order must match the
        // adapter's page order.
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, String name) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    private void loadFreeShipList() {
        // Shows the inherited loading view and makes its retry call this method again, which
        // repeats the whole request with the same range.
        setLoading(true);
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                loadFreeShipList();
            }
        });
        welfareApi.getFreeShipList("1", priceMin, priceMax)
                .enqueue(new Callback<FreeShipResponse>() {
                    @Override
                    public void onResponse(Call<FreeShipResponse> call, Response<FreeShipResponse> response) {
                        // The response can arrive after the fragment has left its activity; a null
                        // getActivity() then skips every view update.
                        if (isActivityGone()) {
                            return;
                        }
                        FreeShipResponse shipResponse = response.body();
                        // A non-zero code, a null list or an empty list all end in the no-result
                        // picture and message instead of tabs.
                        if (shipResponse == null || shipResponse.getCode() != 0 || shipResponse.getData() == null || shipResponse.getData().isEmpty()) {
                            showError(R.drawable.clwelfare_icon_search_no_result, "暂无包邮数据");
                            return;
                        }
                        setLoading(false);
                        final List<FreeShipResponse.FreeShipItem> list = shipResponse.getData();
                        if (!list.isEmpty()) {
                            // 在首位插入“全部”分类
                            FreeShipResponse.FreeShipItem allItem = new FreeShipResponse.FreeShipItem();
                            allItem.setName("全部");
                            // The inserted item's id "-1" and name are its only fields set here.
                            allItem.setId("-1");
                            list.add(0, allItem);
                        }

                        adapter.setData(shipResponse.getData());

                        // Tab labels are the item names in list order, and a null name is left
                        // out. For example, server items A and B give the tabs 全部, A, B, with tab
                        // 0 selected.
                        List<String> indicators = new ArrayList<>();
                        for (FreeShipResponse.FreeShipItem bean : list) {
                            if (bean.getName() != null)
                                indicators.add(bean.getName());
                        }
                        tabsView.setTabs(indicators, 0);
                    }

                    @Override
                    public void onFailure(Call<FreeShipResponse> call, Throwable t) {
                        if (isActivityGone()) {
                            return;
                        }
                        // A failed request shows the empty state, not the no-result picture used
                        // for a bad response.
                        showEmpty();
                    }

                    private boolean isActivityGone() {
                        return getActivity() == null;
                    }
                });
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the sort code last set by the controls: 0, 1, 2 or 4.
     */
    public int getSessionType() {
        return sessionType;
    }
}
