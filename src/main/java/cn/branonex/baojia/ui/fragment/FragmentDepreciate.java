/*
 * Shows a paged list of car price-drop entries that can be filtered by sort order, city and car
 * series through a three-item drop-down menu bar. The root view is inflated once and cached;
 * initViews wires the menus, takes the city from AppConfig and the series from the arguments or
 * saved preferences, then starts the list request and a separate series request. Every filter
 * change runs resetList and then loadCarList, and the load-more footer calls loadCarList again for
 * the next page. The list state (carList, pageIndex, carListCall and the filters) is shared by
 * these paths, and loadSeries may start an AskPriceTicker thread that onDestroyView stops.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.AskPriceResponse;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.CarDepreciateResponse;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.ui.adapter.DepreciateListAdapter;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.AskPriceTicker;
import cn.branonex.baojia.utils.BestConditionPopup;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.CarTypePopup;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCityList;

import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 降告页
 */
public class FragmentDepreciate extends Fragment {

    /**
     * Holds every page loaded since the last reset; each new page is appended here and the whole
     * list is handed to the adapter again.
     */
    private List<CarDepreciateModel> carList = new ArrayList<>();
    private DepreciateListAdapter adapter;

    private View rootView;
    private ListView listView;
    private View loading;
    private PageAlertView alertView;
    /**
     * Created when the fragment is constructed and used by both the list request and the series
     * request.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    private LoadMoreFooter loadMoreFooter;

    /** 最佳条件 */
    private BestConditionPopup bestConditionPopup;
    private SelectMenuView menuView;
    private TextSwitcher tipSwitcher;
    /**
     * Read from config in onCreateView; only the value "1" lets loadSeries show the tip switcher
     * and start the ticker.
     */
    private String newOrderVisible = "";

    /** 排序类型, 默认为降幅最大 */
    private int sortType = 1;


    /** 城市选择器 */
    private PopupWindowCityList cityListSel;
    private CarTypePopup carTypePopup;

    private String cityId;
    private String cityName;

    private String seriesId;
    private String carTypeName;

    /**
     * Next page to request. resetList sets it back to 1, and it goes up only after a non-empty
     * page arrives, so a failed or empty request asks for the same page next time.
     */
    private int pageIndex = 1;
    private int screenWidth;
    /**
     * Stays true until the first page with data is shown, so that first load does not scroll;
     * later page-1 loads caused by a filter change scroll back to the top.
     */
    private boolean isFirst = true;

    /**
     * Latest list request, kept so resetList can cancel it; the callbacks drop results of
     * cancelled calls.
     */
    private Call<CarDepreciateResponse> carListCall;

    private List<AskPriceResponse.AskPriceRecord> seriesList = new ArrayList<>();
    private AskPriceTicker askPriceTicker;


    /**
     * Stores the series id and name under the keys that onCreate reads back.
     */
    public static Fragment newInstance(String seriesId, String carTypeName) {
        FragmentDepreciate fragmentDepreciate = new FragmentDepreciate();
        Bundle data = new Bundle();
        data.putString("extra_string_series_id", seriesId);
        data.putString("extra_string_car_type_name", carTypeName);
        fragmentDepreciate.setArguments(data);
        return fragmentDepreciate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so it exists before initViews calls createPopupView on it.
        bestConditionPopup = BestConditionPopup.getInstance(getActivity());
        if(getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            carTypeName = getArguments().getString("extra_string_car_type_name");
        }

    }

