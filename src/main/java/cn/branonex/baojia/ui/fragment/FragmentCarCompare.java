/*
 * Shows a side-by-side configuration comparison of up to ten car models, with a header row of car
 * columns that scrolls horizontally in step with every table row. Loading runs as a chain of
 * asynchronous calls. loadData picks the entry mode, loadSeriesConfig fetches the parameter groups
 * and seeds paramValues with an empty value list per row, then loadParams fetches car data and
 * fillParamValues appends one value per car to each row. refreshTable then splits rows into
 * differing and identical ones and, by its action code, rebuilds the whole table (1), appends a
 * column (2) or drops one (3). Cars chosen elsewhere arrive as EventBus CarSummary events and go
 * through addCar, while delete buttons go through removeCar.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.CarInfoResponse;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.CarParamsResponse;
import cn.branonex.baojia.model.config.ConfigItem;
import cn.branonex.baojia.model.ParamGroupResponse;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.adapter.CarCompareAdapter;
import cn.branonex.baojia.utils.ToastUtils;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.carconfig.ComparisonScrollView;
import cn.branonex.baojia.widget.carconfig.OnSelectListener;
import cn.branonex.baojia.widget.popupwindow.CarConfigPopupWindow;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarCompare extends Fragment {

    /**
     * Retrofit service created with the fragment instance; every request below is enqueued on it,
     * and each callback first checks that the fragment still has an activity before touching
     * views.
     */
    BaojiaApi carApi = ApiManager.create(BaojiaApi.class);

    private View rootView;
    private ClToolbar toolbar;
    private PageAlertView alertView;
    private View loadingView;
    private TextView showToggleText;
    private ImageView showToggleImage;
    private ComparisonScrollView topScrollView;
    private RecyclerView mainListView;

    /**
     * Entry mode read from the arguments: 1 loads a whole series by seriesId, while 0 and 2 load
     * the car ids in carTypeId and also show the toolbar; only mode 0 turns on the ask-price
     * column.
     */
    private int enterType;
    private String seriesId;
    private String seriesYear;
    private String carTypeId;

    /**
     * Trailing "add car" cell handed to the header scroll view on every rebuild or append, so it
     * stays after the last car column; tapping it opens the brand picker, whose choice comes back
     * as a CarSummary event.
     */
    private View addCarButton;
    /**
     * Set only in entry mode 0, and set before the parameter response is processed, so it is
     * already true when showCarList and refreshTable pass it to the header and adapter.
     */
    private boolean askPriceShown;

    private CarCompareAdapter adapter;
    private CarConfigPopupWindow popupWindow;
    private ImageView helpChooseButton;

    /**
     * Cars currently in the table, in column order; fillParamValues appends to it, removeCar
     * deletes from it, and addCar checks it for duplicates and for the ten-car cap.
     */
    private List<CarParamsResponse> selectedCars = new ArrayList<>();
    /**
     * Parameter groups as returned by the server, in display order; refreshTable walks them to
     * build filtered copies, so group and row order in the table follows this list rather than the
     * unordered paramValues map.
     */
    private List<ConfigItem> loadedGroups = new ArrayList<>();

    /**
     * One entry per parameter row: the key is the row item and the pair holds a flag string
     * (seeded as "0") plus a list of (car id, value) pairs, one per selected car, appended in the
     * order the cars were loaded.
     */
    private Map<ConfigItem, Pair<String, List<Pair<String, String>>>> paramValues = new HashMap<>();
    /**
     * Rows shown when identical values are kept: differing rows keep their original pair, and
     * identical non-empty rows get a copy flagged "1". Rows where every car has the same empty
     * value are left out of both maps.
     */
    private Map<ConfigItem, Pair<String, List<Pair<String, String>>>> diffDisplayValues = new HashMap<>();
    /**
     * Only the rows whose values differ between cars; with a single car it is replaced by the
     * contents of diffDisplayValues, since no row can differ.
     */
    private Map<ConfigItem, Pair<String, List<Pair<String, String>>>> displayValues = new HashMap<>();
    /**
     * Maps a car id to the parameter detail that carries an activity link; it is handed to the
     * adapter at construction and filled in fillParamValues, where a later matching detail for the
     * same car replaces the earlier one.
     */
    private Map<String, CarParamsDetailModel> activityParams = new HashMap<>();
    /**
     * Gates the group-jump popup; cleared when the last car is removed and set again when a car is
     * added to an empty table.
     */
    private boolean popupEnabled = true;
    /**
     * Chooses which group list the popup jump counts rows in; toggleDiffMode flips it and passes
     * the new value to the adapter and popup.
     */
    private boolean diffOnly = true;
    /**
     * Groups holding every displayed row (differing plus identical non-empty ones), each a clone
     * of a loaded group trimmed to those rows.
     */
    private List<ConfigItem> diffGroups = new ArrayList<>();
    /**
     * Groups trimmed to the differing rows only; with one car it is overwritten with the contents
     * of diffGroups.
     */
    private List<ConfigItem> allGroups = new ArrayList<>();

    /**
     * Builds a fragment in entry mode 1, which compares the cars of a series year instead of a
     * fixed list of car ids.
     */
    public static FragmentCarCompare newInstanceForSeries(String seriesId, String seriesYear) {
        FragmentCarCompare fragmentCarCompare = new FragmentCarCompare();
        Bundle data = new Bundle();
        data.putInt("extra_enter_type", 1);
        data.putString("extra_string_series_id", seriesId);
        data.putString("extra_string_series_year", seriesYear);
        fragmentCarCompare.setArguments(data);
        return fragmentCarCompare;
    }

    /**
     * Builds a fragment for a fixed car id string; loadData handles entry modes 0 and 2, and the
     * string is sent unchanged as the ids of the car data request.
     */
    public static FragmentCarCompare newInstanceForCarType(int enterType, String carTypeId) {
        FragmentCarCompare fragmentCarCompare = new FragmentCarCompare();
        Bundle data = new Bundle();
        data.putInt("extra_enter_type", enterType);
        data.putString("extra_string_car_type_id", carTypeId);
        fragmentCarCompare.setArguments(data);
        return fragmentCarCompare;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forces every row to rebind after a configuration change. Any exception is swallowed,
     * including the one raised when the view, and with it the adapter, has not been created yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so cars can be added at any time between
        // the two calls, even while the view is not on screen.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            // Missing extras leave enterType at 0 and the ids null, which loadData turns into the
            // "choose a car" alert.
            enterType = getArguments().getInt("extra_enter_type", 0);
            seriesId = getArguments().getString("extra_string_series_id");
            seriesYear = getArguments().getString("extra_string_series_year");
            carTypeId = getArguments().getString("extra_string_car_type_id");
        }
    }

    /**
     * firstLoad and loadState implement lazy loading for pager use: loadState moves from 0 to 1
     * the first time the fragment becomes visible, so that path fires at most once, and firstLoad
     * tells onCreateView that visibility came before the views existed.
     */
    private boolean firstLoad = true;
    private int loadState = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onCreateView, alertView is still null and nothing loads here;
        // clearing firstLoad then makes onCreateView load instead. If it arrives after, loading
        // starts directly.
        if (isVisibleToUser && loadState == 0) {
            firstLoad = false;
            loadState = 1;
            if (alertView != null) {
                // 加载数据
                loadData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and returned on later calls, so views, listeners and the first
        // load are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_compare, null);

            initToolbar();
            initViews();

            // 加载数据
            if (enterType == 1) {
                if (!firstLoad) {
                    loadData();
                }
            } else {
                loadData();
            }
        }

        return rootView;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("配置对比");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Finds the views and wires the header/row scroll sync, the sticky group headers, the popup
     * jump and the diff toggle. With no context everything is skipped and the view fields stay
     * null.
     */
    private void initViews() {
        if (getContext() != null) {
            alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
            loadingView = rootView.findViewById(R.id.bj_loading_view);
            showToggleImage = (ImageView) rootView.findViewById(R.id.bj_carinfo_compare_show_img);
            showToggleText = (TextView) rootView.findViewById(R.id.bj_carinfo_compare_show_text);
            topScrollView = (ComparisonScrollView) rootView.findViewById(R.id.bj_carinfo_compare_top_scrollView);
            mainListView = (RecyclerView) rootView.findViewById(R.id.bj_carinfo_compare_main_listview);
            adapter = new CarCompareAdapter(getContext(), activityParams);
            final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
            // 对齐scrollxview
            topScrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
                // When the header scrolls, the offset is stored in the adapter so rows bound later
                // can start at it, then pushed to every tracked row.
                @Override
                public void onScroll(ComparisonScrollView sv, int offsetX, int offsetY, int oldOffsetX, int oldOffsetY) {
                    adapter.setScrollX(sv.getScrollX());
                    syncScroll(offsetX);
                }
            });
            mainListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mainListView.setAdapter(adapter);
            mainListView.addItemDecoration(headersDecoration);
            mainListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // On each vertical scroll the last child the layout manager holds is snapped
                    // to the stored header offset, so a row just laid out at the bottom lines up
                    // with the header columns.
                    View view = mainListView.getLayoutManager().getChildAt(mainListView.getLayoutManager().getChildCount() - 1);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = mainListView.getChildViewHolder(view);
                        if (viewHolder instanceof CarCompareAdapter.DetailViewHolder) {
                            ((CarCompareAdapter.DetailViewHolder) viewHolder).scrollView.scrollTo(adapter.getScrollX(), 0);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The header's horizontal scrolling is turned off while the list is dragged
                    // vertically and back on only when the list is idle; while settling the
                    // previous state stays.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        topScrollView.setCanScroll(false);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        topScrollView.setCanScroll(true);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            // The sticky header decoration caches header views, so it is invalidated on every full
            // data change; only onChanged is overridden, so range notifications leave the cache as
            // is.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecoration.invalidateHeaders();
                }
            });
            // Horizontal scrolls started inside a row report their offset here and are mirrored to
            // the header and all other rows.
            adapter.setScrollListener(new OnSelectListener() {
                @Override
                public void onSelect(int position) {
                    syncScroll(position);
                }
            });
            // Hidden until a car list is shown or a car is added to an empty table.
            helpChooseButton = (ImageView) rootView.findViewById(R.id.bj_carinfo_help_choose_btn);
            helpChooseButton.setVisibility(View.GONE);
            helpChooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupEnabled)
                        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 1);
                }
            });
            // Inflated without a parent so the header scroll view can add it after the car
            // columns.
            addCarButton = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_add_button, null, false);
            addCarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCarBrandActivity.start(v.getContext());
                }
            });
            rootView.findViewById(R.id.bj_carinfo_compare_show_different).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDiffMode();
                }
            });
            // The whole comparison area stays hidden until showCarList runs after a successful
            // first load.
            rootView.findViewById(R.id.main_layout).setVisibility(View.GONE);
            helpChooseButton.setVisibility(View.GONE);
            // The popup is built once; its item click turns a group index into a list position.
            if (popupWindow == null) {
                popupWindow = new CarConfigPopupWindow(getContext());
                popupWindow.setOnItemClickListener(new CarConfigPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Group headers are drawn by the sticky decoration, not as adapter items,
                        // so the first row of group pos sits at the sum of the row counts of the
                        // groups before it, taken from whichever group list is active. Example:
                        // groups of 3 and 5 rows with pos 2 give position 8.
                        int parPos = 0;
                        for (int i = 0; i < pos; i++) {
                            if (diffOnly) {
                                parPos += diffGroups.get(i).getParams().size();
                            } else {
                                parPos += allGroups.get(i).getParams().size();
                            }
                        }
                        ((LinearLayoutManager) mainListView.getLayoutManager()).scrollToPositionWithOffset(parPos, 0);
                    }
                });
            }
        }
    }

    /**
     * Moves the header and every row holder the adapter tracks to the same x offset; holders
     * outside the adapter's two lists are not moved here.
     */
    private void syncScroll(int offsetX) {
        topScrollView.scrollTo(offsetX, 0);
        List<CarCompareAdapter.DetailViewHolder> viewHolders = adapter.getDetailViewHolders();
        for (CarCompareAdapter.DetailViewHolder holder : viewHolders) {
            holder.scrollView.scrollTo(offsetX, 0);
        }
        List<CarCompareAdapter.AskPriceViewHolder> holders = adapter.getAskPriceViewHolders();
        for (CarCompareAdapter.AskPriceViewHolder holder : holders) {
            holder.scrollView.scrollTo(offsetX, 0);
        }
    }

    /**
     * Does nothing with fewer than two cars, since with one car refreshTable makes both group
     * lists the same. The new diffOnly value is passed to both setShowAll and setExpanded, and the
     * label and icon switch with it.
     */
    public void toggleDiffMode() {
        if (selectedCars.size() >= 2) {
            if (diffOnly) {
                diffOnly = false;
                adapter.setShowAll(false);
                popupWindow.setExpanded(false);
                showToggleText.setText("显示全部");
                showToggleImage.setBackgroundResource(R.drawable.bj_icon_carinfo_compare_show_different);
            } else {
                diffOnly = true;
                adapter.setShowAll(true);
                popupWindow.setExpanded(true);
                showToggleText.setText("隐藏相同");
                showToggleImage.setBackgroundResource(R.drawable.bj_icon_carinfo_compare_show_all);
            }
        }
    }

    /**
     * Shows the loading view, then either starts the request chain or shows the "choose a car"
     * alert when the id that mode needs is empty.
     */
    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        switch (enterType) {
            case 0:
                toolbar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(carTypeId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("请选择对比车型", R.drawable.bj_alert_history);
                } else {
                    // Setting the flag after enqueueing is still in time, because the response
                    // callback runs later and reads it only then.
                    loadSeriesConfig(carTypeId);
                    askPriceShown = true;
                }
                break;
            case 1:
                // 接车系
                if (TextUtils.isEmpty(seriesId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("请选择对比车型", R.drawable.bj_alert_history);
                } else {
                    // Series mode passes null ids, so the car request selects cars by seriesId
                    // alone.
                    loadSeriesConfig(null);
                }
                break;
            case 2:
                toolbar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(carTypeId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("请选择对比车型", R.drawable.bj_alert_history);
                } else {
                    loadSeriesConfig(carTypeId);
                }
                break;
        }
    }

    /**
     * Fetches the parameter group definitions first, because car values can only be appended once
     * every row has a key in paramValues. Success requires code 1 and non-null data; anything else
     * shows an empty alert and ends the chain.
     */
    private void loadSeriesConfig(final String carTypeId) {
        if (getContext() == null) {
            return;
        }

        carApi.getParameterList().enqueue(new Callback<ParamGroupResponse>() {
            @Override
            public void onResponse(Call<ParamGroupResponse> call, Response<ParamGroupResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                ParamGroupResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    List<ConfigItem> data = body.getData();
                    // Each row of each group gets a fresh ("0", empty list) entry, which
                    // fillParamValues later extends with one value per car.
                    for (int i = 0; i < data.size(); i++) {
                        for (ConfigItem item : data.get(i).getParams()) {
                            Pair<String, List<Pair<String, String>>> pair =
                                    Pair.create("0", (List<Pair<String, String>>) new ArrayList<Pair<String, String>>());
                            paramValues.put(item, pair);
                        }
                    }
                    loadedGroups.addAll(data);
                    loadCarTypeParams(carTypeId);
                } else {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("暂无内容", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<ParamGroupResponse> call, Throwable e) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Fetches car data for ids (null in series mode, where seriesId selects the cars). action
     * tells refreshTable what to do afterwards: 1 builds the full table, 2 appends column carId.
     * Only action 1 reports empty or failed responses; a failed add leaves the table unchanged
     * without any message.
     */
    private void loadParams(final String ids, final int action, final int carId) {
        if (getContext() == null) {
            return;
        }

        carApi.getStyleByIds(ids, seriesId).enqueue(new Callback<CarInfoResponse>() {
            @Override
            public void onResponse(Call<CarInfoResponse> call, Response<CarInfoResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                CarInfoResponse body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null && !body.getData().isEmpty()) {
                    fillParamValues(body.getData(), action, carId);
                } else {
                    if (action == 1) {
                        loadingView.setVisibility(View.GONE);
                        alertView.show("暂无数据", R.drawable.bj_icon_network_no_result);
                    }
                }
            }

            @Override
            public void onFailure(Call<CarInfoResponse> call, Throwable e) {
                if (getActivity() == null) {
                    return;
                }

                if (action == 1) {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    /**
     * Appends the returned cars, then for every row and car adds a (car id, value) pair to the
     * row's list in place; the local paramValues shadows the field and is that inner list. NowMsrp
     * rows take the official reference price, Dealer_Quoted_Price the minimum dealer price,
     * BodyColor is always empty, and other rows take the matching detail's param_val or "" if none
     * matches.
     */
    private void fillParamValues(List<CarParamsResponse> carParams, int action, int carId) {
        for (CarParamsResponse response : carParams) {
            selectedCars.add(response);
        }
        for (Map.Entry<ConfigItem, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
            String paramId = entry.getKey().getId();
            String paramName = entry.getKey().getCode();
            List<Pair<String, String>> paramValues = entry.getValue().second;
            // A null code becomes "" because a switch on a null String throws
            // NullPointerException.
            if (TextUtils.isEmpty(paramName)) {
                paramName = "";
            }
            for (CarParamsResponse param : carParams) {
                String value;
                switch (paramName) {
                    case "NowMsrp":
                        // A car without market attributes yields "" for both price rows.
                        value = param.getMarket_attribute() == null ? "" : param.getMarket_attribute().getOfficial_refer_price();
                        paramValues.add(Pair.create(param.getCar_id(), value));
                        break;
                    case "Dealer_Quoted_Price":
                        value = param.getMarket_attribute() == null ? "" : param.getMarket_attribute().getDealer_price_min();
                        paramValues.add(Pair.create(param.getCar_id(), value));
                        List<CarParamsDetailModel> params = param.getParams();
                        if (params != null) {
                            for (CarParamsDetailModel sParam : params) {
                                // Only the first matching detail is used; when it has an activity
                                // link the row item's activity text and url are both set to the
                                // row name, and the detail is stored under the car id for the
                                // adapter.
                                if (sParam.getParam_id().equals(paramId)) {
                                    if (!TextUtils.isEmpty(sParam.getActivity_url())) {
                                        entry.getKey().setActivity_text(entry.getKey().getName());
                                        entry.getKey().setActivity_url(entry.getKey().getName());
                                        activityParams.put(param.getCar_id(), sParam);
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    case "BodyColor":
                        value = "";
                        paramValues.add(Pair.create(param.getCar_id(), value));
                        break;
                    default:
                        value = "";
                        List<CarParamsDetailModel> detailModels = param.getParams();
                        if (detailModels != null) {
                            for (CarParamsDetailModel detailModel : detailModels) {
                                if (detailModel.getParam_id().equals(paramId)) {
                                    value = detailModel.getParam_val();
                                    if (!TextUtils.isEmpty(detailModel.getActivity_url())) {
                                        activityParams.put(param.getCar_id(), detailModel);
                                    }
                                    break;
                                }
                            }
                        }
                        paramValues.add(Pair.create(param.getCar_id(), value));
                        break;
                }
            }
        }
        refreshTable(action, carId);
    }

    /**
     * Rebuilds the display maps and group lists from paramValues, then applies the action. A row
     * differs when any car's value differs from the first car's: values "5","5","6" differ, "",""
     * is dropped, and "5","5" is kept flagged "1". Reading the first value requires every row list
     * to hold an entry whenever selectedCars is non-empty.
     */
    private void refreshTable(int action, final int carId) {
        if (getContext() == null) {
            return;
        }

        // 获取显示数据
        if (selectedCars.size() > 0) { // 不能整组隐藏，每组应该逐项隐藏
            diffDisplayValues.clear();
            displayValues.clear();
            List<ConfigItem> diffItems = new ArrayList<>();
            List<ConfigItem> diffItemsSingle = new ArrayList<>();
            for (Map.Entry<ConfigItem, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
                ConfigItem configItem = entry.getKey();
                Pair<String, List<Pair<String, String>>> configValues = entry.getValue();
                boolean isDifferent = false;
                for (Pair oneConfigValuePair : entry.getValue().second) {
                    if (!TextUtils.equals((String) oneConfigValuePair.second, configValues.second.get(0).second)) {
                        isDifferent = true;
                        break;
                    }
                }
                boolean isEmpty = TextUtils.isEmpty(configValues.second.get(0).second);
                if (isDifferent) {
                    displayValues.put(entry.getKey(), entry.getValue());
                    diffDisplayValues.put(entry.getKey(), entry.getValue());
                    diffItems.add(configItem);
                    diffItemsSingle.add(configItem);
                } else if (!isEmpty){
                    Pair<String, List<Pair<String, String>>> pair = Pair.create("1", entry.getValue().second);
                    diffDisplayValues.put(entry.getKey(), pair);
                    diffItems.add(configItem);
                }
            }
            diffGroups.clear();
            allGroups.clear();
            // Groups are rebuilt in server order; filtering with contains keeps each group's row
            // order, and groups left with no rows are omitted.
            for (ConfigItem item : loadedGroups) {
                List<ConfigItem> params = item.getParams();
                List<ConfigItem> showItems = new ArrayList<>();
                List<ConfigItem> diffItemsInGroup = new ArrayList<>();
                for (ConfigItem param : params) {
                    if (diffItems.contains(param)) {
                        showItems.add(param);
                    }
                    if (diffItemsSingle.contains(param)) {
                        diffItemsInGroup.add(param);
                    }
                }
                if (showItems.size() != 0) {
                    ConfigItem configItem = item.clone();
                    configItem.setParams(showItems);
                    diffGroups.add(configItem);
                }
                if (diffItemsInGroup.size() != 0) {
                    ConfigItem configItem = item.clone();
                    configItem.setParams(diffItemsInGroup);
                    allGroups.add(configItem);
                }
            }
            // With one car no row differs, so allGroups would be empty; both views are made to
            // show the same rows.
            if (selectedCars.size() == 1) {
                allGroups.clear();
                allGroups.addAll(diffGroups);
                displayValues.clear();
                displayValues.putAll(diffDisplayValues);
            }
        } else {
            // With no cars only diffGroups is cleared; allGroups and the display maps keep their
            // previous contents.
            diffGroups.clear();
        }

        switch (action) {
            case 1:
                showCarList();
                break;
            case 2:
                // Action 2 always requests a single car id, so the new car is the last one
                // fillParamValues appended. Its numeric id becomes the view id so removeItemById
                // can find the column later, which requires numeric car ids for Integer.parseInt.
                final int lastIndex = selectedCars.size() - 1;
                final int id = Integer.parseInt(selectedCars.get(lastIndex).getCar_id());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_carlist, null, false);
                TextView carNameTextView = (TextView) view.findViewById(R.id.m_ct_carname_textview);
                Button deleteCarButton = (Button) view.findViewById(R.id.m_ct_delete_car_item_button);
                view.setId(id);
                deleteCarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCar(id);
                    }
                });
                // Series mode prefixes the model year with "款 " when market data exists; other
                // modes prefix the series alias name, so getSerial must not return null there.
                if (enterType == 1) {
                    carNameTextView.setText((selectedCars.get(lastIndex).getMarket_attribute() == null ? "" : selectedCars.get(lastIndex).getMarket_attribute().getYear() + "款 ") + selectedCars.get(lastIndex).getCar_name());
                } else {
                    carNameTextView.setText(String.format("%s %s", selectedCars.get(lastIndex).getSerial().getAliasName(), selectedCars.get(lastIndex).getCar_name()));
                }
                topScrollView.addItem(view, addCarButton, askPriceShown, carId + "");
                popupWindow.setData(diffGroups, allGroups);
                adapter.addColumn(carId);
                // The first car added to an empty table makes the list, popup button and popup
                // usable again.
                if (selectedCars.size() == 1) {
                    mainListView.setVisibility(View.VISIBLE);
                    helpChooseButton.setVisibility(View.VISIBLE);
                    popupEnabled = true;
                }
                break;
            case 3:
                // The column is found by the view id set when its header view was built.
                topScrollView.removeItemById(carId);
                popupWindow.setData(diffGroups, allGroups);
                adapter.removeColumn(carId);
                // INVISIBLE keeps the list's layout space while no car is selected.
                if (selectedCars.size() == 0) {
                    mainListView.setVisibility(View.INVISIBLE);
                    helpChooseButton.setVisibility(View.GONE);
                    popupEnabled = false;
                }
                break;
        }
    }

    /**
     * Builds one header view per selected car, in list order, then swaps the loading state for the
     * table and hands the rebuilt groups and maps to the adapter and popup. Unlike action 2,
     * series mode shows only the car name here, without the year.
     */
    private void showCarList() {
        if (getContext() == null) {
            return;
        }
        List<Pair<String, View>> views = new ArrayList<>();
        for (int i = 0; i < selectedCars.size(); i++) {
            final int id = Integer.parseInt(selectedCars.get(i).getCar_id());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_carlist, null, false);
            TextView carNameTextView = (TextView) view.findViewById(R.id.m_ct_carname_textview);
            Button deleteCarButton = (Button) view.findViewById(R.id.m_ct_delete_car_item_button);
            view.setId(id);
            deleteCarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCar(id);
                }
            });
            if (enterType == 1) {
                carNameTextView.setText(selectedCars.get(i).getCar_name());
            } else {
                carNameTextView.setText(String.format("%s %s", selectedCars.get(i).getSerial().getAliasName(), selectedCars.get(i).getCar_name()));
            }
            views.add(Pair.create(id + "", view));
        }
        helpChooseButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        helpChooseButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alertView.hide();
        topScrollView.setItems(views, addCarButton, askPriceShown);
        adapter.setSelectable(askPriceShown);
        adapter.setData(diffGroups, allGroups, diffDisplayValues, displayValues);
        popupWindow.setData(diffGroups, allGroups);
    }

    /**
     * Starts the first car data request; -1 is passed as carId because action 1 does not use it.
     */
    private void loadCarTypeParams(String carTypeId) {
        loadParams(carTypeId, 1, -1);
    }

    /**
     * Removes the first car whose id matches and rebuilds every row list without that car's pairs,
     * keeping each row's flag. The table refresh with action 3 runs even when no car matched.
     */
    private void removeCar(int carId) {
        for (int i = 0; i < selectedCars.size(); i++) {
            if (selectedCars.get(i).getCar_id().equals(carId + "")) {
                selectedCars.remove(i);
                Map<ConfigItem, Pair<String, List<Pair<String, String>>>> newValues = new HashMap<>();
                for (Map.Entry<ConfigItem, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
                    List<Pair<String, String>> values = new ArrayList<>();
                    for (Pair<String, String> pair : entry.getValue().second) {
                        if (!pair.first.equals(carId + "")) {
                            values.add(Pair.create(pair.first, pair.second));
                        }
                    }
                    Pair<String, List<Pair<String, String>>> newValue = Pair.create(entry.getValue().first, values);
                    newValues.put(entry.getKey(), newValue);
                }
                paramValues.clear();
                paramValues.putAll(newValues);
                break;
            }
        }
        refreshTable(3, carId);
    }

    /**
     * Rejects a car already in the table and any add once ten cars are in, with a toast; otherwise
     * requests the car with action 2. Iterating selectedCars as CarSpecModel relies on
     * CarParamsResponse being assignable to it.
     */
    private void addCar(int carId) {
        if (getContext() == null) {
            return;
        }

        for (CarSpecModel car : selectedCars) {
            if (TextUtils.equals(carId + "", car.getCar_id())) {
                ToastUtils.showToast(getContext(), "该车型已在对比列表中");
                return;
            }
        }
        // 最多只能添加10个
        if (selectedCars.size() >= 10) {
            ToastUtils.showToast(getContext(), "最多只能对比10个车型");
            return;
        }
        loadParams(carId + "", 2, carId);
    }

    /**
     * Called by EventBus for each posted CarSummary while registered; an empty id is ignored, and
     * a non-numeric one makes Integer.parseInt throw.
     */
    @Subscribe
    public void onEventCarSelected(CarSummary carTypeOverview) {
        if (!TextUtils.isEmpty(carTypeOverview.carId)) {
            addCar(Integer.parseInt(carTypeOverview.carId));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery, then empties the holder lists the adapter tracks so they no longer
        // reference row views.
        EventBus.getDefault().unregister(this);
        // 释放内存
        if (adapter != null) {
            List<CarCompareAdapter.DetailViewHolder> viewHolders = adapter.getDetailViewHolders();
            if (viewHolders != null) {
                viewHolders.clear();
            }
            List<CarCompareAdapter.AskPriceViewHolder> holders = adapter.getAskPriceViewHolders();
            if (holders != null) {
                holders.clear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
