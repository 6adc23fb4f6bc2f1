/*
 * Builds a category page on AppMultiFragment. It fetches categories first and, only when they
 * arrive, the first page of the sort list, putting both into one items list that three registered
 * delegates render in a six-column grid. Pages of 20 are requested with a pos cursor taken from
 * each response: the first page gets a header item and replaces the adapter contents through
 * setItem, and later pages are appended with addItems. Pull-to-refresh restarts from the
 * categories and is switched off once a sort page loads. Failures keep whatever is already loaded,
 * or show the error state when nothing is.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.SortCategory;
import com.dratetia.libraries.clwelfare.data.SortCategoryResponse;
import com.dratetia.libraries.clwelfare.data.SortHeaderItem;
import com.dratetia.libraries.clwelfare.data.SortListResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.delegates.SortCategoryDelegates;
import com.dratetia.libraries.clwelfare.utils.delegates.SortFooterDelegate;
import com.dratetia.libraries.clwelfare.utils.delegates.SortListDelegate;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.AppMultiFragment;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.DelegateRegistry;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentSort extends AppMultiFragment {

    /**
     * null marks the first page; TextUtils.equals treats two nulls as equal, which is how
     * loadSortItems detects the first page.
     */
    private static final String DEFAULT_POS = null;
    private String pos = DEFAULT_POS;

    private WelfareApi service;
    /**
     * Created in initTopView, not at declaration, so initTopView must run before loadCategories
     * clears it.
     */
    private List<Object> items;
    private RelativeLayout searchBar;
    private TextView searchText;
    private ClToolbar toolbar;

    public static FragmentSort newInstance() {
        return new FragmentSort();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Order matters: the service and the items list are both created before loadCategories
        // uses them.
        initService();
        initTopView();
        loadCategories();
    }

    private void initService() {
        service = ApiFactory.create(WelfareApi.class);
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    @Override
    public void onLoadMore() {
        loadSortItems();
    }

    @Override
    public void registerDelegates(DelegateRegistry<List<Object>> registry) {
        // View types 1, 2 and 3 map to category tiles, sort list rows and the footer; the span
        // lookup in initTopView uses the same numbers.
        registry.register(1, new SortCategoryDelegates(getActivity()));
        registry.register(2, new SortListDelegate(this, 1));
        registry.register(3, new SortFooterDelegate());
    }

    /**
     * Restarts the page by dropping all items and the cursor. The sort list is requested only
     * after categories succeed with code 0, so categories come before the header and rows in
     * items.
     */
    private void loadCategories() {
        items.clear();
        pos = DEFAULT_POS;
        containerView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        service.getCategories().enqueue(new Callback<SortCategoryResponse>() {
            @Override
            public void onResponse(Call<SortCategoryResponse> call, Response<SortCategoryResponse> response) {
                if (isGone()) return;
                SortCategoryResponse res = response.body();
                if (res == null) { showLoadError(true, null); return; }
                List<SortCategory> categories = res.data;
                if (res.getCode() == 0 && categories != null) {
                    items.addAll(categories);
                    loadSortItems();
                } else {
                    showLoadError(true, res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SortCategoryResponse> call, Throwable t) {
                if (isGone()) return;
                showLoadError(true, null);
            }

            private boolean isGone() {
                return getActivity() == null;
            }
        });
    }

    private void loadSortItems() {
        service.getSortList(pos, 20)
                .enqueue(new Callback<SortListResponse>() {
                    @Override
                    public void onResponse(Call<SortListResponse> call, Response<SortListResponse> response) {
                        if (isGone()) return;
                        SortListResponse res = response.body();
                        // Only a non-empty list counts as success; an empty page, null data, a
                        // missing body or a non-zero code falls to handleLoadFailure just as a
                        // network error does.
                        if (res != null && res.getCode() == 0 && res.getData() != null && res.getData().getList() != null && !res.getData().getList().isEmpty()) {
                            // 关闭下拉刷新
                            setRefreshEnabled(false);
                            // 新增 header
                            if (TextUtils.equals(pos, DEFAULT_POS)) {
                                // First page: a header item and the rows are appended after the
                                // categories, then the whole list is set. Later pages are added to
                                // items for any later setItem call, and a separate copy of just
                                // the new rows is appended to the adapter.
                                items.add(new SortHeaderItem("猜你喜欢"));
                                items.addAll(res.getData().getList());
                                setItem(items);
                            } else {
                                List<Object> page = new ArrayList<Object>(res.getData().getList());
                                items.addAll(res.getData().getList());
                                addItems(page);
                            }
                            // Fewer than 20 rows ends paging; for example, 20 rows keep load-more
                            // on with pos advanced, while 7 rows disable it.
                            if (20 > res.getData().getList().size()) {
                                // No more
                                disableLoadMore();
                            } else {
                                enableLoadMore();
                                finishLoadingMore();
                            }
                            // Updated after the first-page check above, so that check still sees
                            // the cursor the request used.
                            pos = res.getData().getPos();
                        } else {
                            handleLoadFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<SortListResponse> call, Throwable t) {
                        handleLoadFailure();
                    }

                    private boolean isGone() {
                        return getActivity() == null;
                    }
                });
    }

    /**
     * When categories or earlier pages are loaded, e.g. categories succeeded but the first sort
     * page came back empty, those items stay on screen and paging stops; only an empty items list
     * shows the error view.
     */
    private void handleLoadFailure() {
        if (!items.isEmpty()) {
            setRefreshEnabled(false);
            setItem(items);
            disableLoadMore();
        } else {
            showLoadError(true, null);
        }
    }

    /**
     * Inflates the toolbar and search bar into the top area, creates the items list and installs a
     * six-span grid with load-more and pull-to-refresh enabled.
     */
    private void initTopView() {
        setHasLoadMore(true);
        setRefreshEnabled(true);
        View topView = View.inflate(getActivity(), R.layout.clwelfare_row_sort_top, null);
        toolbar = topView.findViewById(R.id.clwelfare_navigationbar);
        searchText = topView.findViewById(R.id.clwelfare_search_bar_text);
        searchBar = topView.findViewById(R.id.clwelfare_searchbar);
        toolbar.setTitle("分类");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The text and the surrounding bar both record the same event and open search with
        // argument 0.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClStatistics.trackEvent(getContext(), "604_classspso", "搜索框");
                ClwelfareContainerActivity.startSearchMain(getContext(), 0);
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClStatistics.trackEvent(getContext(), "604_classspso", "搜索框");
                ClwelfareContainerActivity.startSearchMain(getContext(), 0);
            }
        });
        getTopView().addView(topView);
        items = new ArrayList<>();

        // Six spans per row: type 1 takes 2, so three category tiles share a row; type 2 takes 3,
        // so two list rows sit side by side; any other type, including the footer type 3, fills
        // the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getAdapter().getItemViewType(position)) {

                    case 1:
                        return 2;

                    case 2:
                        return 3;

                    default:
                        return 6;
                }
            }
        });

        getRecyclerView().setLayoutManager(layoutManager);
        setHasLoadMore(true);
    }
}
