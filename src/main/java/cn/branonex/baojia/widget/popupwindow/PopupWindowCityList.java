/*
 * Shows a full-window city picker: a pinned-section list of top-level cities, with a header row
 * for the located city, and a locked side drawer for child cities. Tapping a top-level row opens
 * the drawer and loads that entry's children; tapping a child reports onCitySelected and closes.
 * The location comes from saved preferences or LocationHelper. When both the location and the
 * top-level list are in, the children of the matching entry are fetched to fill the header.
 * subCityCall records the latest tap-driven child request, so older tap responses are ignored.
 * Location-driven responses are never discarded this way, and they load into a temporary list once
 * a tap has happened.
 */
package cn.branonex.baojia.widget.popupwindow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CityItem;
import cn.branonex.baojia.model.CityListResponse;
import cn.branonex.baojia.ui.adapter.CityListAdapter2;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.location.AppPrefs;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.hosts.ApiManager;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表弹层
 */
public class PopupWindowCityList extends PopupWindow {

    private Context context;
    private View rootView;
    private PinnedSectionListView cityListView;
    private ListView subCityListView;

    private CityListAdapter2 cityAdapter;
    private CityListAdapter2 subCityAdapter;

    /**
     * Top-level entries; applyLocatedCity also scans them to match the located province.
     */
    private List<CityItem> cities = new ArrayList<>();
    /**
     * Children shown in the drawer; showSubCities may briefly point this at another list while it
     * resolves the location.
     */
    private List<CityItem> subCities = new ArrayList<>();
    /**
     * 最近一次点击请求的子城市列表
     */
    private Call<CityListResponse> subCityCall;
    private OnCitySelectListener listener;

    /**
     * 当前查看的同级城市的位置
     */
    private int selectedPosition;

    /**
     * 左右拉动布局
     */
    private DrawerLayout drawerLayout;

    /**
     * 定位相关
     */
    private LocationHelper locationHelper;
    private View loadingView;
    private PageAlertView alertView;
    private TextView locationTextView;
    /**
     * Both must be true before applyLocatedCity does anything; whichever is set last triggers the
     * work.
     */
    private boolean located, cityListLoaded;
    /**
     * locationCityId and locationCityName stay null until a child whose name is contained in city
     * is found.
     */
    private String province, city, district, locationCityId, locationCityName;
    /**
     * Read in initLocation before initSubCityList, which sizes the drawer from it.
     */
    private int screenWidth;

