/*
 * Shows a paged list of third-party car reviews for one car series, with a header holding the
 * review title, score, review count and a per-category score chart, and a toolbar whose badge
 * shows how many cars are in the comparison list. The first load waits until the fragment is both
 * visible and has built its views: setUserVisibleHint and onCreateView each check for the other,
 * so getData is called from whichever of the two runs last. getData pages through the API with the
 * server cursor kept in nextPage, and an empty cursor marks the first page. The adapter reads the
 * shared items list directly, so each change to that list is followed by a notify call.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.praise.CommentResponse;
import cn.branonex.baojia.model.praise.ReviewDetail;
import cn.branonex.baojia.model.praise.ScoreDetail;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseThreePartyListAdapter;
import cn.branonex.baojia.utils.DataLoader;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.ScoreChartView;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentCarPraiseThreePartyList extends Fragment {
    private View rootView;

    private CarPraiseThreePartyListAdapter adapter;
    private PageAlertView alertView;
    private LoadMoreFooter loadMoreView;
    private RecyclerView recyclerView;
    private View headerView;
    private TextView partyPointText;
    private TextView praiseCountText;
    private TextView partyTitleText;
    private View titleLayout;
    /**
     * Read from the arguments and sent with every page request and with the model fetch in
     * onCreate.
     */
    private String seriesId;
    /**
     * Used as the toolbar title and replaced by the alias name once the model fetch in onCreate
     * answers.
     */
    private String seriesName;
    private View loadingView;
    /**
     * Created in onCreate only when a context is available; onResume and setupToolbar read the
     * comparison count from it for the badge.
     */
    private CompareCarDao compareState;

    /**
     * The adapter is given this same list, so rows appear only after items changes and a notify
     * call; it is cleared only when a fresh first page arrives, so old rows stay visible until
     * that happens.
     */
    private List<ReviewDetail> items = new ArrayList<>();
    /**
     * Cursor returned with each page; while it is empty, the next request fetches the first page
     * and its result rebuilds the header.
     */
    private String nextPage;

    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    /**
     * Becomes 1 on the first visible hint, so later visibility changes do not start another load.
     */
    private int loadState = 0;//0,默认加载，不可见，1，可见等待加载
    /**
     * Stays true until the fragment is first shown; onCreateView uses it to learn whether that
     * hint came before the views existed.
     */
    private boolean first = true;
    /**
     * Created once; setupToolbar runs again after the name fetch, and the null check keeps it from
     * adding a second menu item.
     */
    private MenuItem compareMenuItem;


    /**
     * Only the series id goes into the arguments, so the title stays empty until the model fetch
     * in onCreate returns an alias name.
     */
    public static FragmentCarPraiseThreePartyList newInstance(String series_id) {
        FragmentCarPraiseThreePartyList fragment = new FragmentCarPraiseThreePartyList();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", series_id);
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
            this.seriesId = getArguments().getString("extra_string_series_id");
            this.seriesName = getArguments().getString("extra_string_series_name");
        }
        // 获取车名
        if (getContext() != null) {
            compareState = new CompareCarDao(getContext());

            // The fetch is asynchronous; on success it sets the alias name as the title and reruns
            // setupToolbar, and on failure the title is left as it was.
            DataLoader.fetchModel(seriesId, new Callback<CarMainData>() {
                @Override
                public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        FragmentCarPraiseThreePartyList.this.seriesName = response.body().getData().getAliasName();
                        // 更新标题
                        setupToolbar();
                    }
                }

                @Override
                public void onFailure(Call<CarMainData> call, Throwable throwable) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the badge on each resume, so it matches the current count stored in
        // CompareCarDao.
        ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareState.getCompareCount());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the first time the fragment becomes visible.
        if (isVisibleToUser && loadState == 0) {
            first = false;
            loadState = 1;
            // alertView is non-null only after initRecyclerView has run; if the views are not
            // built yet, onCreateView sees first as false and starts the load itself.
            if (alertView != null) {
                getData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_three_party_list, null);
            setupToolbar();
            initRecyclerView();
            // The fragment was already shown before its views existed, so the load deferred by
            // setUserVisibleHint starts here.
            if (!first) {
                getData();
            }
        }
        return rootView;
    }

    /**
     * Called from onCreateView and again when the series name arrives; the title and navigation
     * listener are reset each time, but the menu item is added only once.
     */
    private void setupToolbar() {
        if (getContext() == null) {
            return;
        }
        final ClToolbar toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(seriesName);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        if (compareMenuItem == null) {
            compareMenuItem = ToolbarMenuHelper.addBadgeItem(toolbar.getMenu(), getContext(), Menu.NONE, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Item id 1 matches the id given to the badge item when it was added.
                    if (item.getItemId() == 1) {
                        BaojiaContainerActivity.startCarCompareList(getContext());
                        EventTracker.onEvent(getContext(), "604_chekuan", "对比");
                    }
                    return false;
                }
            });
        }

        // Keeps the badge in step with the stored comparison count each time the toolbar is set
        // up.
        ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareState.getCompareCount());
    }

    private void initRecyclerView() {
        if (getContext() == null) {
            return;
        }
        // The header must exist before the adapter is created, because it is passed to addHeader
        // below.
        initHeaderView();
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_three_party_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarPraiseThreePartyListAdapter(getContext(), items);
        adapter.addHeader(headerView);

        loadMoreView = new LoadMoreFooter(getContext(), R.drawable.bj_selector_shape_list_item_white);
        loadMoreView.setListView(recyclerView);
        // Each load-more request calls getData, which asks for the page after the cursor held in
        // nextPage.
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                getData();
            }
        });
        adapter.addFooter(loadMoreView);

        recyclerView.setAdapter(adapter);
    }

    private void initHeaderView() {
        if (getContext() == null) {
            return;
        }
        headerView = View.inflate(getContext(), R.layout.bj_car_praise_list_head, null);
        partyPointText = (TextView) headerView.findViewById(R.id.bj_car_praise_main_list_head_party_point);
        praiseCountText = (TextView) headerView.findViewById(R.id.bj_car_praise_main_list_head_party_praise_count);
        partyTitleText = (TextView) headerView.findViewById(R.id.bj_car_praise_main_list_head_party_title_name);
        titleLayout = headerView.findViewById(R.id.bj_car_praise_main_list_head_party_title_layout);
    }

    private void getData() {
        if (getContext() == null) {
            return;
        }

        // Requests pages of 20 reviews, starting after the current cursor.
        api.getPraiseListBySerialId(seriesId, nextPage, 20).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                // Ignores responses that arrive after the fragment has lost its context.
                if (getContext() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                CommentResponse values = response.body();
                // A page counts as data only when the code is 1 and the list has at least one
                // entry; anything else is handled below as an empty result.
                if (values != null && values.getCode() == 1 && values.data != null && values.data.list != null && values.data.list.size() > 0) {
                    alertView.hide();
                    // An empty cursor means this response is the first page, so the header is
                    // filled and any earlier rows are replaced.
                    if (TextUtils.isEmpty(nextPage)) {
                        updateHeader(values.data.comment_title, values.data.comment_score, values.data.comment_count, values.data.score_detail);
                        items.clear();
                    }
                    // The new cursor must be stored before the next load-more request, or that
                    // request would fetch the same page again.
                    nextPage = values.data.page;
                    items.addAll(values.data.list);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    // A short page marks the end: 13 rows shows "no more", while exactly 20 keeps
                    // the footer ready, and if the next request then returns an empty list, the
                    // else branch ends paging.
                    if (values.data.list.size() < 20) {
                        loadMoreView.showNoMore();
                    } else {
                        loadMoreView.refreshState(false);
                    }
                } else {
                    // An empty or rejected response always ends paging; the full-page empty alert
                    // appears only when nothing was loaded before.
                    loadMoreView.showNoMore();
                    if (TextUtils.isEmpty(nextPage)) {
                        alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A failure on the first page shows a full-page error; on later pages the footer
                // offers a retry, and because nextPage was not advanced the retry asks for the
                // same page again.
                if (TextUtils.isEmpty(nextPage)) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    loadMoreView.showRetry("点击重新加载", true);
                    alertView.hide();
                }
            }
        });
    }

    /**
     * Fills the header once per first page, then rebuilds the score chart from score_detail.
     */
    private void updateHeader(String comment_title, String comment_score, String comment_count, List<ScoreDetail> score_detail) {
        if (getContext() == null) {
            return;
        }
        // With no title, the whole title row is hidden rather than showing empty text.
        if (TextUtils.isEmpty(comment_title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            partyTitleText.setText(comment_title);
        }
        praiseCountText.setText(String.format("%s分", comment_score));
        partyPointText.setText(String.format("%s条车主口碑", comment_count));

        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.bj_car_praise_main_list_head_chart_layout);
        int[] serialNeedExits = {0, 1, 2, 3, 4, 5};
        // titles and scores are parallel arrays, one entry per score_detail element. An empty list
        // gives a chart with no entries.
        String[] titles = new String[score_detail.size()];
        float[] scores = new float[score_detail.size()];
        for (int i = 0; i < score_detail.size(); i++) {
            titles[i] = score_detail.get(i).name;
            scores[i] = score_detail.get(i).score;
        }
        // The chart is half the screen width tall; for example, a 1080 px wide screen gives a 540
        // px chart.
        int width = DeviceUtils.getScreenWidth(getContext());
        int height = (int) (width * 0.5);
        ScoreChartView chartView = new ScoreChartView(getActivity(), titles, serialNeedExits,
                scores, Color.WHITE, width, height);
        // Removes any earlier chart so repeated header updates do not stack charts.
        layout.removeAllViews();
        layout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // The header sits at adapter position 0, so this redraws the header row with the new texts
        // and chart.
        adapter.notifyItemChanged(0);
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
