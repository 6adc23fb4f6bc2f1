/*
 * Lists SUV series filtered by a size class, chosen from a chip row, and a price range, chosen in
 * an end-side drawer. Any filter change resets the list and requests page 1 with both filters. The
 * load-more footer requests the next page with the same filters. pendingCall holds the latest
 * request, and callbacks ignore any call that is not it.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.SerialListResponse2;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarResultAdapter;
import cn.branonex.baojia.utils.ViewFactory;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCarTypeSuv extends Fragment implements View.OnClickListener {

    private View rootView;

    BaojiaApi apiService;
    private Context context;
    private TextView priceCondition;
    private DrawerLayout drawerLayout;
    private ViewGroup moreConditionLayout;
    private TextView closeMoreButton;

    /**
     * priceLabels and priceValues are parallel arrays sharing priceIndex: the label is shown and
     * reported, the value is sent as the price range. Index 0 sends "0-9999".
     */
    private String[] priceLabels = new String[]{"不限", "5万以下", "5-8万", "8-12万", "12-18万", "18-25万", "25-40万", "40-80万", "80万以上"};
    private String[] priceValues = new String[]{"0-9999", "0-5", "5-8", "8-12", "12-18", "18-25", "25-40", "40-80", "80-9999"};
    private int priceIndex = 0;
    /**
     * seriesNames and seriesIds are parallel arrays sharing seriesIndex. The name is logged and
     * reported in CarBrandInfo, and the id is sent as "l".
     */
    private String[] seriesNames = new String[]{"全部SUV", "小型SUV", "紧凑型SUV", "中型SUV", "中大型SUV", "大型SUV"};
    private int[] seriesIds = new int[]{8, 13, 14, 15, 16, 17};
    /**
     * Defaults to the first series; its chip is preselected in initConditions.
     */
    private int seriesIndex = 0;

    /**
     * Accumulates every page loaded under the current filters; resetList empties it.
     */
    private List<SerialListResponse2.SerialBrief> dataList = new ArrayList<>();
    private CarResultAdapter carAdapter;
    private ListView resultListView;
    private View loadingView;
    private int pageNo = 1;
    private LoadMoreFooter loadMoreView;
    private PageAlertView alertView;
    /**
     * Latest request sent. Every loadCars replaces it, so callbacks for a superseded request fail
     * the identity check and return early.
     */
    private Call<SerialListResponse2> pendingCall;

    {
        apiService = ApiManager.create(BaojiaApi.class);
    }

    /**
     * The arguments bundle is empty; all filter state starts at its field defaults.
     */
    public static Fragment newInstance() {
        Fragment fragment = new FragmentCarTypeSuv();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised once; on later calls the cached view is detached
        // from its old parent, because a view cannot have two parents.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_cartype_pager_suv, null);
            context = inflater.getContext();
            init();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void init() {
        // Views must exist before the conditions attach listeners to them, and both must be in
        // place before the first load.
        initViews();
        initConditions();
        loadCars();
    }

    /**
     * Does not cancel the in-flight request; the next loadCars replaces pendingCall, which is what
     * makes the old response be ignored.
     */
    private void resetList() {
        resultListView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        if (carAdapter.getCount() > 0) {
            resultListView.setSelection(0);
        }
        pageNo = 1;
        alertView.hide();
        dataList.clear();
        carAdapter.clear();
        carAdapter.notifyDataSetChanged();
    }


    private void loadCars() {
        if (pageNo == 1)
            loadingView.setVisibility(View.VISIBLE);
        Map<String, Integer> params = new HashMap<>();
        // "l" carries the selected series id; "g" and "s" are always sent as 0 and 4.
        params.put("l", seriesIds[seriesIndex]);
        params.put("g", 0);
        params.put("s", 4);
        // Requests the current price range and page with a page size of 20. The call is stored
        // before enqueue so the callbacks can compare against it.
        pendingCall = apiService.getCarpickAllList(priceValues[priceIndex], params, pageNo, 20);
        pendingCall.enqueue(new Callback<SerialListResponse2>() {
            @Override
            public void onResponse(Call<SerialListResponse2> call, Response<SerialListResponse2> response) {
                if (getActivity() == null || call != pendingCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                SerialListResponse2 body = response.body();
                // A missing body, a code other than 1, or a missing list shows the full-page
                // network error, whatever the page.
                if (body == null || body.getCode() != 1 || body.getData() == null || body.getData().getList() == null) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                    return;
                }
                List<SerialListResponse2.SerialBrief> list = body.getData().getList();
                if (pageNo == 1 && (list == null || list.size() == 0)) {
                    alertView.show("没有相关车", R.drawable.bj_alert_history);
                    loadMoreView.showNoMore();
                    return;
                }
                if (list == null || list.size() == 0) {
                    loadMoreView.showNoMore();
                } else {
                    dataList.addAll(list);
                    carAdapter.clear();
                    carAdapter.setItems(dataList);
                    // A page shorter than the requested 20 ends paging; a full page offers more.
                    if (list.size() < 20) {
                        loadMoreView.showNoMore();
                    } else {
                        loadMoreView.showMore(false);
                    }
                    // The page number only moves forward on a non-empty page.
                    pageNo++;
                }
                resultListView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<SerialListResponse2> call, Throwable t) {
                if (getActivity() == null || call != pendingCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);

                if (dataList == null || dataList.size() == 0) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    // The retry footer is offered only when every loaded page was full. For
                    // example, 40 items gives a retry, while 33 means the last page was short and
                    // nothing changes.
                    if (dataList.size() % 20 == 0) {
                        loadMoreView.showMessage("点击重新加载", true);
                        alertView.hide();
                    }
                }
            }
        });
    }


    private void initConditions() {
        // Opening the drawer first re-marks the current price option.
        priceCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewFactory.setSelectedChild(moreConditionLayout, priceIndex);
                drawerLayout.openDrawer(Gravity.END);
            }
        });


        closeMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        final ViewGroup conditionLayout = (ViewGroup) rootView.findViewById(R.id.baojia_condition);
        // Each series adds a chip and a divider. A click logs the series name, updates the index
        // and selection, then reloads from page 1.
        for (int i = 0; i < seriesIds.length; i++) {
            final int idx = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventWithParam(v.getContext(), "582_suv", seriesNames[idx]);
                    seriesIndex = idx;
                    ViewFactory.setSelectedChild(conditionLayout, idx);
                    resetList();
                    loadCars();
                }
            };
            TextView filterChipView = ViewFactory.createFilterChip(context, seriesNames[i], listener);
            conditionLayout.addView(filterChipView);
            conditionLayout.addView(ViewFactory.createDivider(context));
            // Only the chip for the starting series index is marked selected.
            if (i == seriesIndex) {
                filterChipView.setSelected(true);
            }
        }

        // Each price option adds a button and a divider to the drawer. A click stores the index,
        // shows the label after the "价格区间:" prefix, closes the drawer and reloads. Tapping "5-8万"
        // sends "5-8".
        for (int i = 0; i < priceLabels.length; i++) {
            final String label = priceLabels[i];
            final int idx = i;
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    priceIndex = idx;
                    priceCondition.setText(String.format("价格区间:%s", label));
                    drawerLayout.closeDrawer(Gravity.END);
                    resetList();
                    loadCars();
                }
            };
            TextView conditionButton = ViewFactory.createTextButton(context, label, listener);
            moreConditionLayout.addView(conditionButton);
            moreConditionLayout.addView(ViewFactory.createDivider(context));
        }
    }


    private void initViews() {
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        moreConditionLayout = (LinearLayout) rootView.findViewById(R.id.baojia_more_condition);
        priceCondition = (TextView) rootView.findViewById(R.id.baojia_p_condition_tv);
        closeMoreButton = (TextView) rootView.findViewById(R.id.condition_more_close);

        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        resultListView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);
        loadMoreView = new LoadMoreFooter(getActivity(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                // Uses the current pageNo, which already points past the last loaded page.
                loadCars();
            }
        });
        loadMoreView.setListView(resultListView);
        resultListView.addFooterView(loadMoreView, null, false);
        carAdapter = new CarResultAdapter(getActivity());
        resultListView.setAdapter(carAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CarBrandInfo referL = new CarBrandInfo();
                // The current series name and price label are reported along with the opened car.
                referL.setSubsec_name(seriesNames[seriesIndex]);
                referL.setPrice(priceLabels[priceIndex]);
                // The header count is subtracted from the click position to get the adapter index,
                // and a null item opens nothing.
                SerialListResponse2.SerialBrief serial = carAdapter.getCarItem(position - resultListView.getHeaderViewsCount());
                if (serial != null) {
                    CarInfoMainActivity.start(context, serial.getName(), serial.getSerialID(), String.valueOf(position), "SecSUV", referL);
                }
            }
        });
        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
