/*
 * Shows the upcoming-car screen as a tab strip over a swipeable pager. On create, the TabLayout is
 * linked to the ViewPager, the pager gets an empty NewCarVpAdapter, and the tab definitions are
 * requested from the API. When they arrive, the list goes to the adapter, which sets how many
 * pages and tabs exist. Each tab is then given a custom view showing its title and subtitle. Tab
 * selections are reported to EventTracker, and both network callbacks stop early once the activity
 * is dead.
 */
package cn.branonex.baojia.ui.fragment.extracarlist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.MarketTab;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.NewCarVpAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.widget.TabItemView;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;

import java.util.List;

/**
 * 即将上市
 */
public final class NewCarIntoMarketActivity extends BaseActionBarActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Created once in initTabs and filled later by bindTabs; it holds the tab list that decides
     * how many pages and tabs exist.
     */
    private NewCarVpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_new_car_into_market);

        View viewById = findViewById(R.id.vp_view);
        viewPager = (ViewPager) viewById;
        // toolbar is not declared in this class, so it is a field inherited from
        // BaseActionBarActivity; it is assigned before initViews runs.
        toolbar = (ClToolbar) findViewById(R.id.bj_abs_toolbar);
        initViews();
    }

    private void initViews() {
        initTabs();
        setTitle("");
    }

    private void initTabs() {
        View tabsView = findViewById(R.id.clwelfare_main_tabsview);
        tabLayout = (TabLayout) tabsView;
        View pagerView = findViewById(R.id.vp_view);
        viewPager = (ViewPager) pagerView;
        // Only selection is tracked; reselecting or leaving a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // String.valueOf turns a null tab text into the text "null" instead of throwing.
                EventTracker.trackEventWithTag(NewCarIntoMarketActivity.this, "", String.valueOf(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout builds its tabs from the pager adapter's page titles and follows later adapter
        // changes, so the tab count tracks NewCarVpAdapter.getCount().
        tabLayout.setupWithViewPager(viewPager);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        adapter = new NewCarVpAdapter(supportFragmentManager);
        viewPager.setAdapter(adapter);
        // The request is asynchronous; until it answers, the adapter has no list, getCount is 0
        // and no tabs or pages exist.
        requestTabs();
    }

    private void requestTabs() {
        BaojiaApi call = ApiFactory.create(BaojiaApi.class);
        call.getTabCondition().enqueue(new Callback<ApiResponse<List<MarketTab>>>() {
            @Override
            public void onFailure(Call<ApiResponse<List<MarketTab>>> call, Throwable t) {
                // The reply can arrive after the activity has finished, and the toast and views
                // are then left alone.
                if (ActivityUtils.isActivityDead(NewCarIntoMarketActivity.this)) {
                    return;
                }
                Toast.makeText(NewCarIntoMarketActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<List<MarketTab>>> call, Response<ApiResponse<List<MarketTab>>> response) {
                if (ActivityUtils.isActivityDead(NewCarIntoMarketActivity.this)) {
                    return;
                }
                ApiResponse<List<MarketTab>> body;
                // Nothing happens when the response, its body or its data is null, so the screen
                // keeps zero tabs; an empty list still reaches bindTabs and gives zero pages.
                if (response != null && (body = response.body()) != null) {
                    List<MarketTab> data = body.data;
                    if (data != null) {
                        bindTabs(data);
                    }
                }
            }
        });
    }

    private void bindTabs(List<MarketTab> data) {
        // Must come first: handing the list to the adapter notifies it, which makes the TabLayout
        // rebuild its tabs, so getTabCount matches the list only after this call.
        adapter.setMarketList(data);
        int size = data.size();
        for (int index = 0; index < size; index++) {
            // Skips entries that have no tab; for example, with three entries and three tabs each
            // index 0 to 2 gets a custom view, while a fourth entry without a tab is passed over.
            if (index < tabLayout.getTabCount()) {
                MarketTab tabData = data.get(index);
                TabItemView itemView = new TabItemView(this);
                itemView.setTexts(tabData.getTitle(), tabData.getSubtitle());
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    // The TabItemView replaces the plain title text, so the tab shows both title
                    // and subtitle.
                    tab.setCustomView(itemView);
                }
            }
        }
    }
}
