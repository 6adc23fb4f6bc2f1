/*
 * Shows time-limited sale sessions as a row of tabs above a ViewPager, with one list page per
 * session. initViews reads the title and type extras, builds the views, then loadTimeLimitedList
 * fetches the sessions. On success, the list feeds both MyAdapter and populateTabs, and the
 * server's alert flag rebuilds the toolbar toggle. Page changes call selectTab, which moves the
 * highlight and the sliding tabTip. Tapping the toolbar item either turns the alert on directly
 * or, when it is already on, asks for confirmation first, and both paths go through
 * updateAlertSetting.
 */
package com.dratetia.libraries.clwelfare.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlertSettingResponse;
import com.dratetia.libraries.clwelfare.data.TimeLimitedItem;
import com.dratetia.libraries.clwelfare.data.TimeLimitedListResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.constants.TimeLimitedStatus;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentTimeLimitedBuyList;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.TimeLimitedItemView;
import com.dratetia.libraries.clwelfare.widgets.time.CountDownListener;
import com.dratetia.libraries.clwelfare.widgets.toolbar.MenuItemHelper;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeLimitedBuyActivity extends ClwelfareBaseActivity {

    /**
     * Pixel offset subtracted from the tip's computed centre position in populateTabs.
     */
    private int tabTipMargin = DensityUtils.dip2px(8.0F);

    private LoadingView loadingView;
    private LinearLayout tabLayout;
    private View tabTip;
    private ViewPager viewPager;

    private boolean isAlertOpen = false;
    private String toolbarTitle;
    private String type;
    private int screenWidth;
    private MyAdapter adapter;
    /**
     * Child index in tabLayout of the tab currently highlighted; selectTab reads it to
     * un-highlight the old tab before storing the new one.
     */
    private int selectedIndex;

    /**
     * The two extra keys must match the ones read back in initViews.
     */
    public static void start(Context context, String toolbarTitle, String type) {
        Intent intent = new Intent(context, TimeLimitedBuyActivity.class);
        intent.putExtra("extra_string_toolbar_title", toolbarTitle);
        intent.putExtra("extra_string_tab_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clwelfare_activity_time_limited_buy;
    }

    @Override
    protected void initViews() {
        screenWidth = ChannelHelper.getScreenWidth(this);
        toolbarTitle = getIntent().getStringExtra("extra_string_toolbar_title");
        type = getIntent().getStringExtra("extra_string_tab_type");
        // A null or missing title becomes "" so setTitle never receives null.
        if (TextUtils.isEmpty(toolbarTitle)) toolbarTitle = "";
        getToolbar().setTitle(toolbarTitle);
        setToolbarBackListener();
        setupViews();
        loadTimeLimitedList();
    }

    private void setupToolbarMenu() {
        // Clearing first keeps repeated calls, one after each list or alert response, from
        // stacking duplicate items.
        getToolbar().getMenu().clear();
        MenuItem menuItem = MenuItemHelper.addTextMenuItem(getToolbar().getMenu(), this, Menu.NONE, 1, 1, "");
        MenuItemHelper.updateMenuItemState(menuItem, isAlertOpen);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Id 1 is the id given to addTextMenuItem above.
                switch (item.getItemId()) {
                    case 1:
                        // Closing goes through a confirmation dialog, while opening sends the
                        // request at once.
                        if (isAlertOpen) showCloseAlertDialog();
                        else {
                            updateAlertSetting();
                            ClStatistics.onEvent(getApplicationContext(), "625_hhtimeview", "开启提醒点击");
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void setupViews() {
        loadingView = (LoadingView) findViewById(R.id.clwelfare_shareorder_detail_loading_view);
        tabLayout = (LinearLayout) findViewById(R.id.clwelfare_time_limited_buy_tablayout);
        tabTip = findViewById(R.id.clwelfare_time_limited_buy_tabtip);
        viewPager = (ViewPager) findViewById(R.id.clwelfare_time_limited_buy_container);
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                loadTimeLimitedList();
            }
        });

        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Shows loading, sends the current flag as "1" or "0", and then replaces isAlertOpen with
     * whatever the server returns. The toolbar item is only rebuilt on a successful reply with
     * code 0 and non-null data.
     */
    private void updateAlertSetting() {
        loadingView.showLoading();
        String alertStatus = isAlertOpen ? "1" : "0";
        api.setAlert(alertStatus).enqueue(new Callback<AlertSettingResponse>() {
            @Override
            public void onResponse(Call<AlertSettingResponse> call, Response<AlertSettingResponse> response) {
                // Skips UI work when the reply arrives after the screen has closed.
                if (isFinishingOrDestroyed()) return;
                AlertSettingResponse resp = response.body();
                loadingView.hideLoading();
                if (resp != null && resp.getCode() == 0 && resp.data != null) {
                    isAlertOpen = resp.data.getIs_open_alert();
                    setupToolbarMenu();
                } else {
                    ToastUtils.show(getApplicationContext(), "");
                }
            }

            @Override
            public void onFailure(Call<AlertSettingResponse> call, Throwable t) {
                loadingView.hideLoading();
                ToastUtils.show(getApplicationContext(), "");
            }
        });
    }

    /**
     * Requests sessions using the current time in seconds, not milliseconds. Also used as the
     * LoadingView retry action.
     */
    private void loadTimeLimitedList() {
        loadingView.showLoading();
        long startTimeStamp = System.currentTimeMillis() / 1000;
        api.getTimeLimitedList(String.valueOf(startTimeStamp)).enqueue(new Callback<TimeLimitedListResponse>() {
            @Override
            public void onResponse(Call<TimeLimitedListResponse> call, Response<TimeLimitedListResponse> response) {
                if (isFinishingOrDestroyed()) return;
                TimeLimitedListResponse resp = response.body();
                loadingView.hideLoading();
                // Only a body with code 0 and a non-empty list fills the pager and tabs. A missing
                // body shows the error view, and any other body shows the empty view with the
                // server message.
                if (resp != null && resp.getCode() == 0 && resp.data != null && resp.data.list != null && !resp.data.list.isEmpty()) {
                    List<TimeLimitedItem> list = resp.data.list;
                    adapter.setItems(list);
                    viewPager.setVisibility(View.VISIBLE);

                    isAlertOpen = resp.data.getIs_open_alert();
                    setupToolbarMenu();

                    populateTabs(list);
                } else if (resp == null) {
                    loadingView.showError("");
                } else {
                    loadingView.showEmpty(R.drawable.clwelfare_icon_default_goods, resp.getMsg());
                }
            }

            @Override
            public void onFailure(Call<TimeLimitedListResponse> call, Throwable t) {
                if (isFinishingOrDestroyed()) return;
                loadingView.showError("");
            }
        });
    }

    /**
     * Builds one equal-width tab per non-null item and chooses the page to open first.
     * selectedIndex here is a local that shadows the field.
     */
    private void populateTabs(List<TimeLimitedItem> list) {
        long serverTime = System.currentTimeMillis() / 1000;
        tabLayout.removeAllViews();
        int selectedIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            TimeLimitedItem item = list.get(i);
            // Null items get no tab view, so later tabs sit at a lower child index than their list
            // index.
            if (item == null) {
                continue;
            }
            // getStatue() is dereferenced directly, so a null status throws here.
            if (item.getStatue().equals(TimeLimitedStatus.START)) {
                selectedIndex = i;
            }
            TimeLimitedItemView itemView = new TimeLimitedItemView(this);
            itemView.setData(item.title, item.describe, item.getStatue(), item.getEndTime(), new CountDownListener() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

            // Only the first tab starts highlighted, which matches the field selectedIndex of 0
            // that selectTab uses to un-highlight it.
            if (i == 0) itemView.setSelect(true);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tabLayout.addView(itemView, params);

            // the first tab whose end time has not passed yet becomes the initial one
            if (serverTime != 0 && serverTime < item.getEndTime()) {
                selectedIndex = i;
                serverTime = 0;
            }
        }

        int tabCount = list.size();
        RelativeLayout.LayoutParams tabTipLayoutParams = (RelativeLayout.LayoutParams) tabTip.getLayoutParams();
        // Puts the tip half a tab width in, minus the margin. Example: a 1080 px screen with 4
        // items gives 1080 / 8 = 135, minus tabTipMargin. tabCount counts null items too.
        tabTipLayoutParams.leftMargin = (screenWidth / (tabCount * 2)) - tabTipMargin;
        tabTip.setVisibility(View.VISIBLE);

        final int activeTabIndex = selectedIndex;

        // switch to the initial page only once, after the first layout pass
        tabTip.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener is never removed, so this flag limits the page switch to the
                    // first layout callback.
                    boolean initialize = false;
                    @Override
                    public void onGlobalLayout() {
                        if (!initialize) {
                            // Setting the page triggers onPageSelected and so selectTab, unless
                            // the index is already the current page, 0.
                            viewPager.setCurrentItem(activeTabIndex);
                            initialize = true;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Both lookups use child indexes, and getChildAt returns null for an index out of range, which
     * the checks skip.
     */
    private void selectTab(int activeIndex) {
        TimeLimitedItemView lastSelectedView = (TimeLimitedItemView) tabLayout.getChildAt(selectedIndex);
        if (lastSelectedView != null) {
            lastSelectedView.setSelect(false);
        }
        TimeLimitedItemView selectedView = (TimeLimitedItemView) tabLayout.getChildAt(activeIndex);
        if (selectedView != null) {
            selectedView.setSelect(true);

            // The tab's x position on screen becomes the tip's target translation.
            int location[] = new int[2];
            selectedView.getLocationOnScreen(location);

            moveTabTip(location[0]);
            ClStatistics.onEvent(getApplicationContext(), "625_hhtimeview", selectedView.getTitle() + "tab");
        }

        // Stored even when no view exists at that index.
        selectedIndex = activeIndex;
    }

    private void moveTabTip(int x) {
        // clearAnimation does not stop a running ObjectAnimator, so a new animation starts from
        // wherever translationX currently is.
        tabTip.clearAnimation();
        float translationX = tabTip.getTranslationX();
        // Animates from the current translation to x over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tabTip, "translationX", translationX, x);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void showCloseAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("关闭之后就不能在第一时间知晓超值优惠信息啦")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the positive button sends the request. The negative button just
                        // closes the dialog.
                        updateAlertSetting();
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Calls release on every TimeLimitedItemView tab still attached when the screen is
        // destroyed.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i) != null && tabLayout.getChildAt(i) instanceof TimeLimitedItemView) {
                ((TimeLimitedItemView) tabLayout.getChildAt(i)).release();
            }
        }
    }

    /**
     * FragmentStatePagerAdapter builds page fragments on demand from the copied session list.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {

        private List<TimeLimitedItem> items = new ArrayList<>();

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given list into its own list and then notifies the pager, so later changes to
         * the caller's list do not affect the pages.
         */
        public void setItems(List<TimeLimitedItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            TimeLimitedItem item = items.get(position);
            // Each page receives its item's type, title and status value.
            return FragmentTimeLimitedBuyList.newInstance(item.type, item.title, item.getStatue().value);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    /**
     * Field initializers run at construction, so api exists before initViews issues the first
     * request.
     */
    WelfareApi api = ApiFactory.create(WelfareApi.class);
}
