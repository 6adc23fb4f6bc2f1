/*
 * Shows a tabbed pager of car brands, one page per brand, with a button that opens a brand picker.
 * onCreate starts an asynchronous request for the brand list and then wires the views. When the
 * response arrives, the brand list is stored in brandItems, a snapshot goes into topBrandItems,
 * and the list is pushed into VrVpAdapter. Between bindViews and onDestroy the activity is
 * registered on EventBus. A CarModelPair event then either jumps to the tab with the same brand
 * name or appends a new brand tab and selects it. Tab selections are logged with one label for
 * brands in the fetched snapshot and another for brands added later.
 */
package cn.branonex.baojia.ui.fragment.vr;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.bean.CarModelPair;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.VrBrandModel;
import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class VrMainListActivity extends BaseActionBarActivity {

    /**
     * Tapping this image logs a click and opens the brand selection screen.
     */
    private ImageView ivImgView;

    private TabLayout tabView;

    private ViewPager vpView;

    /**
     * Holds brandItems by reference once the fetch completes, so appends to brandItems show up
     * after setBrands.
     */
    private VrVpAdapter vrVpAdapter;

    /**
     * Null until the fetch succeeds. While null, onEventCarSelected ignores events and
     * updateAdapter passes null, which setBrands ignores.
     */
    private ArrayList<VrBrandModel> brandItems;

    /**
     * Snapshot of the fetched brands, used only by isRecommendedBrand to pick the tab-click label.
     */
    private ArrayList<VrBrandModel> topBrandItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_vr_main);
        setTitle("360°超清看车");
        // Runs after setContentView because bindViews looks up views in that layout.
        setup();
    }

    private void setup() {
        // Only enqueues the request. Retrofit on Android delivers the callback on the main thread
        // after onCreate returns, so bindViews has already created the adapter when the callback
        // runs.
        fetchBrands();
        bindViews();
    }

    private void bindViews() {
        // Pairs with the unregister in onDestroy. CarModelPair events posted before this call are
        // not received.
        EventBus.getDefault().register(this);
        View imgView = findViewById(R.id.iv_img);
        Intrinsics.checkExpressionValueIsNotNull(imgView, "findViewById(R.id.iv_img)");
        ivImgView = (ImageView)imgView;
        View tabsView = findViewById(R.id.clwelfare_main_tabsview);
        Intrinsics.checkExpressionValueIsNotNull(tabsView, "findViewById(R.id.clwelfare_main_tabsview)");
        tabView = (TabLayout)tabsView;
        View pagerView = findViewById(R.id.main_recyclerview);
        Intrinsics.checkExpressionValueIsNotNull(pagerView, "findViewById(R.id.main_recyclerview)");
        vpView = (ViewPager)pagerView;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        // Starts with no brands, so getCount is 0 and no tabs show until setBrands is called.
        vrVpAdapter = new VrVpAdapter(supportFragmentManager);
        ViewPager viewPager = vpView;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpView");
        }
        VrVpAdapter adapter = vrVpAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vrVpAdapter");
        }
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = tabView;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabView");
        }
        ViewPager viewPager2 = vpView;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpView");
        }
        // Builds the tabs from the adapter's page titles, so each tab shows a brand name and
        // follows later notifyDataSetChanged calls.
        tabLayout.setupWithViewPager(viewPager2);
        ImageView imageView = ivImgView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivImgView");
        }
        imageView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                EventTracker.trackEventWithTag((Context)VrMainListActivity.this, "728_VRkcindexV1.0.1", "品牌按钮点击");
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                // Starts the selection screen with type 2 from the clicked view's context.
                SelectCarBrandActivity.startWithType(view.getContext(), 2);
            }
        });

        TabLayout tabLayout2 = tabView;
        if (tabLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabView");
        }
        tabLayout2.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener)new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
                // Tabs with empty titles are not logged.
                if (!TextUtils.isEmpty(tab.getText())) {
                    // A tab counts as recommended when its text equals the name of a brand in the
                    // fetched snapshot.
                    if (isRecommendedBrand(String.valueOf(tab.getText()))) {
                        EventTracker.trackEventWithTag((Context)VrMainListActivity.this, "728_VRkcindexV1.0.1", "推荐品牌点击_" + tab.getText());
                    } else {
                        EventTracker.trackEventWithTag((Context)VrMainListActivity.this, "728_VRkcindexV1.0.1", "品牌点击_" + tab.getText());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }
        });
    }

    private void fetchBrands() {
        Object api = ApiFactory.create(BaojiaApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "CLData.create(BaojiaApi::class.java)");
        ((BaojiaApi)api).getVrBrands().enqueue((Callback)new Callback<ApiResponse<ArrayList<VrBrandModel>>>() {
            // A failed request leaves the pager empty and brandItems null.
            @Override
            public void onFailure(Call<ApiResponse<ArrayList<VrBrandModel>>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ApiResponse<ArrayList<VrBrandModel>>> call, Response<ApiResponse<ArrayList<VrBrandModel>>> response) {
                ApiResponse body;
                // The response can arrive after the activity is finishing or destroyed, in which
                // case nothing is touched.
                if (ActivityUtils.isActivityDead((Activity)VrMainListActivity.this)) {
                    return;
                }
                // A null response, body or data list leaves all state unchanged.
                if (response != null && (body = response.body()) != null) {
                    ArrayList<VrBrandModel> arrayList = (ArrayList)body.data;
                    if (arrayList != null) {
                        accessSetBrandItems(VrMainListActivity.this, arrayList);
                        // a separate copy, so brands added later are not counted as recommended
                        accessSetTopBrandItems(VrMainListActivity.this, new ArrayList<VrBrandModel>(arrayList));
                        VrMainListActivity.accessUpdateAdapter(VrMainListActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Hands the current brand list to the adapter, which stores it and refreshes the pager.
     */
    private final void updateAdapter() {
        VrVpAdapter adapter = vrVpAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vrVpAdapter");
        }
        adapter.setBrands((List<VrBrandModel>)brandItems);
    }

    @Subscribe
    public final void onEventCarSelected(CarModelPair e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        CarMasterModel masterModel = e.first;
        Intrinsics.checkExpressionValueIsNotNull(masterModel, "it");
        VrBrandModel brandItem = new VrBrandModel(String.valueOf(masterModel.getMasterID()), masterModel.getName(), "", "", "", "", "");
        ArrayList<VrBrandModel> arrayList = brandItems;
        if (arrayList != null) {
            int i = 0;
            for (int size = arrayList.size(); i < size; i++) {
                VrBrandModel listedBrand = arrayList.get(i);
                Intrinsics.checkExpressionValueIsNotNull(listedBrand, "list[i]");
                if (Intrinsics.areEqual(listedBrand.getName(), brandItem.getName())) {
                    ViewPager viewPager = vpView;
                    if (viewPager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vpView");
                    }
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
            // Appends to the same list the adapter already holds, then calls setBrands so
            // notifyDataSetChanged adds the new tab at the end.
            arrayList.add(brandItem);
            VrVpAdapter adapter = vrVpAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vrVpAdapter");
            }
            adapter.setBrands((List<VrBrandModel>)arrayList);
            ViewPager viewPager = vpView;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vpView");
            }
            viewPager.setCurrentItem(arrayList.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Linear scan comparing names with TextUtils.equals. Returns false before the fetch completes
     * because topBrandItems is still null.
     */
    public final boolean isRecommendedBrand(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        ArrayList<VrBrandModel> brands = topBrandItems;
        if (brands != null) {
            for (VrBrandModel brandItem : brands) {
                if (TextUtils.equals(brandItem.getName(), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar comes from the base activity. The listener is set again on every onStart,
        // replacing the previous one, and logs the tap before going back.
        toolbar.setNavigationOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.trackEventWithTag((Context)VrMainListActivity.this, "728_VRkcindexV1.0.1", "返回点击");
                VrMainListActivity.this.onBackPressed();
            }
        });
    }

    /**
     * These static accessors let the anonymous Retrofit callback update the private fields and
     * call updateAdapter.
     */
    public static final void accessUpdateAdapter(VrMainListActivity vrMainListActivity) {
        vrMainListActivity.updateAdapter();
    }

    public static final void accessSetBrandItems(VrMainListActivity vrMainListActivity, ArrayList arrayList) {
        vrMainListActivity.brandItems = arrayList;
    }

    public static final void accessSetTopBrandItems(VrMainListActivity vrMainListActivity, ArrayList arrayList) {
        vrMainListActivity.topBrandItems = arrayList;
    }
}
