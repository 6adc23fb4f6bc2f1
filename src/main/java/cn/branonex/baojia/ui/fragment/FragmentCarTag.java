/*
 * Shows a row of car-tag chips fetched from the API and, under it, a paged list of cars for the
 * selected tag. onCreateView builds the view once, binds the widgets, then calls loadTags; its
 * response adds the chips, preselects the one at tagIndex and calls loadCars with that tag's id. A
 * chip click records the tag, calls resetList and loads page 1 for the new tag. resetList bumps
 * listGeneration, and every loadCars callback compares it with the value captured when the request
 * was sent, so results for a tag the user has left are dropped.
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
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarTagModel;
import cn.branonex.baojia.model.CarTagResponse;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.SerialListResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.PickCarResultAdapter;
import cn.branonex.baojia.utils.ViewFactory;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentCarTag extends Fragment implements View.OnClickListener {

    BaojiaApi apiService;
    private View rootView;
    private TextView tagDescView;
    private Context context;
    /**
     * Holds every page loaded so far for the current tag, and the adapter is refilled from it
     * after each page; resetList empties it.
     */
    private List<CarModel> dataList = new ArrayList<>();
    private PickCarResultAdapter adapter;
    private ListView resultListView;
    private View loadingView;
    private LoadMoreFooter loadMoreView;
    private PageAlertView alertView;
    /**
     * Title of the selected chip, sent as the subsec name when a car is opened; stays null until
     * the tags arrive.
     */
    private String selectedTag;
    /**
     * Index of the chip to preselect. It comes from the arguments, changes on chip click, and
     * loadTags uses it to index the returned tag list.
     */
    private int tagIndex = 0;
    /**
     * Next page to request. While it is 1, a request shows the full-page loading view and an empty
     * result shows the empty alert.
     */
    private int pageNo = 1;
    /**
     * Example: a request for tag A captures 0; the user taps tag B, so resetList makes this 1; A's
     * response then sees 0 != 1 and returns without touching the list.
     */
    private int listGeneration = 0;

    {
        apiService = ApiManager.create(BaojiaApi.class);
    }

    /**
     * The index is stored under "tag_index", which onCreate reads back with a default of 0.
     */
    public static Fragment newInstance(int tagIndex) {
        Fragment fragment = new FragmentCarTag();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_index", tagIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless arguments were set, so the fragment must be built
        // through newInstance.
        tagIndex = getArguments().getInt("tag_index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so inflation, binding and the tag request happen once per
        // fragment instance. On later calls it is first detached from its old parent, because a
        // view cannot be added to a second parent.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_car_tag, null);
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
        // Views must be bound first, since the loadTags callbacks use loadingView and tagDescView.
        initViews();
        loadTags();
    }

    /**
     * Prepares the list for page 1 of another tag: hides the list and alerts, scrolls back to the
     * top only when there are items, and empties both the data and the adapter.
     */
    private void resetList() {
        resultListView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        if (adapter.getCount() > 0) {
            resultListView.setSelection(0);
        }
        pageNo = 1;
        listGeneration++;
        alertView.hide();
        dataList.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each tag adds two children to the condition layout, a chip followed by a divider.
     */
    private void addTagViews(final List<CarTagModel> tags) {
        final ViewGroup conditionLayout = (ViewGroup) rootView.findViewById(R.id.baojia_condition);
        for (int i = 0; i < tags.size(); i++) {
            final CarTagModel tag = tags.get(i);
            final int idx = i;
            final String tagId = tag.id;
            final String description = tag.description;
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The chip click updates the title, index, description and selection, then
                    // starts over at page 1 for this tag's id.
                    selectedTag = tag.title;
                    EventTracker.logEventWithParam(v.getContext(), "582_dhxc", tag.title);
                    tagIndex = idx;
                    tagDescView.setText(description);
                    ViewFactory.setSelectedChild(conditionLayout, idx);
                    resetList();
                    loadCars(tagId);
                }
            };
            TextView filterChipView = ViewFactory.createFilterChip(context, tag.title, onClickListener);
            conditionLayout.addView(filterChipView);
            conditionLayout.addView(ViewFactory.createDivider(context));
            // The preselected chip is marked and logged with the same event a click would send.
            if (i == tagIndex) {
                selectedTag = tag.title;
                EventTracker.logEventWithParam(context, "582_dhxc", tag.title);
                filterChipView.setSelected(true);
            }
        }

    }

    private void loadTags() {
        if (pageNo == 1)
            loadingView.setVisibility(View.VISIBLE);
        apiService.getTagsAll().enqueue(new Callback<CarTagResponse>() {
            @Override
            public void onResponse(Call<CarTagResponse> call, Response<CarTagResponse> response) {
                // A null activity means the fragment is detached, so the response is ignored
                // rather than touching views.
                if (getActivity() == null) {
                    return;
                }
                CarTagResponse body = response.body();
                if (body != null && body.data != null && body.data.size() > 0) {
                    addTagViews(body.data);
                    // tagIndex must be below the number of returned tags, or get throws.
                    CarTagModel feature = body.data.get(tagIndex);
                    tagDescView.setText(feature.description);
                    loadCars(feature.id);
                } else {
                    // A missing or empty tag list only hides the loading view; no chips or alert
                    // are shown.
                    loadingView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<CarTagResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void loadCars(String featureKey) {
        if (pageNo == 1)
            loadingView.setVisibility(View.VISIBLE);
        // The generation is captured when the request is sent and compared when it returns.
        final int generation = listGeneration;
        apiService.getTagCarList(pageNo, featureKey).enqueue(new Callback<SerialListResponse>() {
            @Override
            public void onResponse(Call<SerialListResponse> call, Response<SerialListResponse> response) {
                if (getActivity() == null || generation != listGeneration) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                SerialListResponse body = response.body();
                if (body == null) {
                    // A null body is passed to onFailure with a null throwable, so it gets the
                    // same error display.
                    onFailure(call, null);
                    return;
                }
                List<CarModel> list = body.data;
                // An empty first page shows the "no cars" alert instead of an empty list.
                if (pageNo == 1 && (list == null || list.size() == 0)) {
                    alertView.show("没有相关车", R.drawable.bj_alert_history);
                    loadMoreView.showNoMore();
                    return;
                }
                if (list == null || list.size() == 0) {
                    loadMoreView.showNoMore();
                } else {
                    dataList.addAll(list);
                    adapter.clear();
                    adapter.setCars(dataList);
                    // A page shorter than 20 ends paging. For example, 7 items shows "no more",
                    // while exactly 20 offers more.
                    if (list.size() < 20) {
                        loadMoreView.showNoMore();
                    } else {
                        loadMoreView.showMore(false);
                    }
                    // The page number advances only after a non-empty page.
                    pageNo++;
                }
                resultListView.setVisibility(View.VISIBLE);


            }

            @Override
            public void onFailure(Call<SerialListResponse> call, Throwable t) {
                if (getActivity() == null || generation != listGeneration) {
                    return;
                }
                loadingView.setVisibility(View.GONE);

                if (getActivity() == null) {
                    return;
                }
                // With no data, a full-page network error is shown. Otherwise the retry footer
                // appears only when the item count is a multiple of 20: 40 items gives a retry, 47
                // changes nothing.
                if (dataList == null || dataList.size() == 0) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    if (dataList.size() % 20 == 0) {
                        loadMoreView.showMessage("点击重新加载", true);
                        alertView.hide();
                    }
                }
            }
        });
    }


    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        resultListView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);
        tagDescView = (TextView) rootView.findViewById(R.id.baojia_tag_desc);

        loadMoreView = new LoadMoreFooter(getActivity(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
            }
        });
        loadMoreView.setListView(resultListView);
        // The footer is added as not selectable, so it cannot be clicked as an item.
        resultListView.addFooterView(loadMoreView, null, false);
        adapter = new PickCarResultAdapter(getActivity());
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CarBrandInfo referL = new CarBrandInfo();
                if (selectedTag != null) {
                    referL.setSubsec_name(selectedTag);
                }
                // The click position counts header views, so the header count is subtracted to get
                // the adapter index; the raw position is what gets passed on as a string.
                SerialItem item = adapter.getCar(position - resultListView.getHeaderViewsCount());
                CarInfoMainActivity.start(getActivity(), item.getAliasName(), item.getSerialID(), String.valueOf(position), "homeFeature", referL);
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
