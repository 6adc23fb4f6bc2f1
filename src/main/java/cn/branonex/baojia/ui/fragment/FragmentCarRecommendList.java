/*
 * Shows a paged list of recommended car series, filtered by a price string and a level from the
 * arguments, 20 per page in a ListView with a load-more footer. As in the review list, the first
 * request waits until the fragment is both visible and has built its views, and setUserVisibleHint
 * and onCreateView each hand off to the other. loadData keeps a 1-based page counter that moves
 * forward only after a non-empty page arrives, so an empty or failed request leaves it on the same
 * page. Tapping a row opens that series' detail screen and passes the serialId from the arguments
 * as the referring series.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.SerialListResponse2;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarResultAdapter;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.support.hosts.ApiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCarRecommendList extends Fragment implements View.OnClickListener {
    private View rootView;
    private View loadingView;

    private PageAlertView alertView;
    private ListView listView;
    private LoadMoreFooter loadMoreView;
    private CarResultAdapter adapter;
    private String price;
    /**
     * Defaults to -1 when the arguments carry no level.
     */
    private int level;
    /**
     * The series this list was opened from; it is passed along as the referrer and is not part of
     * the list request.
     */
    private String serialId;
    /**
     * Next page to request, starting at 1; a value of 1 means the first load, which shows the
     * loading view and clears the adapter when data arrives.
     */
    private int page = 1;
    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    /**
     * Becomes 1 on the first visible hint, so later visibility changes do not reload.
     */
    private int loadState = 0;//0,默认加载，不可见，1，可见等待加载
    private boolean first = true;


    public static FragmentCarRecommendList newInstance(String price, int l, String serialId) {
        FragmentCarRecommendList fragment = new FragmentCarRecommendList();
        Bundle args = new Bundle();
        args.putString("extra_price", price);
        args.putInt("extra_l", l);
        args.putString("serialId", serialId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.price = getArguments().getString("extra_price");
            this.level = getArguments().getInt("extra_l", -1);
            this.serialId = getArguments().getString("serialId");
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loadState == 0) {
            first = false;
            loadState = 1;
            // alertView is set only after initListView has run; if the views are not built yet,
            // onCreateView starts the load because first is now false.
            if (alertView != null) {
                loadData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Built once and cached, so a recreated view is returned without a second setup or
            // request.
            rootView = inflater.inflate(R.layout.bj_activity_recommend_for_you, null);
            initListView();
            setupListeners();
            if (!first) {
                loadData();
            }
        }
        return rootView;
    }

    private void initListView() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);

        listView = (ListView) rootView.findViewById(R.id.car_listView);
        loadMoreView = new LoadMoreFooter(getContext(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreView.setListView(listView);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                loadData();
            }
        });
        // The footer is added before setAdapter and marked not selectable, so it is not selected
        // like a normal row.
        listView.addFooterView(loadMoreView, null, false);
        adapter = new CarResultAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private void setupListeners() {
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                //加载更多时重新获取车型数据
                loadData();
            }
        });

        //页面跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarBrandInfo referInfo = new CarBrandInfo();
                referInfo.setSer_id(serialId);
                // The click position counts header views, so they are subtracted to get the
                // adapter index; for example, with no headers, position 3 is item 3, and the null
                // check skips positions with no item.
                SerialListResponse2.SerialBrief item = adapter.getCarItem(position - listView.getHeaderViewsCount());
                if (item != null) {
                    CarInfoMainActivity.start(getContext(), item.getName(), item.getSerialID(), String.valueOf(position), "CompSer", referInfo);
                }
            }
        });
    }

    /**
     * 获取车型数据
     */
    public void loadData() {
        // The loading view is shown only for the first page; later pages use the footer instead.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Fixed filter values are sent along with the level on each request.
        Map<String, Integer> p = new HashMap<>();
        p.put("l", level);
        p.put("g", 0);
        p.put("s", 4);
        api.getCarpickAllList(price, p, page, 20)
                .enqueue(new Callback<SerialListResponse2>() {
                    @Override
                    public void onResponse(Call<SerialListResponse2> call, Response<SerialListResponse2> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        SerialListResponse2 values = response.body();
                        // A missing body, a code other than 1 or a missing list shows the network
                        // alert and returns without changing the page or the footer.
                        if (values == null || values.getCode() != 1 || values.getData() == null || values.getData().getList() == null) {
                            alertView.show("网络异常", R.drawable.bj_icon_network_error);
                            return;
                        }
                        List<SerialListResponse2.SerialBrief> items = values.getData().getList();
                        // An empty first page shows the no-results alert and ends paging.
                        if (page == 1 && (items == null || items.size() == 0)) {
                            alertView.show("没有相关车", R.drawable.bj_alert_history);
                            loadMoreView.showNoMore();
                            return;
                        }

                        // The adapter is cleared only after first-page data arrives, so earlier
                        // rows stay visible until then.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (items == null || items.size() == 0) {
                            loadMoreView.showNoMore();
                        } else {
                            adapter.addItems(items);
                            // A page with fewer than 20 rows is the last one, so the footer
                            // switches to "no more".
                            if (items.size() < 20) {
                                loadMoreView.showNoMore();
                            } else {
                                loadMoreView.refreshState(false);
                            }
                            // The counter moves forward only after a non-empty page, so the next
                            // request asks for the page after the one just shown.
                            ++page;
                        }

                        listView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<SerialListResponse2> call, Throwable throwable) {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // With no rows, a failure shows the full-page error. When the row count is
                        // a multiple of 20, the last page was full, so the footer offers a retry
                        // of the same page; for example, a failure after 40 rows shows a retry for
                        // page 3. After 33 rows neither branch runs, because the short page
                        // already set the footer to "no more".
                        if (adapter.getCount() == 0) {
                            alertView.show("网络异常", R.drawable.bj_icon_network_error);
                        } else if (adapter.getCount() % 20 == 0) {
                            loadMoreView.showRetry("点击重新加载", true);
                            alertView.hide();
                        }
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

    @Override
    public void onClick(View v) {
    }

}