    public PopupWindowCityList(Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        this.context = context;
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null)
                    listener.onDismiss();
            }
        });

        this.rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_city_list_view, null);
        // initLocation reads views from rootView, so the inflate above must come first.
        initLocation();
        setContentView(rootView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    protected void initLocation() {
        // 屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);

        // 城市列表
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped; only openDrawer calls in the row click
        // show it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setScrimColor(0x88000000);
        initCityList();
        initSubCityList();

        String cachedProvince = AppPrefs.getSavedProvince(context);
        String cachedCity = AppPrefs.getSavedCity(context);
        String cachedDistrict = AppPrefs.getSavedDistrict(context);

        // A saved province and city are both needed to skip live location; district may be empty.
        // At this point cityListLoaded is still false, so applyLocatedCity does nothing yet.
        if (!TextUtils.isEmpty(cachedProvince) && !TextUtils.isEmpty(cachedCity)) {
            this.province = cachedProvince;
            this.city = cachedCity;
            this.district = cachedDistrict;
            this.located = true;
            applyLocatedCity();
        } else {
            locationHelper = LocationHelper.getInstance(context);
            // onLocationFailed leaves located false, so the header keeps its "正在定位城市..." text.
            locationHelper.setListener(new LocationHelper.LocationListener() {
                @Override
                public void onLocation(AMapLocation location) {
                    PopupWindowCityList.this.located = true;
                    PopupWindowCityList.this.province = location.getProvince();
                    PopupWindowCityList.this.city = location.getCity();
                    PopupWindowCityList.this.district = location.getDistrict();
                    applyLocatedCity();
                }

                @Override
                public void onLocationFailed() {

                }
            });
            locationHelper.startLocation();
        }

        // 加载列表
        loadCities();
    }

    private void initCityList() {
        cityListView = (PinnedSectionListView) rootView.findViewById(R.id.city_listview);
        View headCityView = LayoutInflater.from(context)
                .inflate(R.layout.bj_activity_city_location_text, null);

        locationTextView = (TextView) headCityView.findViewById(R.id.location_city);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the located city only once an id was resolved, but closes the popup
                // either way.
                if (locationCityId != null && !"".equals(locationCityId)) {
                    if (listener != null)
                        listener.onLocationSelected(locationCityId, locationCityName);
                }
                dismiss();
            }
        });
        locationTextView.setText("正在定位城市...");

        cityListView.addHeaderView(headCityView);
        cityAdapter = new CityListAdapter2(context, false);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the location header. With one header, position 3 maps to adapter
                // item 2.
                if (position == 0) return;
                selectedPosition = position - cityListView.getHeaderViewsCount();
                final CityItem item = (CityItem) cityAdapter.getItem(selectedPosition);
                if (item != null) {
                    // Closes an open drawer before reopening it for the newly tapped entry.
                    if (drawerLayout.isDrawerOpen(subCityListView)) {
                        drawerLayout.closeDrawer(subCityListView);
                    }
                    drawerLayout.openDrawer(subCityListView);

                    // Empties the drawer while the new children load. The false flag makes this
                    // request the one stored in subCityCall.
                    subCities.clear();
                    subCityAdapter.clear();
                    subCityAdapter.notifyDataSetChanged();
                    loadSubCities(item.getCityID(), false);
                }
            }
        });
    }

    private void initSubCityList() {
        // 子城市列表
        subCityListView = (ListView) rootView.findViewById(R.id.city_sub_list);
        ViewGroup.LayoutParams params = subCityListView.getLayoutParams();
        // Three quarters of the screen width; for example, 1080 px gives 810 px.
        params.width = screenWidth * 3 / 4;
        subCityListView.setLayoutParams(params);
        subCityAdapter = new CityListAdapter2(context, true);
        subCityListView.setAdapter(subCityAdapter);
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts any headers to turn the list position into an adapter index.
                CityItem item = (CityItem) subCityAdapter.getItem(position - subCityListView.getHeaderViewsCount());
                if (item != null) {
                    if (listener != null) {
                        listener.onCitySelected(item.getCityID(), item.getCityName());
                        if (drawerLayout.isDrawerOpen(subCityListView)) {
                            drawerLayout.closeDrawer(subCityListView);
                        }
                        // Closing and dismissing sit inside the listener check, so with no
                        // listener set the tap leaves the popup open.
                        dismiss();
                    }
                }
            }
        });
    }

    BaojiaApi service = ApiManager.create(BaojiaApi.class);

    private void loadCities() {
        loadingView.setVisibility(View.VISIBLE);
        service.getCityList("").enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }

                // A successful body replaces the list. A failure leaves cities as it was, and both
                // paths still mark the list as loaded.
                if (response.body() != null && response.body().data != null) {
                    cities.clear();
                    cities.addAll(response.body().data);
                    cityAdapter.clear();
                    cityAdapter.setCities(cities);
                    cityAdapter.notifyDataSetChanged();
                }
                finishLoading();
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }
                finishLoading();
            }

            private void finishLoading() {
                loadingView.setVisibility(View.GONE);
                cityListLoaded = true;
                applyLocatedCity();
            }
        });
    }

    /**
     * Runs only when both the top-level list has loaded and a location is known. It is called from
     * the cached-location path, the location callback and finishLoading, so whichever of these
     * finishes last does the work. Every top-level city whose name is contained in province
     * starts a child load with location=true. The loop does not break, so several matches each
     * start a request.
     */
    private void applyLocatedCity() {
        // 判定定位城市
        if (cityListLoaded && located) {
            for (int i = 0; i < cities.size(); i++) {
                CityItem cityItem = cities.get(i);
                // Substring match, for example a province "广东省" contains the entry name "广东".
                if (province.contains(cityItem.getCityName())) {
                    loadSubCities(cityItem.getCityID(), true);
                }
            }
        }
    }

    /**
     * location is true for requests made to resolve the located city and false for user taps. Only
     * user-tap requests are stored in subCityCall.
     */
    private void loadSubCities(String cityId, final boolean location) {
        loadingView.setVisibility(View.VISIBLE);
        Call<CityListResponse> request = service.getCityList(cityId);
        if (!location) {
            subCityCall = request;
        }
        request.enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }

                // If the user tapped A and then B, A's response has call != subCityCall and
                // returns here, leaving the spinner and list to B's response.
                if (!location && call != subCityCall) {
                    return;
                }
                hideLoading();
                if (response.body() != null && response.body().data != null) {
                    // An empty child list changes neither the drawer nor the header text.
                    if (response.body().data.size() == 0) {
                        return;
                    }
                    showSubCities(response.body().data, location);
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDestroyed())
                        return;
                }
                hideLoading();
            }

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showSubCities(List<CityItem> data, boolean location) {
        // Once a province was tapped, the drawer keeps that province's list.
        List<CityItem> shown = subCities;
        // After a tap, location data goes into a fresh list so the tapped entry's children are not
        // overwritten. Before any tap, it fills the drawer's own list.
        if (location && subCityCall != null) {
            subCities = new ArrayList<>();
        }
        subCities.clear();
        subCities.addAll(data);
        // The adapter is refreshed only when the data was written into the list the drawer shows.
        if (subCities == shown) {
            subCityAdapter.clear();
            subCityAdapter.setCities(subCities);
            subCityAdapter.notifyDataSetChanged();
            if (subCityAdapter.getCount() > 0) {
                subCityListView.setSelection(0);
            }
        }
        if (location) {
            // Still reads the data just loaded, because subCities is restored only at the end.
            String[] sub = findCityByLocation();
            if (sub != null) {
                locationCityId = sub[0];
                locationCityName = sub[1];
                locationTextView.setText(locationCityName);
            } else {
                locationTextView.setText("定位失败");
            }
        }
        // Restores the drawer's list in case it was swapped above.
        subCities = shown;
    }

    /**
     * Returns {id, name} for the first child whose name is contained in city, such as "深圳" in
     * "深圳市", or null if none match.
     */
    private String[] findCityByLocation() {
        // 查询子城区
        String[] result = null;
        for (int i = 0; i < subCities.size(); i++) {
            CityItem cityItem = subCities.get(i);
            if (city.contains(cityItem.getCityName())) {
                result = new String[]{cityItem.getCityID(), cityItem.getCityName()};
                break;
            }
        }
        return result;
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectListener {

        void onDismiss();

        void onLocationSelected(String locationCityId, String locationCityName);

        void onCitySelected(String cityId, String cityName);
    }
}