    /**
     * Parallel to sortLabels: the index picked in the popup selects both, e.g. index 2 gives
     * sortType 3 and the label "最贵".
     */
    private int[] sortValues = new int[] { 1, 2, 3, 4 };
    private String[] sortLabels = new String[] { "降幅最大", "最新发布", "最贵", "最便宜" };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. On later calls the cached view is detached from its old
        // parent, since a view can have only one parent, and the city and car-type menu texts are
        // rewritten from the current fields.
        if (rootView == null) {
            newOrderVisible = ConfigManager2.getInstance().getCommonValue("is_new_order_visible");
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.bj_fragment_depreciate, null);
            initViews(inflater);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
                initTitleRight();
                if(!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
                    menuView.setMenuText(2, carTypeName);
                } else {
                    //全部 (原来没有选中的车型)
                    menuView.setMenuText(2, "全部车型");
                }
                if(!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                    menuView.setMenuText(1, cityName);
                } else {
                    // 城市 (原来没有选中的城市)
                    menuView.setMenuText(1, "选择城市");
                }

            }
        }
        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        bestConditionPopup.createPopupView();
        menuView = (SelectMenuView) rootView.findViewById(R.id.select_menu_view);
        menuView.setMenuItems(new String[]{"降幅最大", "城市", "全部车型"});
        menuView.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(final View view, final int position, boolean active) {
                // Menu positions match the items set above: 0 is sort order, 1 is city, 2 is car
                // type.
                if (position == 0) {
                    bestConditionPopup.show(view, new BestConditionPopup.OnConditionSelectedListener() {
                        @Override
                        public void onOptionSelected(int index) {
                            sortType = sortValues[index];
                            menuView.setMenuText(position, sortLabels[index]);

                            // Resetting first cancels any running request, so a late response from
                            // the old filter cannot be appended to the new list.
                            resetList();
                            loadCarList();
                        }
                    });
                } else if (position == 1) {// 城市
                    // The city popup and its listener are created on first use and reused on later
                    // opens.
                    if (cityListSel == null) {
                        cityListSel = new PopupWindowCityList(getActivity());
                        cityListSel.setListener(new PopupWindowCityList.OnCitySelectListener() {
                            @Override
                            public void onCitySelected(String cityId, String cityName) {
                                if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                                    // The label is updated before the duplicate check, so choosing
                                    // the current city only relabels the menu and triggers no
                                    // reload.
                                    menuView.setMenuText(position, cityName);

                                    if (cityId.equals(FragmentDepreciate.this.cityId)) {
                                        return;
                                    }
                                    FragmentDepreciate.this.cityId = cityId;
                                    FragmentDepreciate.this.cityName = cityName;

                                    resetList();
                                    // A new adapter is needed because the city is passed to its
                                    // constructor and is not changed afterwards.
                                    adapter = new DepreciateListAdapter(getContext(), cityId, cityName);
                                    listView.setAdapter(adapter);
                                    loadCarList();
                                }
                            }

                            @Override
                            public void onLocationSelected(String cityId, String cityName) {
                                // A city found by location is handled exactly like one picked from
                                // the list.
                                onCitySelected(cityId, cityName);
                            }

                            @Override
                            public void onDismiss() {
                                view.setSelected(false);
                            }
                        });
                    }
                    cityListSel.showAsDropDown(view, 0, 1);
                }else if (position == 2){// 全部车型
                    if (carTypePopup == null) {
                        carTypePopup = new CarTypePopup(getActivity());
                        carTypePopup.setSelectListener(new CarTypePopup.OnCarSelectedListener() {
                            @Override
                            public void onCarSelected(final String brandId, String brandName) {
                                // Saved so that a later initViews without arguments restores this
                                // choice; a null brand id is saved as well.
                                AppPreferences.saveString(getContext(), "car_brand_id", brandId);
                                AppPreferences.saveString(getContext(), "car_brand_name", brandName);

                                if (!TextUtils.isEmpty(brandName)){
                                    menuView.setMenuText(position, brandName);
                                }else{
                                    menuView.setMenuText(position, "全部车型");
                                }

                                // Reloads only when the series really changes: a null brand id
                                // with a set series means the filter was cleared, and a non-null
                                // id must differ from the current one. For example, series "12"
                                // and brand "12" cause no reload; null and null cause none either.
                                if (null == brandId && null != seriesId || (null != brandId && !brandId.equals(seriesId))){

                                    seriesId = brandId;

                                    resetList();
                                    loadCarList();
                                }
                            }

                            @Override
                            public void onPopupDismissed() {
                               view.setSelected(false);
                            }
                        });
                    }
                    carTypePopup.showAsDropDown(view, 0, 1);
                }
            }
        });
        initTitleRight();
        findViews();
        bindListeners();
        // The default city comes from the global city info when it is set; otherwise the menu
        // shows "选择城市".
        if (AppConfig.cityInfo != null) {
            cityId = AppConfig.cityInfo.getCityId();
            cityName = AppConfig.cityInfo.getCityName();
        }
        // Arguments win only when both the id and the name are present; otherwise both come from
        // preferences, with null as the id default and an empty name.
        if(TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(carTypeName)) {
            seriesId = AppPreferences.getString(getContext(), "car_brand_id", null);
            carTypeName = AppPreferences.getString(getContext(), "car_brand_name", "");
        }

        //如果从车型页面跳转过来的, 车型默认就是当前车型 (原来有选中的车型)
        if(!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
            menuView.setMenuText(2, carTypeName);
        } else {
            //全部 (原来没有选中的车型)
            menuView.setMenuText(2, "全部车型");
        }
        if(!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            menuView.setMenuText(1, cityName);
        } else {
            // 城市 (原来没有选中的城市)
            menuView.setMenuText(1, "选择城市");
        }
        // Built only after cityId and cityName are known, because the adapter takes them when it
        // is created.
        adapter = new DepreciateListAdapter(getContext(), cityId, cityName);
        listView.setAdapter(adapter);
        // The list and series requests are sent together and do not depend on each other.
        loadCarList();
        loadSeries();
    }

    public void loadSeries() {
        api.getResultList().enqueue(new Callback<AskPriceResponse>() {
            @Override
            public void onResponse(Call<AskPriceResponse> call, Response<AskPriceResponse> response) {
                // Works only while attached and only for a body whose code is 1; any other reply,
                // including a failure, leaves the tip switcher as it is.
                if(getActivity() != null && response.body() != null && response.body().getCode() == 1) {
                    AskPriceResponse.SeriesData data = response.body().getData();
                    // A null data object is replaced by an empty one so that getList can be called
                    // without another null check.
                    AskPriceResponse.SeriesData seriesData = data == null ? new AskPriceResponse.SeriesData() : data;
                    List<AskPriceResponse.AskPriceRecord> list = seriesData.getList();
                    if(list != null) {
                        // The record list is replaced rather than appended, so repeated calls do
                        // not pile up duplicates.
                        seriesList.clear();
                        seriesList.addAll(list);
                        if ("1".equals(newOrderVisible)) {
                            tipSwitcher.setVisibility(View.VISIBLE);
                            // The ticker runs on its own thread and is given this fragment, the
                            // switcher and the full response; onDestroyView stops it.
                            askPriceTicker = new AskPriceTicker(getContext(), FragmentDepreciate.this, tipSwitcher, response.body());
                            if (getContext() != null) {
                                new Thread(askPriceTicker).start();
                            }
                        }
                    } else {
                        // Hidden only when the server sends no record list at all.
                        tipSwitcher.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<AskPriceResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the ticker is stopped; the cached rootView and the list state are kept for the next
        // onCreateView.
        if (askPriceTicker != null) {
            askPriceTicker.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the running call, scrolls to the top if there are rows, restarts at page 1 and
     * empties both the data and the adapter. The list stays hidden until the next response makes
     * it visible again.
     */
    private void resetList() {
        if (carListCall != null) {
            carListCall.cancel();
        }
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
        }
        pageIndex = 1;
        alertView.hide();
        carList.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
    }

    private void loadCarList() {
        // The full-page spinner is used only for the first page; later pages show progress in the
        // footer.
        if (pageIndex == 1) {
            loading.setVisibility(View.VISIBLE);
        }
        // The page size is 20, which the short-page check and the retry rule below rely on.
        carListCall = api.getPriceDeclineList(seriesId, cityId, sortType, pageIndex, 20);
        carListCall.enqueue(new Callback<CarDepreciateResponse>() {
            @Override
            public void onResponse(Call<CarDepreciateResponse> call, Response<CarDepreciateResponse> response) {
                // Skips UI work once the fragment is no longer attached or the request was dropped.
                if (getActivity() == null || call.isCanceled())
                    return;

                loading.setVisibility(View.GONE);
                // An empty first page shows the alert and keeps the list hidden, because it is
                // made visible only in the else branch.
                if (pageIndex == 1 && (response.body() == null || response.body().getData() == null ||
                        response.body().getData().size() == 0)) {
                    alertView.showAlert("没有降价车", R.drawable.bj_alert_history);
                    loadMoreFooter.showNoMore();
                } else {
                    List<CarDepreciateModel> list = response.body() == null ? null : response.body().getData();
                    if (list == null || list.size() == 0) {
                        loadMoreFooter.showNoMore();
                    } else {
                        carList.addAll(list);
                        // The adapter is cleared and given the whole accumulated list, not just
                        // the new page.
                        adapter.clear();
                        adapter.setModels(carList);
                        adapter.notifyDataSetChanged();
                        if (pageIndex == 1 && !isFirst) { // 第一页且只能筛选改变才自动回滚到顶
                            if (adapter.getCount() > 0) {
                                listView.setSelection(0);
                            }
                        } else {
                            isFirst = false;
                        }
                        // A short page means no more pages: with 45 items in total, pages of 20,
                        // 20 and 5 arrive, and after the third the footer shows no more.
                        if (list.size() < 20) {
                            loadMoreFooter.showNoMore();
                        } else {
                            loadMoreFooter.setLoading(false);
                        }
                        // Moved forward only here, after a page with data, so the footer's next
                        // request asks for the following page.
                        pageIndex++;
                    }
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CarDepreciateResponse> call, Throwable t) {
                if (getActivity() == null || call.isCanceled())
                    return;

                loading.setVisibility(View.GONE);
                // With nothing loaded, a full-page network error is shown. Otherwise a retry is
                // offered only when the loaded count is a whole number of pages: with 40 items
                // page 3 can be retried, but with 45 nothing is shown because the last page was
                // already short.
                if (carList == null || carList.size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                    listView.setVisibility(View.GONE);
                } else if (carList.size() % 20 == 0) { // 只有已加载的都是整页时才提示重新加载
                    loadMoreFooter.showMessage("点击重新加载", true);
                    alertView.hide();
                }
            }
        });
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position includes header rows, so the header count is subtracted to
                // index the models; the footer was added as non-selectable.
                CarDepreciateModel model = adapter.getModels().get(position - listView.getHeaderViewsCount());
                DepreciateDetailsActivity.start(getContext(),
                        model.getSerialID(),
                        model.getCarID(),
                        model.getNewsID(),
                        cityId,
                        cityName,
                        position);
            }
        });

        // Loads the next page using the current filters and pageIndex.
        loadMoreFooter.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                loadCarList();
            }
        });
    }


    private void initTitleRight() {
        LayoutInflater.from(getContext()).inflate(R.layout.bj_include_depreciate_title_right, null);

    }


    /**
     * Must run before any code that uses listView, alertView, loading or tipSwitcher; initViews
     * calls it before setting the adapter and starting the requests.
     */
    private void findViews() {
        tipSwitcher = (TextSwitcher) rootView.findViewById(R.id.tab_main_tips);
        listView = (ListView) rootView.findViewById(R.id.car_listView);
        loadMoreFooter = new LoadMoreFooter(getContext(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreFooter.setListView(listView);
        // The footer is added before initViews sets the adapter, and it is registered as not
        // selectable so clicks on it do not reach the item click listener.
        listView.addFooterView(loadMoreFooter, null, false);
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loading = rootView.findViewById(R.id.bj_loading_view);
    }

}
