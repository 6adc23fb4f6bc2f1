/*
 * Shows a paged list of owner reviews for one car series, with a header grid of rating categories
 * that filters the list. The series id and starting rate come from the arguments set by
 * newInstance and are read in onCreate, which also registers with EventBus and fetches the series
 * alias name for the toolbar title. onCreateView builds the toolbar, header and list once.
 * Category and review loading waits until setUserVisibleHint first reports the fragment visible.
 * getData, the load-more footer, category clicks and Toggle events all share the rate and
 * pageToken fields: resetting pageToken to null makes the next getData fetch and replace the first
 * page.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.event.Toggle;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.praise.PraiseResponse;
import cn.branonex.baojia.model.praise.RateItem;
import cn.branonex.baojia.model.praise.RateListResponse;
import cn.branonex.baojia.model.praise.ReviewUser;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseOwnerListAdapter;
import cn.branonex.baojia.utils.DataLoader;
import cn.branonex.baojia.utils.ExpandTextViewUtils;
import cn.branonex.baojia.utils.ToastUtils;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarPraiseOwnerList extends Fragment implements View.OnClickListener {

    private CarPraiseOwnerListAdapter ownerAdapter;
    /**
     * Created once per fragment instance; both getCategoryData and getData issue their calls
     * through it.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    private LoadMoreFooter loadMoreHelper;
    private List<ReviewUser> owners = new ArrayList<>();
    private List<RateItem> categories = new ArrayList<>();

    private PageAlertView alertView;
    private RecyclerView listView;

    private String seriesId;
    /**
     * Null or empty means the next request is for the first page. After each non-empty response it
     * takes the response's page value. Category clicks and Toggle events set it back to null.
     */
    private String pageToken;

    private TextView postButton;


    private View headerView;
    private View rootView;
    private View loadingView;
    private View noDataTip;

    private String seriesAliasName;
    // 0 until the fragment first becomes visible to the user
    private int loadState = 0;
    // while true, the first load waits for setUserVisibleHint
    private boolean deferInitialLoad = true;
    private CarPraiseCategoryAdapter categoryAdapter;
    private RecyclerView categoryList;
    /**
     * Rating filter sent with every getPraiseList call. It defaults to "0" when the argument is
     * absent, and a Toggle event also resets it to "0".
     */
    private String rate;
    private TextView headerExplain;
    private CompareCarDao compareHelper;
    /**
     * Created only once, by setupToolbar. onResume and setupToolbar both refresh its badge from
     * CompareCarDao.
     */
    private MenuItem compareMenuItem;


    /**
     * The two argument keys must match the ones onCreate reads back.
     */
    public static FragmentCarPraiseOwnerList newInstance(String seriesId, String rate) {
        FragmentCarPraiseOwnerList f = new FragmentCarPraiseOwnerList();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_rate", rate);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with the unregister in onDestroy, so Toggle events reach the
        // fragment for its whole created lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            // If no arguments were set at all, rate stays null rather than "0".
            this.rate = getArguments().getString("extra_string_rate", "0");
        }

        if (getContext() != null) {
            compareHelper = new CompareCarDao(getContext());
            DataLoader.fetchModel(seriesId, new Callback<CarMainData>() {
                @Override
                public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        seriesAliasName = response.body().getData().getAliasName();
                        // Runs setupToolbar a second time so the alias name becomes the title. The
                        // compareMenuItem null check stops the menu item being added twice.
                        setupToolbar();
                    }
                }

                @Override
                public void onFailure(Call<CarMainData> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment resumes, so it shows the current count from
        // CompareCarDao.
        ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareHelper.getCompareCount());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint starts loading, because loadState becomes 1 and never
        // returns to 0.
        if (isVisibleToUser && loadState == 0) {
            deferInitialLoad = false;
            loadState = 1;
            // A non-null alertView means setupRecyclerView has already built the views, so loading
            // starts here. Otherwise onCreateView starts it later, since deferInitialLoad is now
            // false.
            if (alertView != null) {
                getCategoryData();
                getData();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached. Later onCreateView calls return the same rootView
        // without rebuilding the toolbar, lists or listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_owner_list, null);

            setupToolbar();
            setupRecyclerView();
            if (!deferInitialLoad) {
                getCategoryData();
                getData();
            }
        }

        return rootView;

    }

    private void setupToolbar() {
        if (getContext() != null) {
            ClToolbar toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
            toolbar.setTitle(seriesAliasName);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            // Guards against a second menu item and listener when setupToolbar runs again after
            // the series data arrives.
            if (compareMenuItem == null) {
                compareMenuItem = ToolbarMenuHelper.addBadgeItem(toolbar.getMenu(),
                        getContext(), 0, 1, 1, "对比");
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            BaojiaContainerActivity.startCarCompareList(getContext());
                            EventTracker.logEventWithParam(getContext(), "604_chekuan", "对比");
                        }
                        // Returning false leaves the click unconsumed after the compare screen is
                        // started.
                        return false;
                    }
                });
            }
            ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareHelper.getCompareCount());
        }
    }

    private void setupRecyclerView() {
        if (getContext() != null) {
            // Must run before addHeader below, because headerView is created inside setupHeader.
            setupHeader();
            alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
            loadingView = rootView.findViewById(R.id.bj_loading_view);
            // Stays visible until the first getData response or failure hides it.
            loadingView.setVisibility(View.VISIBLE);
            this.postButton = (TextView) rootView.findViewById(R.id.bj_praise_post_btn);
            this.postButton.setOnClickListener(this);
            listView = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_owner_list);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            ownerAdapter = new CarPraiseOwnerListAdapter(getContext(), owners);
            ownerAdapter.addHeader(headerView);

            loadMoreHelper = new LoadMoreFooter(getContext(),
                    R.drawable.bj_selector_shape_list_item_white);
            loadMoreHelper.setListView(listView);
            // Each "more" request reuses the current pageToken, so it fetches the page after the
            // last one loaded.
            loadMoreHelper.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
                @Override
                public void getMore() {
                    getData();
                }
            });

            ownerAdapter.addFooter(loadMoreHelper);
            listView.setAdapter(ownerAdapter);
        }
    }

    private void setupHeader() {
        if (getContext() != null) {
            headerView = View.inflate(getContext(), R.layout.bj_row_car_praise_owner_list_head, null);
            headerExplain = (TextView) headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_explain);
            noDataTip = headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_nodata_tip);
            categoryList = (RecyclerView) headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_category_layout);
            // Shares the categories list with showCategories, which refills it in place and
            // notifies this adapter.
            categoryAdapter = new CarPraiseCategoryAdapter(getContext(), 2, categories);
            categoryAdapter.setSelectedRate(rate);
            categoryAdapter.setCategoryClickListener(new CarPraiseCategoryAdapter.CategoryClickListener() {
                @Override
                public void onCategoryClick(int position, RateItem item) {

                    // Clicking the already selected rate does nothing. A new rate clears
                    // pageToken, so getData treats the request as a first page and replaces the
                    // list.
                    if (!TextUtils.equals(rate, item.rate)) {
                        rate = item.rate;
                        pageToken = null;
                        loadingView.setVisibility(View.VISIBLE);
                        getData();
                    }

                }
            });
            // Lays out the categories four per row.
            categoryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            categoryList.setAdapter(categoryAdapter);
        }
    }

    private void getCategoryData() {
        api.getRateConf("0", seriesId).enqueue(new Callback<RateListResponse>() {
            @Override
            public void onResponse(Call<RateListResponse> call, Response<RateListResponse> response) {
                if (getActivity() != null) {
                    RateListResponse result = response.body();
                    // Only code 1 with a body counts as success. Any other result, or a network
                    // failure, hides the whole header, summary included.
                    if (result != null && result.getCode() == 1) {
                        showCategories(result.data);
                    } else {

                        headerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<RateListResponse> call, Throwable t) {
                if (getActivity() != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getData() {

        if (getContext() != null) {
            // Requests pages of 20. The size check below relies on this same 20.
            api.getPraiseList(seriesId, pageToken, 20, rate).enqueue(new Callback<PraiseResponse>() {
                @Override
                public void onResponse(Call<PraiseResponse> call, Response<PraiseResponse> response) {
                    if (getContext() != null) {
                        loadingView.setVisibility(View.GONE);
                        PraiseResponse result = response.body();
                        // Success needs code 1 and at least one review. A successful but empty
                        // page falls through to the no-data branch.
                        if (result != null && result.getCode() == 1 && (result.data != null
                                && result.data.cl_praise != null && result.data.cl_praise.size() > 0)) {
                            alertView.hide();
                            noDataTip.setVisibility(View.GONE);
                            // an empty page token means the first page, so the old list is replaced
                            if (TextUtils.isEmpty(pageToken)) {
                                owners.clear();
                            }
                            // Assigned after the emptiness check, so that check still sees the
                            // token this request was sent with.
                            pageToken = result.data.page;
                            owners.addAll(result.data.cl_praise);
                            ownerAdapter.notifyDataSetChanged();
                            postButton.setVisibility(View.VISIBLE);

                            // A short page marks the end: for example, 13 items set no-more, while
                            // exactly 20 items leave the footer able to request the following
                            // page.
                            if (result.data.cl_praise.size() < 20) {
                                loadMoreHelper.setNoMore();

                            } else {
                                loadMoreHelper.setLoadMoreEnabled(false);
                            }
                        } else {
                            // Any empty or failed result ends paging. The no-data tip appears, and
                            // the list is cleared, only when the request was for the first page;
                            // later pages keep the items already shown.
                            loadMoreHelper.setNoMore();
                            noDataTip.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(pageToken)) {
                                noDataTip.setVisibility(View.VISIBLE);
                                owners.clear();
                                ownerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PraiseResponse> call, Throwable t) {

                    if (getActivity() != null) {
                        loadingView.setVisibility(View.GONE);
                        // A first-page failure shows the full-page alert when there are no items,
                        // or only a toast when old items remain. A later-page failure turns the
                        // footer into a retry prompt.
                        if (TextUtils.isEmpty(pageToken)) {
                            if (!ownerAdapter.hasDataItems()) {
                                alertView.show("网络异常", R.drawable.bj_icon_network_error);
                            } else {
                                ToastUtils.showToast(getContext(), "网络异常");
                            }
                        } else {
                            loadMoreHelper.showMessage("点击重新加载", true);
                            alertView.hide();
                        }
                    }
                }
            });
        }
    }

    private void showCategories(List<RateItem> result) {
        if (getContext() != null) {
            if (result != null && !result.isEmpty()) {
                categories.clear();
                categories.addAll(result);
                categoryAdapter.notifyDataSetChanged();
                // Only the item named "全部" sets the summary text, for example good_num 12 and
                // bad_num 3 fill both counts of the format.
                for (RateItem item : result) {
                    if (item != null && TextUtils.equals(item.name, "全部")) {
                        headerExplain.setText(String.format("共有%d项好评和%d项差评", item.good_num, item.bad_num));
                    }
                }
                // Position 0 holds the header added in setupRecyclerView, so notifying it redraws
                // the category grid and summary.
                ownerAdapter.notifyItemChanged(0);
            } else {
                // Hides only the grid; the summary text and the no-data tip stay in the header.
                categoryList.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        ExpandTextViewUtils.reset();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        if (v == postButton) {
            BaojiaContainerActivity.startCarPraiseSend(v.getContext(), seriesId, 1001);
            EventTracker.logEventWithParam(v.getContext(), "612_koubeilist", "发布口碑");
        }
    }

    @Subscribe
    public void onEventCarSelected(Toggle toggle) {
        if (toggle.on) {
            rate = "0";
            pageToken = null;
            loadingView.setVisibility(View.VISIBLE);
            getData();
        }
    }


}
