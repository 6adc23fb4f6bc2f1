/*
 * Hosts the main welfare screen: a toolbar with a tappable search bar, a ClWelfareFragment placed
 * in clwelfare_main_view, and optional cart and order icons. The base class's onCreate runs
 * initViews after the layout and toolbar are ready. initViews builds the search bar, adds the
 * fragment, then starts two independent asynchronous requests. One request fills in the search
 * bar's text, and the other adds toolbar menu items whose clicks open the returned URLs. Taps on
 * the search bar come back to onClick because the activity registers itself as the listener.
 */
package com.dratetia.libraries.clwelfare.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.data.CartInfoResponse;
import com.dratetia.libraries.clwelfare.data.SearchBarResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;

public class ClWelfareActivity extends ClwelfareBaseActivity {

    private View searchBarView;

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClWelfareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clwelfare_activity_main;
    }

    @Override
    protected void initViews() {

        // initSearchBar must run first, because the callbacks of both loadSearchBarTitle and
        // loadCartMenu reach into searchBarView.
        initSearchBar();
        ClWelfareFragment clWelfareFragment = ClWelfareFragment.newInstance("", false);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.clwelfare_main_view, clWelfareFragment)
                .commit();
        loadSearchBarTitle();

        //添加购物车及订单入口
        loadCartMenu();
    }


    private void initSearchBar() {
        setToolbarBackListener();
        toolbar.setDividerVisibility(View.GONE);

        //添加搜索框
        searchBarView = LayoutInflater.from(this).inflate(R.layout.clwelfare_include_search_bar, null, false);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 60dp right margin keeps the bar clear of the toolbar's right side. loadCartMenu sets
        // it back to zero once it knows a cart or order icon will be shown.
        layoutParams.rightMargin = DensityUtils.dp2px(60.0F);
        searchBarView.setLayoutParams(layoutParams);
        // Routes clicks to this activity's onClick, which opens the search page.
        searchBarView.setOnClickListener(ClWelfareActivity.this);
        searchBarView.setVisibility(View.VISIBLE);

        toolbar.addCustomView(searchBarView, Gravity.CENTER);
    }

    /**
     * The request runs asynchronously and both outcomes set the bar's text. The server title is
     * used when the body, its data and the title are all present; otherwise the text is set to an
     * empty string.
     */
    public void loadSearchBarTitle() {
        WelfareApi welfareApi = ApiFactory.create(WelfareApi.class);
        welfareApi.getSearchBar().enqueue(new Callback<SearchBarResponse>() {
            @Override
            public void onResponse(Call<SearchBarResponse> call, Response<SearchBarResponse> result) {
                SearchBarResponse searchBarResponse = result.body();
                String searchTitle = "";
                if (searchBarResponse != null && searchBarResponse.data != null && !TextUtils.isEmpty(searchBarResponse.data.title)) {
                    searchTitle = searchBarResponse.data.title;
                }
                TextView tvTitle = (TextView) searchBarView.findViewById(R.id.clwelfare_search_bar_text);
                tvTitle.setText(searchTitle);
            }

            @Override
            public void onFailure(Call<SearchBarResponse> call, Throwable throwable) {
                TextView tvTitle = (TextView) searchBarView.findViewById(R.id.clwelfare_search_bar_text);
                tvTitle.setText("");
            }
        });
    }

    /**
     * Adds up to two always-visible toolbar icons, depending on which URLs the server returns.
     * Nothing is added on failure, on a non-zero code or when data is missing, and in those cases
     * the bar keeps its 60dp margin.
     */
    public void loadCartMenu() {
        WelfareApi welfareApi = ApiFactory.create(WelfareApi.class);
        welfareApi.getCartInfo().enqueue(new Callback<CartInfoResponse>() {
            @Override
            public void onResponse(Call<CartInfoResponse> call, Response<CartInfoResponse> response) {
                // The callback can arrive after the activity has closed, and in that case touching
                // the toolbar is skipped.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                CartInfoResponse infoResponse = response.body();
                if (infoResponse != null && infoResponse.getCode() == 0 && infoResponse.getData() != null) {
                    final String cart = infoResponse.getData().getCart();
                    final String order = infoResponse.getData().getOrder();

                    // Each entry depends only on its own URL. A cart URL "x" with an empty order
                    // URL gives one cart icon; two non-empty URLs give two icons, cart first.
                    boolean hasCar = !TextUtils.isEmpty(cart);
                    boolean hasOrder = !TextUtils.isEmpty(order);

                    if (hasCar || hasOrder) {
                        //需要显示menu
                        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) searchBarView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                    }

                    //添加购物车入口
                    if (hasCar) {
                        // Items are added with group 0, id 0, order 0 and no title, so they are
                        // told apart only by their icon and click listener.
                        MenuItem menuItem = toolbar.getMenu().add(0, 0, 0, "");
                        menuItem.setIcon(R.drawable.clwelfare_icon_tb_shipcart)
                                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Opens the captured URL, then records a tracking event;
                                        // returning true marks the click as handled.
                                        ExternalLinkOpener.openUrl(ClWelfareActivity.this, cart);
                                        ClStatistics.openAndTrack(getApplicationContext(), "", "");
                                        return true;
                                    }
                                });
                        menuItem.setVisible(true);
                        // SHOW_AS_ACTION_ALWAYS keeps the icon in the toolbar instead of the
                        // overflow menu.
                        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                    }

                    //添加订单列表入口
                    if (hasOrder) {
                        MenuItem menuItem = toolbar.getMenu().add(0, 0, 0, "");
                        menuItem.setIcon(R.drawable.clwelfare_icon_tb_orderlist)
                                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        ExternalLinkOpener.openUrl(ClWelfareActivity.this, order);
                                        ClStatistics.openAndTrack(getApplicationContext(), "", "");
                                        return true;
                                    }
                                });
                        menuItem.setVisible(true);
                        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CartInfoResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled, and it passes enter type 0 to the search page.
        if (v == searchBarView) {
            ClwelfareContainerActivity.startSearchMain(v.getContext(), 0);
        }
    }
}
