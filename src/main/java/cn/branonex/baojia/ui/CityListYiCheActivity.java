/*
 * Lets the user pick a city from a two-level list and returns it to the caller as an activity
 * result. The top-level list is fetched first. Once that request ends, whether it succeeded or
 * not, a location is taken from saved preferences or requested from the location helper, and the
 * sub-entries of the located province are fetched so the header row can show the matching city.
 * Tapping a top-level entry opens a side drawer and fetches its sub-entries; tapping one of those,
 * or the filled header, finishes the screen with that id and name. The loaded and located flags
 * hold matching back until both steps are done.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CityItem;
import cn.branonex.baojia.model.CityListResponse;
import cn.branonex.baojia.ui.adapter.CityListAdapter2;
import cn.branonex.baojia.utils.ToastUtils;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.location.AppPrefs;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.hosts.ApiManager;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CityListYiCheActivity extends BaseActionBarActivity {


    private DrawerLayout drawerLayout;
    private StickyListSideBar sideBar;
    private PinnedSectionListView cityListView;
    private ListView subCityListView;
    private List<CityItem> cityList = new ArrayList<>(); // 总城市列表
    private List<CityItem> subCityList = new ArrayList<>(); // 细分城市

    private CityListAdapter2 cityAdapter;
    private CityListAdapter2 subCityAdapter;
    /**
     * Adapter index of the last tapped top-level entry, with the header row left out.
     */
    private int selectedPosition;

    private TextView locationCityText;
    /**
     * Set only when a sub-entry of the located province matches the located city; while it is null
     * or empty, tapping the header does nothing.
     */
    private String locationCityId;
    private String locationCityName;
    private int screenWidth;

    private View loadingView;
    private PageAlertView alertView;
    /**
     * Used by both list requests: the top-level list passes an empty parent id, and sub-lists pass
     * the id of the tapped or located entry.
     */
    BaojiaApi cityService = ApiManager.create(BaojiaApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_yiche_citylist);

        setTitle("选择城市");

        // Kept so initSubCityList can size the drawer list from it, which is why that call must
        // come after this line.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; the shown code opens it only from a
        // top-level tap, through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //init list
        initCityList();
        initSubCityList();
        // The side bar is bound to the list and adapter that initCityList creates, so this must
        // run after that call.
        sideBar = (StickyListSideBar) findViewById(R.id.sidebar);
        sideBar.bind(cityListView, cityAdapter);
        cityAdapter.setSideBar(sideBar);

        // Location is not requested here; it waits until this request has finished.
        loadCityList();
    }

    private LocationHelper locationClient;
    /**
     * Both flags must be true before matchLocatedCity does anything.
     */
    private boolean cityListLoaded;
    private boolean locationReady;
    private String province;
    private String city;
    private String district;

    /**
     * When both the saved province and the saved city are non-empty they are used at once and no
     * fix is started; the saved district may be empty. Otherwise the helper reports back later,
     * and on failure the header shows the failure text and stays unmatched, so tapping it does
     * nothing.
     */
    public void requestLocation() {
        String sProvince = AppPrefs.getSavedProvince(this);
        String sCity = AppPrefs.getSavedCity(this);
        String sDistrict = AppPrefs.getSavedDistrict(this);
        if (!TextUtils.isEmpty(sProvince) && !TextUtils.isEmpty(sCity)) {
            this.province = sProvince;
            this.city = sCity;
            this.district = sDistrict;
            locationReady = true;
            matchLocatedCity();
        } else {
            // Created only in this branch, so when saved values were used onDestroy has nothing to
            // stop.
            locationClient = LocationHelper.getInstance(this);
            locationClient.setListener(new LocationHelper.LocationListener() {
                @Override
                public void onLocation(AMapLocation aMapLocation) {
                    locationReady = true;
                    province= aMapLocation.getProvince();
                    city= aMapLocation.getCity();
                    district = aMapLocation.getDistrict();
                    matchLocatedCity();
                }

                @Override
                public void onLocationFailed() {
                    ToastUtils.showToast(CityListYiCheActivity.this, "定位失败");
                    locationCityText.setText("定位失败");
                }
            });
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Matches by substring: a top-level entry counts when its name occurs inside the located
     * province text, so a province reported with extra words still matches a bare name. Each
     * matching entry starts its own sub-list request with needChecked true. If the top-level
     * request failed, cityList is empty and the header keeps its locating text.
     */
    private void matchLocatedCity() {
        if (cityListLoaded && locationReady) {
            for (int i = 0; i < cityList.size(); i++) {
                CityItem item = cityList.get(i);
                if (province.contains(item.getCityName())) {
                    loadSubCities(item.getCityID(), true);
                }
            }
        }
    }

    private void initCityList() {
        cityListView = (PinnedSectionListView) findViewById(R.id.city_listview);
        View headView = LayoutInflater.from(this).inflate(R.layout.bj_activity_city_location_text, null);
        locationCityText = (TextView) headView.findViewById(R.id.location_city);
        locationCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until showSubCities has found a located city.
                if (!(locationCityId == null || "".equals(locationCityId))) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_city_id", locationCityId);
                    intent.putExtra("tag_city_name", locationCityName);
                    // Lets the caller tell a located pick from a manual one; the drawer path does
                    // not set this extra.
                    intent.putExtra("tag_is_location", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        locationCityText.setText("正在定位城市...");
        // The header takes list position 0, ahead of every city row.
        cityListView.addHeaderView(headView);
        cityAdapter = new CityListAdapter2(this, false);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the location header, which has its own click listener.
                if (position == 0) {
                    return;
                }
                // For example, with one header a tap at position 5 reads adapter item 4.
                selectedPosition = position - cityListView.getHeaderViewsCount();
                CityItem model = (CityItem) cityAdapter.getItem(selectedPosition);
                if (model != null) {
                    if(drawerLayout.isDrawerOpen(subCityListView)) {
                        drawerLayout.closeDrawer(subCityListView);
                    }
                    drawerLayout.openDrawer(subCityListView);
                    // Old entries are cleared before the request so the drawer never shows the
                    // previous entry's children; if the request fails or returns nothing, the
                    // drawer stays empty.
                    subCityList.clear();
                    subCityAdapter.clear();
                    subCityAdapter.notifyDataSetChanged();
                    loadSubCities(model.getCityID(), false);
                }
            }
        });
    }

    private void initSubCityList() {
        subCityListView = (ListView) findViewById(R.id.city_sub_list);
        ViewGroup.LayoutParams params = subCityListView.getLayoutParams();
        // For example, a screen 1080 pixels wide gives a drawer 810 pixels wide.
        params.width = screenWidth * 3 / 4;
        subCityListView.setLayoutParams(params);
        subCityAdapter = new CityListAdapter2(this, true);
        subCityListView.setAdapter(subCityAdapter);
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityItem select = (CityItem) subCityAdapter.getItem(position - subCityListView.getHeaderViewsCount());
                if (select != null) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_city_id", select.getCityID());
                    intent.putExtra("tag_city_name", select.getCityName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * needChecked true means the result belongs to the located province and only updates the
     * header; false means it fills the drawer.
     */
    private void loadSubCities(String parentId, final boolean needChecked) {
        // 加载子地址
        loadingView.setVisibility(View.VISIBLE);
        Call<CityListResponse> call = cityService.getCityList(parentId);
        call.enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                // Callbacks can arrive after the activity has been destroyed; returning early
                // keeps them from touching its views.
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
                // A missing or empty list leaves both the drawer and the header as they were, and
                // only hides the spinner.
                if (response.body() != null && response.body().data != null && response.body().data.size() != 0) {
                    showSubCities(response.body().data, needChecked);
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
            }

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showSubCities(List<CityItem> subList, boolean needChecked) {
        if (needChecked) {
            // The located province only updates the header and leaves the drawer list alone.
            String[] matchs = findLocatedCity(subList);
            if (matchs != null) {
                locationCityId = matchs[0];
                locationCityName = matchs[1];
                locationCityText.setText(locationCityName);
            } else {
                locationCityText.setText("定位失败");
            }
            return;
        }
        // The adapter is handed subCityList rather than subList.
        subCityList.clear();
        subCityList.addAll(subList);
        subCityAdapter.clear();
        subCityAdapter.setCities(subCityList);
        subCityAdapter.notifyDataSetChanged();
        // Scrolls back to the first entry so a drawer that was scrolled for an earlier entry
        // starts at the top.
        if (subCityAdapter.getCount() > 0) {
            subCityListView.setSelection(0);
        }
    }

    /**
     * Returns {id, name} of the first entry whose name occurs inside the located city text, or
     * null when none does. For example, with entries A and B where only B's name is part of the
     * city, it returns B's id and name.
     */
    private String[] findLocatedCity(List<CityItem> list) {
        String[] matchs = null;
        for (int i = 0; i < list.size(); i++) {
            CityItem subPriceModel = list.get(i);
            if (city.contains(subPriceModel.getCityName())) {
                matchs = new String[2];
                matchs[0] = subPriceModel.getCityID();
                matchs[1] = subPriceModel.getCityName();
                return matchs;
            }
        }
        return matchs;
    }


    private void loadCityList() {
        loadingView.setVisibility(View.VISIBLE);
        Call<CityListResponse> call = cityService.getCityList("");
        call.enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (isActivityDestroyed()) {
                    return;
                }
                // A missing body keeps the previous list; any data present, even an empty list,
                // replaces it.
                if (response.body() != null && response.body().data != null) {
                    cityList.clear();
                    cityList.addAll(response.body().data);
                    cityAdapter.clear();
                    cityAdapter.setCities(cityList);
                    cityAdapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
            }

            // Runs on both success and failure unless the activity is gone, so location is
            // requested once the list request ends, with cityListLoaded already true by the time a
            // location can arrive.
            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
                cityListLoaded = true;
                requestLocation();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes the drawer first and leaves the screen only when the drawer is already
        // closed.
        if(drawerLayout.isDrawerOpen(subCityListView)) {
            drawerLayout.closeDrawer(subCityListView);
        } else {
            super.onBackPressed();
        }
    }

}
