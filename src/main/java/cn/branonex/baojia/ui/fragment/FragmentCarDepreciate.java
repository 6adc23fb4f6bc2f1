/*
 * Shows the price-drop list for one car series, filtered by city and car model, and fetches it
 * only once the page is first shown to the user. The series id comes from the arguments that
 * newInstance builds, and the starting city comes from AppConfig.cityInfo. setUserVisibleHint and
 * onCreateView share firstLoad, visibleState and the alertView check, so the first load is started
 * by whichever of the two runs later. Both filter popups write the chosen id into a field and call
 * loadData, which cancels the previous request and keeps only the newest one's reply.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarDepreciateResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.adapter.CarDepreciateAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCityList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList;

import com.dratetia.support.hosts.ApiManager;

/**
 * 降价
 */
public class FragmentCarDepreciate extends Fragment {
    /**
     * Packs the series id into the arguments bundle under the same key that onCreate reads back,
     * so the two key strings must stay identical.
     */
    public static FragmentCarDepreciate newInstance(String seriesId) {
        FragmentCarDepreciate fragment = new FragmentCarDepreciate();
        Bundle data = new Bundle();
        data.putString("extra_string_series_id", seriesId);
        fragment.setArguments(data);
        return fragment;
    }

    private View rootView;
    private View loadingView;
    private PageAlertView alertView;
    private RecyclerView recyclerView;
    private CarDepreciateAdapter adapter;
    private SelectMenuView filterMenu;
    private PopupWindowCityList cityPopup;
    private String seriesId;
    private PopupWindowCarTypeList carTypePopup;
    private String carTypeId;
    /**
     * Holds the most recent request so that loadData can cancel it and the callbacks can tell a
     * stale reply from the current one by identity.
     */
    private Call<CarDepreciateResponse> depreciateCall;

    private String cityId;
    private String cityName;

