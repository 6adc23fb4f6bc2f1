/*
 * Shows a car-owner essentials screen: a toolbar with a search entry sits above a two-column grid
 * holding a block of top entries, then a sort header and paged goods. onCreateContent builds the
 * API client, the header views and the list before any request goes out, and the callbacks below
 * rely on that order. The list fills in two steps: loadTopItems fetches the top entries and, on
 * success, calls loadPage for the first goods page, while later pages come from onLoadMore. The
 * shared pos field is the paging cursor the server returns, and null (initialPos) means the first
 * page.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.NecessaryGoodsResponse;
import com.dratetia.libraries.clwelfare.data.NecessaryTopResponse;
import com.dratetia.libraries.clwelfare.data.SearchBarResponse;
import com.dratetia.libraries.clwelfare.data.SortHeaderItem;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.delegates.SortFooterDelegate;
import com.dratetia.libraries.clwelfare.utils.delegates.SortHeaderDelegate;
import com.dratetia.libraries.clwelfare.utils.delegates.SortListDelegate;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.AppMultiFragment;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.DelegateRegistry;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主必备
 */

public class FragmentCarOwnerNecessary extends AppMultiFragment implements View.OnClickListener {

    private View searchBar;
    private TextView searchBarText;

    /**
     * Null marks the first page; TextUtils.equals treats two nulls as equal, so comparing pos with
     * this tests whether pos is null.
     */
    public static final String initialPos = null;

