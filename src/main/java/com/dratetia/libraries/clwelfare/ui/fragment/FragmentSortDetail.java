/*
 * Shows one category's goods as a paged two-column grid, with a toolbar and a sort bar added above
 * the list. Each sort choice or refresh clears the page cursor held in `sort` and calls loadData.
 * The response then either replaces the list on the first page or appends to it, and it stores the
 * server's next cursor. The price button and the radio group share `priceOrder`, which is sent
 * with every request.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.data.SortDetailResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.delegates.SortListDelegate;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.AppMultiFragment;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.DelegateRegistry;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类详情页的底部列表部分
 */
public class FragmentSortDetail extends AppMultiFragment {

    /**
     * A null cursor marks the first page; TextUtils.equals treats two nulls as equal, so the
     * first-page checks below match it.
     */
    private static final String defaultSort = null;

    /**
     * Sent as priceOrder when the third sort option is chosen, in addition to the ascending (1)
     * and descending (2) price values.
     */
    private static final int priceDSC = 4;


    /**
     * 种类id
     */
    private String categoryId;

    private ClToolbar toolbar;
    private RadioGroup sortGroup;
    private RadioButton priceButton;

    private WelfareApi sortApi;

    /**
     * 分页的pos
     */
    private String sort;

    /**
     * 服务器的排序，1：升序，2：降序
     */
    private int priceOrder = 0;

    /**
     * The most recently sent request; replies to any earlier request are ignored.
     */
    private Call<SortDetailResponse> currentCall;

    public static FragmentSortDetail newInstance(String categoryId, int type) {
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putInt("extra_type", type);

        FragmentSortDetail fragmentSortDetail = new FragmentSortDetail();
        fragmentSortDetail.setArguments(args);
        return fragmentSortDetail;
    }

    /**
     * Defaults to 3 when no "extra_type" argument is present, and is passed to SortListDelegate.
     */
    private int type = 3;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // initApi must run before loadData uses sortApi. getParams must set categoryId before
        // loadData, or loadData does nothing.
        initApi();
        getParams();
        initViews();
        this.sort = defaultSort;
        loadData();
    }

    private void initViews() {
        setHasLoadMore(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Only view type 1, the goods item registered in registerDelegates, takes a single column;
        // every other view type spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 热门属性占两个位置
                if (getAdapter().getItemViewType(position) != 1)
                    return 2;
                else
                    return 1;
            }
        });
        getRecyclerView().setLayoutManager(gridLayoutManager);
        View sortView = View.inflate(getActivity(), R.layout.clwelfare_include_sort_detail_top, null);
        toolbar = (ClToolbar) sortView.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        sortGroup = (RadioGroup) sortView.findViewById(R.id.rbSession);
        priceButton = (RadioButton) sortView.findViewById(R.id.rbPrice);
        getTopView().addView(sortView);

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than ascending moves to ascending, so the first tap after option
                // 0 or option 2 gives 1, and a second tap gives 2.
                if (priceOrder == 1) {
                    priceOrder = 2;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_down), null);
                } else {
                    priceOrder = 1;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_up), null);
                }
                // Resetting the cursor makes the reply replace the list instead of appending to
                // the old order.
                FragmentSortDetail.this.sort = defaultSort;
                getRecyclerView().scrollToPosition(0);
                loadData();
            }
        });
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) sortGroup.findViewById(checkedId);
                int index = sortGroup.indexOfChild(radioButton);
                // Ignores clear events and unchecking, so only a newly checked button triggers a
                // reload.
                if (radioButton == null || index < 0 || !radioButton.isChecked()) {
                    return;
                }
                // Index 1 is the price button, and its click listener already reloads. Handling it
                // here too would send a second request.
                if (index != 1) {
                    // not price
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_selector_price), null);
                    if (index == 0) {
                        priceOrder = 0;
                    } else if (index == 2) {
                        priceOrder = priceDSC;
                    }
                    FragmentSortDetail.this.sort = defaultSort;
                    getRecyclerView().scrollToPosition(0);
                    loadData();
                }
            }
        });
    }

    /**
     * With no arguments, categoryId stays null, so loadData never sends a request.
     */
    private void getParams() {
        if(getArguments() != null) {
            this.categoryId = getArguments().getString("category_id");
            this.type = getArguments().getInt("extra_type", 3);
        }
    }

    private void initApi() {
        this.sortApi = ApiFactory.create(WelfareApi.class);
    }

    private void loadData() {
        if (!TextUtils.isEmpty(this.categoryId)) {
            // Requests 20 items per page, the same number used below to detect the last page.
            final Call<SortDetailResponse> pageCall = sortApi.getCategoryGoods(sort, 20, priceOrder, this.categoryId);
            currentCall = pageCall;
            pageCall.enqueue(new Callback<SortDetailResponse>() {

                private boolean isActivityMissing() {
                    return getActivity() == null;
                }

                @Override
                public void onResponse(Call<SortDetailResponse> call, Response<SortDetailResponse> response) {
                    if (isActivityMissing() || pageCall != currentCall) {
                        return;
                    }
                    SortDetailResponse sortResponse = response.body();
                    if (sortResponse == null) {
                        hideLoading();
                        showLoadError(TextUtils.equals(FragmentSortDetail.this.sort, defaultSort), null);
                        return;
                    }
                    // A non-zero code, or no goods at all, falls through to the empty or error
                    // branch.
                    if (sortResponse.getCode() == 0 && sortResponse.data != null && sortResponse.data.goods != null && !sortResponse.data.goods.isEmpty()) {
                        SortDetailResponse.SortDetailData sortDetailData = sortResponse.data;
                        List<Object> list = new ArrayList<>();
                        list.addAll(sortDetailData.goods);
                        // On the first page the list is replaced; later pages are appended.
                        if (TextUtils.equals(FragmentSortDetail.this.sort, defaultSort)) {
                            FragmentSortDetail.this.setItem(list);
                        } else {
                            FragmentSortDetail.this.addItems(list);
                        }
                        // A short page ends paging. For example, 12 goods means no more pages,
                        // while exactly 20 keeps load-more on and finishes its spinner.
                        if (20 > sortDetailData.goods.size()) {
                            disableLoadMore();
                        } else {
                            enableLoadMore();
                            finishLoadingMore();
                        }
                        if(sortDetailData.name != null) {
                            toolbar.setTitle(sortResponse.data.name);
                        }

                        // Advanced only after a non-empty page, so a failed or empty request
                        // leaves the cursor unchanged.
                        FragmentSortDetail.this.sort = sortDetailData.pos;
                    } else {
                        // An empty first page shows the empty state; on a later page only the
                        // server message is toasted.
                        if (TextUtils.equals(FragmentSortDetail.this.sort, defaultSort)) {
                            //第一页列表没有数据
                            showEmptyState(R.drawable.clwelfare_icon_search_no_result, "暂无数据");
                        } else
                            ToastUtils.show(getContext(), sortResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<SortDetailResponse> call, Throwable t) {
                    if (isActivityMissing() || pageCall != currentCall) {
                        return;
                    }
                    hideLoading();
                    // The flag tells the base class whether the failure hit the first page or a
                    // load-more request.
                    showLoadError(TextUtils.equals(FragmentSortDetail.this.sort, defaultSort), null);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Starting again from the first page makes the reply replace the list.
        sort = defaultSort;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current cursor, so the next page is appended.
        loadData();
    }

    @Override
    public void registerDelegates(DelegateRegistry<List<Object>> registry) {
        // View type 1 must match the single-column check in the span lookup above.
        registry.register(1, new SortListDelegate(this, type));
    }
}
