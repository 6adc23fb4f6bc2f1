/*
 * Shows paged car search results filtered by car type, price range and country. onCreate turns the
 * launch arguments into indexes into parallel label and value arrays. Each filter control changes
 * one index, clears the list through resetList and calls loadResults, which sends a request for 20
 * items per page and remembers it as currentCall. resultCallback ignores any reply that is not for
 * currentCall, appends each page to resultList, advances pageIndex and updates the load-more
 * footer, whose getMore callback asks for the next page. Price and country choices appear in a
 * right-hand drawer rebuilt each time it opens, while the type chips are built once in a row.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.SerialListResponse2;
import cn.branonex.baojia.model.SerialListResponse2.SerialBrief;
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

public class FragmentPickCarResult extends Fragment implements OnClickListener{

    private Handler handler = new Handler();

    private Context context;

    private View loadingView;

    private ListView listView;

    private CarResultAdapter resultAdapter;

    private LoadMoreFooter loadMoreView;

    /**
     * Stays true until the first non-empty page arrives, so the initial load does not force a
     * scroll to the top.
     */
    private boolean firstLoad = true;

    /**
     * 1-based page number of the next request; it advances only after a non-empty page and
     * resetList puts it back to 1.
     */
    private int pageIndex = 1;

    private TextView priceText;

    private TextView countryText;

    private TextView moreTitle;

    private TextView closeButton;

    /**
     * Price labels, paired by index with priceRangeValues (11 entries each), so both arrays must
     * keep the same length and order.
     */
    private String[] priceRanges = new String[]{"全部", "5万以下", "5-8万", "8-15万", "15-20万", "20-30万", "30-50万",
            "50-100万", "100-200万", "100万以上", "200万以上"};
    /**
     * Sent as the first argument of both list requests and matched against the pIndex launch
     * argument in onCreate.
     */
    private String[] priceRangeValues = new String[]{"0-10000", "0-5", "5-8", "8-15", "15-20", "20-30", "30-50",
            "50-100", "100-200", "100-10000", "200-10000"};
    private int priceIndex = 0;

    /**
     * Type chip labels, paired by index with carTypeValues (10 each). The last value, -1, switches
     * to the energy list request.
     */
    private String[] carTypes = new String[]{"全部", "小型车", "紧凑型车", "中型车", "中大型车", "豪华车", "MPV", "跑车", "面包车", "新能源车"};
    private int[] carTypeValues = new int[]{0, 2, 3, 5, 4, 6, 7, 9, 11, -1};
    private int carTypeIndex = 0;

    /**
     * No launch argument sets the country, so it always starts at the first entry.
     * countryValues[i] goes with the label countries[i] (9 entries each).
     */
    private int countryIndex = 0;
    private int[] countryValues = new int[]{0, 2, 4, 1, 8, 12, 16, 10, 11};
    private String[] countries = new String[]{"不限", "合资", "进口", "自主", "德系", "日系", "韩系", "美系", "欧系"};

    private View rootView;

    /**
     * All items loaded for the current filters across pages; the adapter is refilled from this
     * list after each page.
     */
    private List<SerialBrief> resultList = new ArrayList<>();

    private DrawerLayout drawerLayout;

    private LinearLayout moreConditionContainer;

    private PageAlertView alertView;

    /**
     * pIndex should equal an entry of priceRangeValues, and lIndex an entry of carTypeValues or
     * -1; any other value leaves the first choice selected.
     */
    public static Fragment newInstance(String pIndex, int lIndex) {
        FragmentPickCarResult fragment = new FragmentPickCarResult();
        Bundle bundle = new Bundle();
        bundle.putString("pIndex", pIndex);
        bundle.putInt("lIndex", lIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pIndex = bundle.getString("pIndex");
            int lIndex = bundle.getInt("lIndex");
            // An empty pIndex or no match leaves priceIndex at 0; for example, 8-15 gives index 3.
            for (int i = 0; i < priceRangeValues.length; i++) {
                if (TextUtils.isEmpty(pIndex)) {
                    priceIndex = 0;
                    break;
                }
                if (TextUtils.equals(priceRangeValues[i], pIndex)) {
                    priceIndex = i;
                    break;
                }
            }
            // lIndex -1 selects the last chip; otherwise a matching value picks its index, so 5
            // gives 3. A missing argument reads as 0, which matches the first entry.
            for (int i = 0; i < carTypeValues.length; i++) {
                if (lIndex == -1) {
                    carTypeIndex = carTypeValues.length - 1;
                    break;
                } else if (carTypeValues[i] == lIndex) {
                    carTypeIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and loads the view only once per fragment instance. On later calls the cached
        // view is detached from its old parent first, because Android refuses to add a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_activity_pick_car_result, null);
            context = inflater.getContext();
            initViews();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // setupConditionViews looks up every view the next two calls use, so it must run first.
        setupConditionViews();
        updateConditionLabels();
        loadResults();
    }

    /**
     * Prepares for a new filter: it hides the list until data arrives, scrolls to the top, sets
     * pageIndex back to 1 and empties both resultList and the adapter. Callers call loadResults
     * right after, which shows the loading view again for page 1.
     */
    private void resetList() {
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);

        if (resultAdapter.getCount() > 0) {
            listView.setSelection(0);
        }
        pageIndex = 1;
        alertView.hide();
        resultList.clear();
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Created at field initialization, before any view exists.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    /**
     * The newest request. Callbacks for any other call are dropped, so a slow reply for an old
     * filter cannot mix into the list.
     */
    private Call<SerialListResponse2> currentCall;
    private void loadResults() {
        // Only page 1 shows the full-screen loading view; later pages rely on the footer.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Query map with g from the country choice, a fixed s of 4, and, except for new energy
        // cars, l from the car type.
        Map<String, Integer> genPrice = new HashMap<>();
        genPrice.put("g", countryValues[countryIndex]);
        genPrice.put("s", 4);

        Call<SerialListResponse2> apiCall;
        // -1 marks new energy cars, which are requested without a level
        if (carTypeValues[carTypeIndex] == -1) {
            // The page size 20 must match the 20 that resultCallback uses to detect the last page
            // and to decide on a retry.
            apiCall = api.getEnergyList(priceRangeValues[priceIndex], genPrice, pageIndex, 20);
        } else {
            genPrice.put("l", carTypeValues[carTypeIndex]);
            apiCall = api.getCarpickAllList(priceRangeValues[priceIndex], genPrice, pageIndex, 20);
        }
        // Stored before enqueue so the callback can compare the call it receives against it.
        currentCall = apiCall;
        apiCall.enqueue(resultCallback);
    }

    /**
     * Sets the two drawer-trigger labels from the current indexes and wires them and the drawer's
     * close button; called once, from initViews.
     */
    private void updateConditionLabels() {
        // For example, priceIndex 3 shows the 8-15万 label.
        priceText.setText(String.format("价格区间:%s 〉", priceRanges[priceIndex]));
        countryText.setText(String.format("国别:%s 〉", countries[countryIndex]));

        priceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDrawer();
            }
        });
        countryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDrawer();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
    }

    /**
     * Rebuilds the drawer contents on every opening, one button and divider per price label, and
     * marks the current choice as selected. Choosing an item logs it, updates priceIndex and its
     * label, closes the drawer and reloads from page 1.
     */
    private void showPriceDrawer() {
        moreTitle.setText("价格区间");
        moreConditionContainer.removeAllViews();
        for (int i = 0; i < priceRanges.length; i++) {
            String range = priceRanges[i];
            // Copied to a final local so each listener keeps its own position.
            final int index = i;
            TextView textView = ViewFactory.createTextButton(context, range, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEventWithParam(view.getContext(), "582_tjxc", priceRanges[index]);
                    priceIndex = index;
                    priceText.setText(String.format("价格区间:%s 〉", range));
                    drawerLayout.closeDrawer(Gravity.END);
                    // resetList must come before loadResults, because it puts pageIndex back to 1
                    // and empties the accumulated results.
                    resetList();
                    loadResults();
                }
            });
            moreConditionContainer.addView(textView);
            moreConditionContainer.addView(ViewFactory.createDivider(context));
            if (i == priceIndex) {
                textView.setSelected(true);
            }
        }
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Works like showPriceDrawer for countries and countryIndex. Both use the same title and
     * container views, so the drawer shows one list at a time.
     */
    private void showCountryDrawer() {
        moreTitle.setText("国别");
        moreConditionContainer.removeAllViews();
        for (int i = 0; i < countries.length; i++) {
            String range = countries[i];
            final int index = i;
            TextView textView = ViewFactory.createTextButton(context, range, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEventWithParam(view.getContext(), "582_tjxc", countries[index]);
                    countryIndex = index;
                    countryText.setText(String.format("国别:%s 〉", range));
                    drawerLayout.closeDrawer(Gravity.END);
                    resetList();
                    loadResults();
                }
            });
            moreConditionContainer.addView(textView);
            moreConditionContainer.addView(ViewFactory.createDivider(context));
            if (i == countryIndex) {
                textView.setSelected(true);
            }
        }
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Builds one chip and divider per car type in the condition row, then looks up the remaining
     * views and sets up the footer and list adapter.
     */
    private void setupConditionViews() {
        final ViewGroup conditionLayout = (ViewGroup) rootView.findViewById(R.id.baojia_condition);
        for (int i = 0; i < carTypeValues.length; i++) {
            final int index = i;
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    EventTracker.logEventWithParam(v.getContext(), "582_tjxc", carTypes[index]);
                    // resetList does not read carTypeIndex, so calling it before the index changes
                    // is harmless.
                    resetList();
                    carTypeIndex = index;
                    ViewFactory.setSelectedChild(conditionLayout, index);
                    loadResults();
                }
            };
            TextView textView = ViewFactory.createFilterChip(context, carTypes[i], clickListener);
            conditionLayout.addView(textView);
            conditionLayout.addView(ViewFactory.createDivider(context));
            if (i == carTypeIndex) {
                textView.setSelected(true);
            }
        }

        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        moreConditionContainer = (LinearLayout) rootView.findViewById(R.id.baojia_more_condition);
        priceText = (TextView) rootView.findViewById(R.id.baojia_p_condition_tv);
        countryText = (TextView) rootView.findViewById(R.id.baojia_g_condition_tv);
        moreTitle = (TextView) rootView.findViewById(R.id.condition_more_title);
        closeButton = (TextView) rootView.findViewById(R.id.condition_more_close);

        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        listView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);

        // The footer's getMore callback calls loadResults, which requests the page pageIndex
        // currently holds.
        loadMoreView = new LoadMoreFooter(getActivity(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                loadResults();
            }
        });
        loadMoreView.setListView(listView);
        // Added as a non-selectable footer, before setAdapter.
        listView.addFooterView(loadMoreView, null, false);

        resultAdapter = new CarResultAdapter(getActivity());
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarBrandInfo info = new CarBrandInfo();
                info.setPrice(priceRanges[priceIndex]);
                info.setCountry(countries[countryIndex]);
                info.setSubsec_name(carTypes[carTypeIndex]);
                SerialBrief carItem = resultAdapter.getCarItem(position - listView.getHeaderViewsCount());
                if (carItem != null) {
                    CarInfoMainActivity.start(context, carItem.getName(), carItem.getSerialID(), String.valueOf(position), "homeFilter", info);
                }
            }
        });
        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    /**
     * Shared by every request, so the currentCall check is what separates the newest reply from
     * older ones.
     */
    private Callback<SerialListResponse2> resultCallback = new Callback<SerialListResponse2>() {
        @Override
        public void onResponse(Call<SerialListResponse2> apiCall, Response<SerialListResponse2> apiCallResponse) {
            // Skips a reply that arrives after the fragment is detached or after a newer request.
            if (getActivity() == null || apiCall != currentCall) {
                return;
            }
            loadingView.setVisibility(View.GONE);

            SerialListResponse2 response = apiCallResponse.body();
            // A reply counts only with code 1 and a non-null list. Anything else shows the network
            // alert and leaves rows already loaded in place.
            if (response != null && response.getCode() == 1
                    && response.getData() != null
                    && response.getData().getList() != null) {

                // This local list shadows the field, which is reached through
                // FragmentPickCarResult.this below.
                List<SerialBrief> resultList = response.getData().getList();

                // An empty first page shows the no-results alert; an empty later page only ends
                // paging.
                if (pageIndex == 1 && (resultList == null || resultList.size() == 0)) {
                    alertView.showAlert("没有相关车", R.drawable.bj_alert_history);
                    loadMoreView.showNoMore();
                } else {
                    if (resultList == null || resultList.size() == 0) {
                        loadMoreView.showNoMore();
                    } else {
                        // Appends the page to the accumulated list, then refills the adapter with
                        // every item so far.
                        FragmentPickCarResult.this.resultList.addAll(resultList);
                        resultAdapter.clear();
                        resultAdapter.setItems(FragmentPickCarResult.this.resultList);
                        resultAdapter.notifyDataSetChanged();
                        // After a filter change, page 1 scrolls to the top; the initial load skips
                        // this.
                        if (pageIndex == 1 && !firstLoad && resultAdapter.getCount() > 0) {
                            listView.setSelection(0);
                        }

                        firstLoad = false;
                        // A page shorter than 20 is the last: 13 items stops paging, while 20
                        // items leaves the footer ready for the next page.
                        if (resultList.size() < 20) {
                            loadMoreView.showNoMore();
                        } else {
                            loadMoreView.setLoading(false);
                        }
                        // Advances only after items were added, so a failed or empty page is asked
                        // for again by the next load.
                        pageIndex++;
                    }

                    listView.setVisibility(View.VISIBLE);
                }
            } else {
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        }

        // Here resultList is the field. With nothing loaded it shows the network alert; otherwise
        // the footer offers a retry only when the count is a multiple of 20, so 40 items get a
        // retry and 35 do not. pageIndex was not advanced, so a retry asks for the same page.
        @Override
        public void onFailure(Call<SerialListResponse2> apiCall, Throwable throwable) {
            if (getActivity() == null || apiCall != currentCall) {
                return;
            }
            loadingView.setVisibility(View.GONE);

            if (resultList == null || resultList.size() == 0) {
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            } else {
                // only offer a retry when the last loaded page was a full one
                if (resultList.size() % 20 == 0) {
                    loadMoreView.showError("点击重新加载", true);
                    alertView.hide();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {}
}
