/*
 * Shows search results for a keyword, with a recommended-goods list as a fallback when a search
 * finds nothing. Arguments are read once. Then the header views, sort controls and the
 * recommendation grid are built, and the first search is requested. Two paging cursors are kept:
 * pagePosition for search pages and goodsPosition for recommendation pages, and null in either
 * means the first page. Search results go through setItem/addItems into the base list, while
 * recommendations are appended to resultItems and shown by resultAdapter. The sort buttons, the
 * Enter key, refresh and retry all lead into loadSearchResults.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.data.SearchResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.adapter.holder.AblumAdapter;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.delegates.SearchResultDelegates;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.AppMultiFragment;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.DelegateRegistry;
import com.dratetia.libraries.clwelfare.utils.prefs.SearchPrefs;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchResult extends AppMultiFragment {

    private static final String EXTRA_STRING_SEARCH_KEYWORD = "extra_string_search_keyword";
    private static final String EXTRA_STRING_SEARCH_TYPE = "extra_string_search_type";
    /**
     * Holds null rather than empty text. Every first-page test compares a cursor to this with
     * TextUtils.equals, which is true when both sides are null, so resetting a cursor to this
     * value restarts paging.
     */
    public static final String EMPTY_STRING = null;
    private String searchKeyword;
    private String searchType;
    private String priceMin;
    private String priceMax;
    public static final String EXTRA_PRICE_MIN = "extra_price_min";
    public static final String EXTRA_PRICE_MAX = "extra_price_max";
    private RadioGroup sessionGroup;
    private RadioButton priceButton;
    private ImageView backButton;
    private WelfareApi searchApi;
    private EditText searchEditText;
    private AblumAdapter resultAdapter;
    private FooterView footerView;
    /**
     * Stays -1 unless getParams sees the free special car search type and sets it to 1. initViews
     * passes it to the AblumAdapter constructor.
     */
    private int specialCarType = -1;
    /**
     * Sort code sent with every search: 0 from the first session button, 4 from the third, and 1
     * or 2 alternating through the price button.
     */
    private int priceSortOrder = 0;
    private String pagePosition = EMPTY_STRING;
    private List<AlbumItem> resultItems = new ArrayList<>();
    private RecyclerView resultList;
    /**
     * hasMore and loadingMore gate the scroll trigger for recommendation pages. loadingMore is set
     * before a request and cleared in both getGoodsData callbacks.
     */
    private boolean hasMore = true;
    private boolean loadingMore = false;
    private String goodsPosition = EMPTY_STRING;

    /**
     * Only the keyword is stored, so getParams falls back to empty text for the search type and
     * both price bounds.
     */
    public static FragmentSearchResult newInstance(final String keyword) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STRING_SEARCH_KEYWORD, keyword);
        final FragmentSearchResult fragment = new FragmentSearchResult();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FragmentSearchResult newInstanceWithFilters(final String keyword, final String searchType, final String minAmount, final String maxAmount) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STRING_SEARCH_KEYWORD, keyword);
        bundle.putString(EXTRA_STRING_SEARCH_TYPE, searchType);
        bundle.putString(EXTRA_PRICE_MIN, minAmount);
        bundle.putString(EXTRA_PRICE_MAX, maxAmount);
        final FragmentSearchResult fragment = new FragmentSearchResult();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateContent(final Bundle savedInstanceState) {
        // Order matters. The API must exist before any request. Arguments must be read before
        // initViews puts the keyword into the edit box and passes specialCarType to the adapter.
        // The views and adapter used by the response callbacks must exist before the first load.
        super.onCreateContent(savedInstanceState);
        initSearchApi();
        getParams();
        initViews();
        // searchKeyword is null only when no arguments were set. With arguments, getString returns
        // the empty-text default for a missing key, and that still triggers a load.
        if (null != searchKeyword) {
            loadSearchResults(searchKeyword, priceSortOrder);
        }
    }

    private void getParams() {
        if (null != getArguments()) {
            searchKeyword = getArguments().getString(EXTRA_STRING_SEARCH_KEYWORD, "");
            searchType = getArguments().getString(EXTRA_STRING_SEARCH_TYPE, "");
            // The free special car entry is translated here: the adapter gets specialCarType 1 and
            // requests are sent with search type "0".
            if ("enter_type_free_special_car".equals(searchType)) {
                specialCarType = 1;
                searchType = String.valueOf(0);
            }
            priceMin = getArguments().getString(EXTRA_PRICE_MIN, "");
            priceMax = getArguments().getString(EXTRA_PRICE_MAX, "");
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the next response replace the list through setItem. onReload
        // keeps the current cursor, so it repeats the request for the current page.
        if (!TextUtils.isEmpty(searchKeyword)) {
            pagePosition = EMPTY_STRING;
            loadSearchResults(searchKeyword, priceSortOrder);
        }
    }

    @Override
    public void onReload() {
        if (!TextUtils.isEmpty(searchKeyword)) {
            loadSearchResults(this.searchKeyword, priceSortOrder);
        }
    }

    @Override
    public void registerDelegates(final DelegateRegistry<List<Object>> registry) {
        registry.register(new SearchResultDelegates(this));
    }

    private void initSearchApi() {
        searchApi = ApiFactory.create(WelfareApi.class);
    }

    private void initViews() {
        showLoading(true);
        setHasLoadMore(true);
        final View topView = View.inflate(getActivity(), R.layout.clwelfare_row_search_top, null);
        containerView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        getTopView().addView(topView);
        sessionGroup = (RadioGroup) topView.findViewById(R.id.rbSession);
        priceButton = (RadioButton) topView.findViewById(R.id.rbPrice);
        backButton = (ImageView) topView.findViewById(R.id.ivBack);
        searchEditText = (EditText) topView.findViewById(R.id.etSearch);

        if (null != searchKeyword) {
            searchEditText.setText(searchKeyword);
            // Puts the caret after the prefilled keyword so typing continues at its end.
            searchEditText.setSelection(searchKeyword.length());
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                getActivity().finish();
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(final View view, final int i, final KeyEvent keyEvent) {
                // Only the ACTION_DOWN of Enter is handled, so the key-up does not start a second
                // search. Empty text falls through to return false, and the event continues.
                if (KeyEvent.KEYCODE_ENTER == i && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard(searchEditText, getActivity());
                    final String keywords = searchEditText.getText().toString();
                    if (!keywords.isEmpty()) {
                        // A new keyword is saved as a hot word and the search cursor is reset so
                        // results replace the list. The statistics event is logged with the
                        // keyword before loading.
                        SearchPrefs.saveHotWord(keywords);
                        pagePosition = EMPTY_STRING;
                        searchKeyword = keywords;
                        ClStatistics.onEvent(getContext(), "604_soso", keywords);
                        loadSearchResults(searchKeyword, priceSortOrder);
                        return true;
                    }
                }
                return false;
            }

        });

        priceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Sorting is ignored while contentView is hidden. The search callback leaves it
                // hidden when a first page is empty and recommendations are shown instead.
                if (contentView.getVisibility() == View.GONE) {
                    return;
                }

                pagePosition = EMPTY_STRING;
                // Toggles between 1 and 2, and any other current order starts at 1. Example: after
                // a session button sets 0, a tap gives 1 with the up icon, the next gives 2 with
                // the down icon, then 1 again.
                if (priceSortOrder == 1) {
                    priceSortOrder = 2;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_down),
                            null);
                } else {
                    priceSortOrder = 1;
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_price_up),
                            null);
                }
                // The list is scrolled to the top and loading is shown before the request, so the
                // re-sorted first page does not appear at the old scroll offset.
                getRecyclerView().scrollToPosition(0);
                showLoading(true);
                loadSearchResults(searchKeyword, priceSortOrder);
            }
        });

        sessionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, final int id) {

                if (contentView.getVisibility() == View.GONE) {
                    return;
                }
                // The checked id is turned back into a child index. A missing button, an unknown
                // index or a button that is no longer checked ends the handler without a request.
                final RadioButton checkedButton = (RadioButton) sessionGroup.findViewById(id);
                final int buttonIndex = sessionGroup.indexOfChild(checkedButton);
                if (checkedButton == null
                        || buttonIndex < 0
                        || !checkedButton.isChecked()) {
                    return;
                }

                // Index 1 starts no request in this listener.
                if (buttonIndex == 1) {
                    return;
                }

                pagePosition = EMPTY_STRING;
                // Any session choice resets the price icon to the neutral selector, and the next
                // price tap starts again at order 1.
                priceButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.clwelfare_selector_price),
                        null);

                // Index 0 maps to 0 and index 2 to 4; no other index reaches this point.
                if (buttonIndex == 0) {
                    priceSortOrder = 0;
                } else if (buttonIndex == 2) {
                    priceSortOrder = 4;
                }
                getRecyclerView().scrollToPosition(0);
                showLoading(true);
                loadSearchResults(searchKeyword, priceSortOrder);
            }
        });

        getLoadingView().setListener(new LoadingView.LoadingListener() {

            @Override
            public void onRetry() {
                showLoading(true);
                loadSearchResults(searchKeyword, priceSortOrder);
            }
        });


        final View headView = View.inflate(getActivity(), R.layout.clwelfare_row_search_result_head, null);

        footerView = new FooterView(getActivity());
        footerView.setListener(new FooterView.FooterListener() {

            @Override
            public void onRetry() {
                getGoodsData();
            }
        });

        // Two-column grid. View type 2 gets one column, so those items sit two per row, and every
        // other type spans both columns. resultAdapter is read only when layout runs, by which
        // time it is assigned below.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(final int position) {
                if (resultAdapter.getItemViewType(position) != 2) {
                    return 2;
                }
                return 1;
            }
        });
        // Backed by resultItems, the same list getGoodsData appends to, so notifyDataSetChanged
        // after an append shows the new rows.
        resultAdapter = new AblumAdapter(this, resultItems, specialCarType);
        resultAdapter.setHeaderView(headView);
        resultAdapter.setFooterView(footerView);
        // This recommendation list comes from the top view that was added to the header area, not
        // from the base content.
        resultList = (RecyclerView) topView.findViewById(R.id.no_result_list);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(resultAdapter);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerViewc, int newState) {
                super.onScrollStateChanged(recyclerViewc, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (recyclerViewc.getChildLayoutPosition(recyclerViewc.getChildAt(recyclerViewc.getChildCount() - 1)) == recyclerViewc.getAdapter().getItemCount() - 1) {
                        if (recyclerViewc.getBottom() >= recyclerViewc.getChildAt(recyclerViewc.getChildCount() - 1).getBottom() - 20) {
                            if (recyclerViewc.getVisibility() == View.VISIBLE && hasMore
                                    && !loadingMore) {
                                loadingMore = true;
                                getGoodsData();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Falls back to the window's focused view when v is null. Does nothing if neither view exists
     * or the input method service is unavailable.
     */
    public void hideKeyboard(View v, Activity activity) {
        if (v == null) {
            v = activity.getWindow().getCurrentFocus();
        }
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Requests one page of up to 20 results at the current pagePosition, with the given sort code
     * and the type and price filters read from the arguments. The callback is passed to enqueue.
     */
    private void loadSearchResults(final String keywords, final int sorting) {
        searchApi.search(keywords, pagePosition, sorting, 20, searchType,
                priceMin, priceMax).enqueue(new Callback<SearchResponse>() {

            @Override
            public void onResponse(final Call<SearchResponse> call, final Response<SearchResponse> response) {

                // Responses that arrive after the fragment has lost its activity are dropped,
                // because the handling below touches views and the activity.
                if (isDetached()) {
                    return;
                }

                final SearchResponse resp = response.body();
                // Every response hides the recommendation list and shows the search content, so a
                // new search always replaces the fallback view.
                resultList.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (resp != null && resp.getCode() == 0 && resp.getData() != null && resp.getData().getList() != null) {
                    final List<Object> items = new ArrayList<>();
                    items.addAll(resp.getData().getList());

                    if (!items.isEmpty()) {
                        // A null cursor means a first page, and its items replace the list; later
                        // pages are appended. The cursor then moves to the server's pos for the
                        // next request.
                        if (TextUtils.equals(pagePosition, EMPTY_STRING)) {
                            setItem(items);
                        } else {
                            addItems(items);
                        }
                        pagePosition = resp.getData().getPos();
                        showLoading(false);
                    } else {
                        // An empty first page hides the search content and switches to
                        // recommendations. resultItems is cleared and goodsPosition reset, so
                        // getGoodsData starts from its first page.
                        if (TextUtils.equals(pagePosition, EMPTY_STRING)) {
                            showLoading(false);
                            contentView.setVisibility(View.GONE);
                            resultItems.clear();
                            goodsPosition = EMPTY_STRING;
                            getGoodsData();
                        } else {
                            showLoading(false);
                        }
                    }

                    // A short page ends paging. Example: 20 items keeps load-more on, while 7 or 0
                    // items calls setNoMoreData.
                    if (20 > resp.getData().getList().size()) {
                        disableLoadMore();
                    } else {
                        enableLoadMore();
                        finishLoadingMore();
                    }
                } else {
                    // A non-zero code or missing data reports an error, with whether it happened
                    // on the first page and the server's message.
                    showLoadError(TextUtils.equals(pagePosition, EMPTY_STRING), resp != null ? resp.getMsg() : null);
                }
            }

            @Override
            public void onFailure(final Call<SearchResponse> call, final Throwable t) {
                if (isDetached()) {
                    return;
                }
                resultList.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // A network failure is reported the same way, but with no message.
                showLoadError(TextUtils.equals(pagePosition, EMPTY_STRING), null);
            }

            private boolean isDetached() {
                return getActivity() == null;
            }
        });
    }

    private void getGoodsData() {
        // Fetches up to 20 recommended goods starting at goodsPosition and appends them to
        // resultItems.
        searchApi.getSortList(goodsPosition, 20).enqueue(new Callback<com.dratetia.libraries.clwelfare.data.SortListResponse>() {

            @Override
            public void onResponse(final Call<com.dratetia.libraries.clwelfare.data.SortListResponse> call, final Response<com.dratetia.libraries.clwelfare.data.SortListResponse> response) {

                if (isDetached()) {
                    return;
                }

                final com.dratetia.libraries.clwelfare.data.SortListResponse resp = response.body();

                // Cleared before any branch runs, so the scroll listener can request again
                // whatever the outcome.
                loadingMore = false;
                if (resp != null && resp.getCode() == 0 && null != resp.getData()) {
                    // An empty first page hides the list. An empty later page ends paging and
                    // hides the footer.
                    if (null == resp.getData().getList() || resp.getData().getList().isEmpty()) {
                        if (TextUtils.equals(goodsPosition, EMPTY_STRING)) {
                            resultList.setVisibility(View.GONE);
                        } else {
                            hasMore = false;
                            resultAdapter.setFooterVisible(false);
                        }
                    } else {
                        goodsPosition = resp.getData().getPos();
                        resultItems.addAll(resp.getData().getList());
                        // Only a full page of exactly 20 keeps the footer visible and allows
                        // further loading. Example: 20 items leaves more to load, while 13 stops.
                        final boolean hasMoreList = (resp.getData().getList().size() == 20);
                        resultAdapter.setFooterVisible(hasMoreList);
                        hasMore = hasMoreList;
                        resultList.setVisibility(View.VISIBLE);
                    }
                    resultAdapter.notifyDataSetChanged();
                } else {
                    // On an error code, a first page just hides the list. A later page shows the
                    // footer error, whose load-more listener calls getGoodsData again.
                    if (TextUtils.equals(goodsPosition, EMPTY_STRING)) {
                        resultList.setVisibility(View.GONE);
                    } else {
                        footerView.showFailed();
                    }
                }
                // The empty view is set after every successful callback, whichever branch ran.
                setEmptyView(R.drawable.clwelfare_icon_search_no_result, "没有搜索到相关商品");
            }

            @Override
            public void onFailure(final Call<com.dratetia.libraries.clwelfare.data.SortListResponse> call, final Throwable t) {

                if (isDetached()) {
                    return;
                }

                loadingMore = false;
                // Only later pages show a toast and a footer error; a failing first page just
                // hides the list.
                if (TextUtils.equals(goodsPosition, EMPTY_STRING)) {
                    resultList.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(getContext(), "网络不给力");
                    footerView.showFailed();
                }
                setEmptyView(R.drawable.clwelfare_icon_search_no_result, "没有搜索到相关商品");
            }

            private boolean isDetached() {
                return getActivity() == null;
            }
        });
    }
}