    /**
     * The argument bundle attached here carries no values.
     */
    public static FragmentCarOwnerNecessary newInstance() {
        FragmentCarOwnerNecessary fragment = new FragmentCarOwnerNecessary();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private WelfareApi api;

    private List<Object> items;   //所有展示的数据，包括header、top、page

    /**
     * Stays null until a goods page succeeds; after that it holds the cursor the server sent with
     * that page, and the next request sends it back.
     */
    private String pos; //当前页

    /**
     * Order matters: api must exist before the two requests, searchBarText before the hint
     * callback writes to it, and items before the top-entries callback fills it.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initApi();
        initTopBar();
        initList();
        getSearchHint();
        loadTopItems();
    }

    /**
     * Pull-to-refresh restarts from the top entries; pos is reset here and again when they arrive,
     * so the goods request that follows asks for the first page.
     */
    @Override
    public void onRefresh() {
        pos = initialPos;
        loadTopItems();
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    @Override
    public void registerDelegates(DelegateRegistry<List<Object>> registry) {
        registry.register(1, new SortHeaderDelegate(getActivity()));
        registry.register(2, new SortListDelegate(this, 2));
        registry.register(3, new SortFooterDelegate());
    }

    protected ClToolbar toolbar;

    private void initTopBar() {
        // The inflated header holds the toolbar and search bar and goes into the container from
        // getTopView, outside the scrolling list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.clwelfare_row_car_owner_necessary_top, null);
        toolbar = (ClToolbar) header.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setTitle("车主必备");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        searchBar = header.findViewById(R.id.clwelfare_searchbar);
        searchBarText = (TextView) header.findViewById(R.id.clwelfare_search_bar_text);
        searchBar.setOnClickListener(this);
        getTopView().addView(header);
    }

    private void initList() {
        setHasLoadMore(true);
        items = new ArrayList<>();
        // Two columns: type 2 goods cells take one span each, so two sit side by side, while the
        // sort header and every other view type fill the whole row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getAdapter().getItemViewType(position)) {
                    case 1://sortheader
                        return 2;
                    case 2://sortitem
                        return 1;
                }
                return 2;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
        getLoadingView().setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                // On the first page retry reloads the top entries, which then load the goods page;
                // on later pages it reloads only the goods page at the current pos.
                if (TextUtils.equals(pos, initialPos)) {
                    loadTopItems();
                } else {
                    loadPage();
                }
            }
        });

        // The full-screen loading state stays up until the first goods page succeeds or a load
        // error is shown.
        showLoading(true);
    }

    private void initApi() {
        api = ApiFactory.create(WelfareApi.class);
    }

    /**
     * Fills the search bar hint from the server, and falls back to a fixed default when the
     * request fails or returns no title.
     */
    private void getSearchHint() {
        api.getSearchBar().enqueue(new Callback<SearchBarResponse>() {
            @Override
            public void onResponse(Call<SearchBarResponse> call, Response<SearchBarResponse> response) {
                SearchBarResponse result = response.body();
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.title)) {
                    searchBarText.setText(result.data.title);
                } else {
                    searchBarText.setText("要啥搜一搜");
                }

            }

            @Override
            public void onFailure(Call<SearchBarResponse> call, Throwable t) {
                searchBarText.setText("要啥搜一搜");
            }
        });
    }

    /**
     * Requests 20 top entries; on success they replace everything in items and the first goods
     * page is requested, so the sort header and goods follow them in the list.
     */
    private void loadTopItems() {
        api.getNecessaryTop(20).enqueue(new Callback<NecessaryTopResponse>() {
            @Override
            public void onResponse(Call<NecessaryTopResponse> call, Response<NecessaryTopResponse> response) {
                if (isActivityGone()) {
                    return;
                }
                NecessaryTopResponse result = response.body();
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    //have data
                    items.clear();
                    items.addAll(result.getData());
                    pos = initialPos;
                    loadPage();
                } else {
                    //fail to load
                    showLoadError(true, result == null ? null : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NecessaryTopResponse> call, Throwable t) {
                if (isActivityGone()) {
                    return;
                }
                showLoadError(true, null);
            }

            // A callback can arrive after the fragment has left its activity; getActivity then
            // returns null and the result is dropped.
            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
    }

    /**
     * Requests 20 goods at the current pos; how the result is applied depends on whether pos still
     * marks the first page.
     */
    private void loadPage() {
        api.getNecessaryGoods("1", pos, 20).
                enqueue(new Callback<NecessaryGoodsResponse>() {
                    @Override
                    public void onResponse(Call<NecessaryGoodsResponse> call, Response<NecessaryGoodsResponse> response) {
                        if (isActivityGone()) {
                            return;
                        }
                        NecessaryGoodsResponse result = response.body();
                        if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                            // First page: the sort header and goods are appended after the top
                            // entries, and the whole list replaces the adapter's content. On later
                            // pages items is reused as a buffer holding only the new page, which
                            // addItems appends.
                            if (TextUtils.equals(pos, initialPos)) {
                                items.add(new SortHeaderItem("车主必备"));
                                items.addAll(result.getData().getList());
                                setItem(items);
                            } else {
                                items.clear();
                                items.addAll(result.getData().getList());
                                addItems(items);
                            }
                            // A short page means the end: for example, 20 goods keeps load-more
                            // on, while 7 goods turns it off.
                            if (20 > result.getData().getList().size()) {
                                //加载完成
                                disableLoadMore();
                            } else {
                                enableLoadMore();
                                hideLoading();
                            }
                            // pos advances only on success, so a failed request can be retried
                            // with the same cursor.
                            pos = result.getData().getPos();
                            finishLoadingMore();
                        } else {
                            //加载失败
                            showLoadError(TextUtils.equals(pos, initialPos), result == null ? null : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NecessaryGoodsResponse> call, Throwable t) {
                        if (isActivityGone()) {
                            return;
                        }
                        // The first argument tells showLoadError whether the failure happened on
                        // the first page, that is, whether pos is still null.
                        showLoadError(TextUtils.equals(pos, initialPos), null);
                    }

                    private boolean isActivityGone() {
                        return getActivity() == null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Opens the search screen and logs a statistics event for the tap.
        if (v == searchBar) {
            ClwelfareContainerActivity.startSearchMain(getContext(), 0);
            ClStatistics.onEvent(v.getContext(), "604_czbbspcai", "搜索");
        }
    }

    /**
     * These lifecycle overrides only forward to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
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
