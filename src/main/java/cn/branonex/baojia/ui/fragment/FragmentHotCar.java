/*
 * Shows a ranking of car series for one selected period and one car type, fetched over the
 * network. Creating the view fetches the list of periods and builds a drawer menu from it. It then
 * takes the entry at selectedTimeIndex and requests the car list for that period and the selected
 * type. Choosing a period in the drawer, or a type button, calls resetList and then loadCars.
 * timeList, selectedTimeIndex, selectedCarType, carList and page carry state between these steps.
 * carsCall marks which reply is current.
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

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.SerialListResponse;
import cn.branonex.baojia.model.StringListResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.PickCarResultAdapter;
import cn.branonex.baojia.utils.ViewFactory;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentHotCar extends Fragment implements View.OnClickListener {

    /**
     * Rexiao Time
     */
    private List<String> timeList;
    /**
     * time selected by the user
     */
    private String selectedTime;
    /**
     * The position in TimeList
     */
    private int selectedTimeIndex = 0;
    /**
     * View: time selector view
     */
    private TextView rankTimeText;

    /**
     * Car type Array by string
     */
    private String[] carTypeNames = new String[]{"紧凑型车", "微型车", "小型车", "中型车", "中大型车", "SUV", "MPV"};
    /**
     * Car type Array by id
     */
    private int[] carTypeIds = new int[]{12, 9, 8, 3, 5, 2, 1};
    /**
     * selected car type index in Array
     */
    private int selectedCarType = 0;

    /**
     * Car List
     */
    private List<SerialItem> carList = new ArrayList<SerialItem>();
    /**
     * current page
     */
    private int page = 1;

    private PageAlertView alertView;

    private ListView resultListView;
    private View loadingView;
    private DrawerLayout drawerLayout;
    private TextView moreCloseView;
    private ViewGroup moreConditionContainer;

    private PickCarResultAdapter resultAdapter;

    private Context context;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and the period request
        // run only once. On reuse, the view is first detached from its old parent, since a View
        // may not be added to a second parent.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_hot_car, null);
            context = inflater.getContext();
            initView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * findViews must run first because setListeners and the request callbacks use the views and
     * adapter it assigns.
     */
    private void initView() {
        findViews();
        setListeners();
        loadRankTimes();
    }

    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);

    /**
     * The most recent car list request; replies from older requests are ignored.
     */
    private Call<SerialListResponse> carsCall;

    /**
     * Clears the list and page state so that the next loadCars starts a fresh first page. Without
     * this, old results would be merged with the new ones and the empty-result check would be
     * skipped.
     */
    private void resetList() {
        resultListView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        // Scrolls back to the top only when there are rows, before the adapter is emptied.
        if (resultAdapter.getCount() > 0) {
            resultListView.setSelection(0);
        }
        page = 1;
        alertView.hide();
        carList.clear();
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * show the time List
     */
    private void addTimeMenu(List<String> dates) {
        // A null list leaves the drawer menu empty. Every menu item is followed by a divider view
        // in the container.
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                // Copied to a final local so each anonymous listener keeps its own position in the
                // list.
                final int index = i;
                final String label = dates.get(i).replace("-", "年") + "月";
                View.OnClickListener callback = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores the index rather than the label because loadCars reads timeList
                        // at this index to split out the request arguments.
                        selectedTimeIndex = index;
                        rankTimeText.setText(String.format("当前排行时间:%s", label));
                        selectedTime = label;
                        drawerLayout.closeDrawer(Gravity.END);
                        resetList();
                        loadCars();
                    }
                };
                TextView child = ViewFactory.createMenuItem(this.context, label, callback);
                moreConditionContainer.addView(child);
                moreConditionContainer.addView(ViewFactory.createDivider(this.context));
            }
        }
    }

    /**
     * start load rank time
     */
    private void loadRankTimes() {
        // page is still 1 on the first call from initView, so the loading view is shown while
        // periods load.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        apiService.getRexiaoDateList()
                .enqueue(new Callback<StringListResponse>() {

                    @Override
                    public void onResponse(Call<StringListResponse> call, Response<StringListResponse> response) {
                        // The reply can arrive after the fragment has left its activity. In that
                        // case nothing is touched.
                        if (getActivity() != null) {
                            StringListResponse result = response.body();
                            // With no periods there is nothing to request, so only the loading
                            // view is hidden and no alert is shown.
                            if (result == null || result.data == null || result.data.size() <= 0) {
                                loadingView.setVisibility(View.GONE);
                            } else {
                                timeList = result.data;
                                addTimeMenu(timeList);
                                // selectedTimeIndex is 0 at first, so the first period is
                                // selected. The label matches what the menu item for that entry
                                // shows.
                                String label = result.data.get(selectedTimeIndex).replace("-", "年") + "月";
                                rankTimeText.setText(String.format("当前排行时间:%s", label));
                                selectedTime = label;
                                // Must follow the timeList assignment, because loadCars returns
                                // early while timeList is null or empty.
                                loadCars();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StringListResponse> call, Throwable e) {
                        if (getActivity() != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * start loading the car list
     */
    private void loadCars() {
        // Guards calls made before periods have loaded, or when none came back.
        if (timeList == null || timeList.size() == 0) {
            return;
        }
        // The entry is split on its hyphen, and the first two parts go to the request as separate
        // arguments.
        String[] time = timeList.get(selectedTimeIndex).split("-");
        // Reassigning carsCall makes any reply to an earlier request fail the identity check
        // below.
        carsCall = apiService.getRexiaoList(carTypeIds[selectedCarType], time[0], time[1]);
        carsCall.enqueue(new Callback<SerialListResponse>() {
                    @Override
                    public void onResponse(Call<SerialListResponse> call, Response<SerialListResponse> response) {
                        // Replies are handled only if the fragment is still attached and this call
                        // is still the latest one.
                        if (getActivity() != null && call == carsCall) {
                            loadingView.setVisibility(View.GONE);
                            if (response.body() != null) {
                                List<SerialItem> data = response.body().data;
                                // There are three cases. An empty first page shows the empty
                                // alert. An empty later page just makes the list visible. Data is
                                // appended and page is advanced.
                                if (page == 1 && (data == null || data.size() == 0)) {
                                    alertView.show("没有相关车", R.drawable.bj_alert_history);
                                } else if (data == null || data.size() == 0) {
                                    resultListView.setVisibility(View.VISIBLE);
                                } else {
                                    carList.addAll(data);
                                    // The adapter is cleared and refilled with the whole
                                    // accumulated carList, not only the new data.
                                    resultAdapter.clear();
                                    resultAdapter.addModels(carList);
                                    page++;
                                    resultListView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SerialListResponse> call, Throwable e) {
                        if (getActivity() != null && call == carsCall) {
                            loadingView.setVisibility(View.GONE);
                            // With nothing shown yet, the failure is reported as a page alert.
                            // With rows already visible, the list is left as it is.
                            if (carList == null || carList.size() == 0) {
                                alertView.show("网络异常", R.drawable.bj_icon_network_error);
                                return;
                            }
                            // The alert is hidden only when the row count is a multiple of 20. For
                            // example, 40 rows hides it and 35 leaves it unchanged.
                            if (carList.size() % 20 == 0) {
                                alertView.hide();
                            }
                        }
                    }
                });
    }

    private void setListeners() {
        rankTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the current period in the drawer before opening it.
                ViewFactory.setSelectedChild(moreConditionContainer, selectedTimeIndex);
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        moreCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        // One button is added per car type, each followed by a divider. Buttons follow the
        // carTypeIds order.
        final ViewGroup conditionContainer = (ViewGroup) rootView.findViewById(R.id.baojia_condition);
        for (int i = 0; i < carTypeIds.length; i++) {
            final int index = i;
            View.OnClickListener callback = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs the display name of the chosen type before the list is reloaded.
                    EventTracker.logEventWithParam(v.getContext(), "582_rx", carTypeNames[index]);

                    selectedCarType = index;
                    // Updates the button highlight in the same container the buttons were added
                    // to.
                    ViewFactory.setSelectedChild(conditionContainer, index);
                    resetList();
                    loadCars();
                }
            };
            TextView child = ViewFactory.createTextButton(this.context, carTypeNames[i], callback);
            conditionContainer.addView(child);
            conditionContainer.addView(ViewFactory.createDivider(this.context));
            // Only the button at the initial selectedCarType starts selected.
            if (i == selectedCarType) {
                child.setSelected(true);
            }
        }
    }

    private void findViews() {
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        moreConditionContainer = (LinearLayout) rootView.findViewById(R.id.baojia_more_condition);
        rankTimeText = (TextView) rootView.findViewById(R.id.baojia_p_condition_tv);
        moreCloseView = (TextView) rootView.findViewById(R.id.condition_more_close);
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        resultListView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);
        // The adapter is created here, so resetList and the item click handler depend on findViews
        // having run.
        resultAdapter = new PickCarResultAdapter(getActivity(), true);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarBrandInfo referInfo = new CarBrandInfo();
                // The period is added only after one has been chosen, by loading or from the menu.
                if (selectedTime != null) {
                    referInfo.setRank_time(selectedTime);
                }
                referInfo.setSubsec_name(carTypeNames[selectedCarType]);
                // Subtracting the header count turns the ListView position into the adapter index.
                SerialItem car = resultAdapter.getModel(position - resultListView.getHeaderViewsCount());
                // The raw ListView position, including any headers, is passed on as a string.
                CarInfoMainActivity.start(context, car.getAliasName(), car.getSerialID(), String.valueOf(position), "SecHot", referInfo);
            }
        });
        loadingView = rootView.findViewById(R.id.bj_loading_view);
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
    public void onClick(View v) {

    }
}
