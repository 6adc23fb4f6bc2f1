/*
 * An order-list screen whose tabs come from the server. init sets up the toolbar and starts an
 * asynchronous request for order categories, and the ViewPager and TabLayout are built only when
 * that request answers. An empty or failed answer falls back to two built-in categories, so orders
 * is non-null and non-empty before setupViewPager runs. Each tab gets an OrderListFragment whose
 * arguments carry the category id, refresh value and title, and selecting a tab that has text
 * records a tracking event.
 */
package cn.branonex.transfer.ui.tools.order_list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.AppUrls;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.welfare.OrderResponse;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.api.OrderService;
import cn.branonex.user.storage.AccountStore;

import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private String orderListUrl;

    private List<OrderResponse.OrderItem> orders;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    @Override
    protected void init() {
        setupToolbar();
        loadOrders();
    }

    private void loadOrders() {
        OrderService orderService = ApiFactory.create(OrderService.class);
        orderService.getOrders().enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                // A callback can arrive after the activity is gone; returning at that point avoids
                // touching the views of a destroyed activity.
                if (ActivityUtils.isActivityDestroyed(OrderListActivity.this)) {
                    return;
                }

                // A null body, null data or an empty list all fall back to the defaults; otherwise
                // the server list replaces orders.
                if (response.body() == null || response.body().data == null || response.body().data.size() == 0) {
                    initDefaultOrders();
                } else {
                    orders = response.body().data;
                }
                setupViewPager();
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                if (ActivityUtils.isActivityDestroyed(OrderListActivity.this)) {
                    return;
                }
                // A failure still builds the pager from the defaults, then shows a short toast.
                initDefaultOrders();
                setupViewPager();
                Toast.makeText(OrderListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new OrderPagerAdapter(this, getSupportFragmentManager()));
        // The offscreen limit equals the tab count, so every order page stays created once loaded
        // instead of being rebuilt after it is swiped away.
        viewPager.setOffscreenPageLimit(orders.size());

        // Built from the base URL and the current account token each time the pager is set up.
        orderListUrl = AppUrls.BASE_URL + "?ac_token="
                + AccountStore.getAcToken(this);

        tabLayout = (TabLayout) findViewById(R.id.tabIndicator);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode lays out all tabs across the bar at once rather than letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs with text are tracked, and the tab title is inserted into the event
                // label.
                if (!TextUtils.isEmpty(tab.getText())) {
                    EventTracker.onEvent(OrderListActivity.this, "702_fuwupingjiatixi", String.format("我的订单_%stab点击数", tab.getText()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    private void setupToolbar() {
        createBackView();
        getToolbar().setTitle("我的订单");
    }

    public void initDefaultOrders() {
        // Fills orders only when nothing is loaded, so a non-empty server list is never
        // overwritten; the defaults have ids 0 and 2 and leave refresh unassigned.
        if (orders == null || orders.size() == 0) { // 如果接口数据出错，以默认数据填充
            orders = new ArrayList<>();
            OrderResponse.OrderItem allItem = new OrderResponse.OrderItem();
            allItem.title = "全部";
            allItem.id = 0;
            OrderResponse.OrderItem payItem = new OrderResponse.OrderItem();
            payItem.title = "已完成";
            payItem.id = 2;

            orders.add(allItem);
            orders.add(payItem);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    public void onClick(View v) {
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        public OrderPagerAdapter(Context context, FragmentManager mgr) {
            super(mgr);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupViewPager attaches this adapter only after orders is filled, so this branch is
            // only a guard.
            if (orders == null || orders.size() == 0) {
                return "";
            }
            return orders.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the fragment manager; the bundle passes the tab's id, refresh value and title as
            // orderType, orderRefresh and orderName.
            Fragment fragment = Fragment.instantiate(context, OrderListFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", orders.get(position).id);
            bundle.putString("orderRefresh", orders.get(position).refresh);
            bundle.putString("orderName", orders.get(position).title);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return orders.size();
        }
    }
}