    private int visibleState = 0; // 0:尚未对用户可见,1:已对用户可见过
    /**
     * Cleared by the first visible hint; onCreateView then loads at once, because the view did not
     * exist yet when the hint arrived.
     */
    private boolean firstLoad = true;
    /**
     * Service used by loadData to call getPriceDecline.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, seriesId stays null and the city fields are left unset as well.
        if (getArguments() != null) {
            this.seriesId = getArguments().getString("extra_string_series_id");
            // With no city, cityName stays null and so does the first filter label.
            if (AppConfig.cityInfo != null) {
                this.cityId = AppConfig.cityInfo.getCityId();
                // An empty city name from AppConfig falls back to the generic label "城市", so when
                // cityInfo exists the first filter entry is never blank.
                this.cityName = TextUtils.isEmpty(AppConfig.cityInfo.getCityName()) ? "城市" : AppConfig.cityInfo.getCityName();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only the first time the page becomes visible; later visibility changes do nothing,
        // so only the filters trigger reloads after that.
        if (isVisibleToUser && visibleState == 0) {
            this.firstLoad = false;
            visibleState = 1;
            // alertView is set in initViews, so a non-null value means the views exist and
            // loadData can touch them; otherwise onCreateView does the load, because firstLoad is
            // now false.
            if (alertView != null) {
                loadData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again on later calls, so views,
        // listeners and the tracking event are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_depreciate, null);
            EventTracker.logEventWithParam(getContext(), "604_chexi", "降价");
            initViews();
            // Loads here only if the visible hint arrived before the view existed.
            if (!firstLoad) {
                loadData();
            }
        }
        return rootView;
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bj_carinfo_depreciate_list);
        filterMenu = (SelectMenuView) rootView.findViewById(R.id.bj_carinfo_depreciate_filter_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarDepreciateAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Entry 0 is the city and entry 1 the car model; the index passed to onMenuSelect and to
        // setMenuText follows this order.
        filterMenu.setMenuItems(new String[]{cityName, "车款"});
        filterMenu.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(final View v, final int index, boolean isSmallMenu) {
                if (index == 0) { // 城市
                    // The popup and its listener are created on the first tap and then reused, so
                    // the listener keeps the index and anchor view captured on that first tap.
                    if (cityPopup == null) {
                        cityPopup = new PopupWindowCityList(getContext());
                        cityPopup.setListener(new PopupWindowCityList.OnCitySelectListener() {
                            @Override
                            public void onLocationSelected(String cityId, String cityName) {
                                // The label always changes to the picked city, but a request is
                                // sent only when the id differs, so picking the current city again
                                // costs no network call; TextUtils.equals also treats two nulls as
                                // equal.
                                filterMenu.setMenuText(index, cityName);
                                if (!TextUtils.equals(cityId, FragmentCarDepreciate.this.cityId)) {
                                    FragmentCarDepreciate.this.cityId = cityId;
                                    FragmentCarDepreciate.this.cityName = cityName;
                                    loadData();
                                }
                            }

                            @Override
                            public void onCitySelected(String cityId, String cityName) {
                                // Picks from the list and location picks follow the same path.
                                onLocationSelected(cityId, cityName);
                            }

                            @Override
                            public void onDismiss() {
                                v.setSelected(false);
                            }
                        });
                    }
                    cityPopup.showAsDropDown(v, 0, 1);
                    EventTracker.logEventWithParam(FragmentCarDepreciate.this.getContext(), "604_jiangjia", "城市");
                } else if (index == 1) { // 车款
                    if (carTypePopup == null) {
                        // The popup receives carTypeId as it is at the first tap; later picks
                        // update only the field.
                        carTypePopup = new PopupWindowCarTypeList(getContext(), seriesId, carTypeId);
                        carTypePopup.setOnCarTypeSelectedListener(new PopupWindowCarTypeList.OnCarTypeSelectedListener() {
                            @Override
                            public void onCarSelected(String carTypeId, String carTypeName) {
                                filterMenu.setMenuText(index, carTypeName);
                                if (!TextUtils.equals(carTypeId, FragmentCarDepreciate.this.carTypeId)) {
                                    FragmentCarDepreciate.this.carTypeId = carTypeId;
                                    loadData();
                                }
                            }

                            @Override
                            public void onPopupDismiss() {
                                v.setSelected(false);
                            }
                        });
                    }
                    carTypePopup.showAsDropDown(v, 0, 1);
                    EventTracker.logEventWithParam(FragmentCarDepreciate.this.getContext(), "604_jiangjia", "车款");
                }
            }
        });

    }

    /**
     * Each call shows the loading view, hides the list, cancels any request still running and
     * starts a new one for the current series, car model and city.
     */
    private void loadData() {
        if (getContext() == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Cancelling the old call keeps a slower earlier reply from replacing the list after the
        // filters have changed.
        if (depreciateCall != null) {
            depreciateCall.cancel();
        }
        depreciateCall = api.getPriceDecline(seriesId, carTypeId, cityId);
        depreciateCall.enqueue(new Callback<CarDepreciateResponse>() {
            @Override
            public void onResponse(Call<CarDepreciateResponse> call, Response<CarDepreciateResponse> response) {
                // The result is dropped once the fragment has lost its activity, so views are not
                // touched after detach. Replies from an earlier request are dropped as well.
                if (getActivity() == null || call != depreciateCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                CarDepreciateResponse data = response.body();
                // Only a reply with code 1 and a non-empty list fills the adapter. A null body
                // (Retrofit returns one for non-2xx HTTP responses), another code, or an empty
                // list shows the empty-result alert and leaves the list hidden.
                if (data != null && data.getCode() == 1 && data.getData() != null && data.getData().size() > 0) {
                    adapter.setData(data.getData(), cityId, cityName);
                    recyclerView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.show("没有相关降价信息", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<CarDepreciateResponse> call, Throwable t) {
                // Uses the same guards as onResponse, so the failure callback that Retrofit still
                // delivers for a cancelled earlier call does not overwrite the newer request's
                // state.
                if (getActivity() == null || call != depreciateCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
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
}
