/*
 * Shows one category's goods in a two-column list that loads page by page. Above the list is a
 * header of child-category tiles, and a scroll-to-top button floats over it. Loading starts the
 * first time the fragment becomes visible to the user. A refresh resets the page count and the ad
 * cache, fetches the child categories for the header, and asks the ad source for an ad. Only when
 * that ad request succeeds or fails does it fetch the next page of goods. Goods pages are fetched
 * by a server cursor, and a null cursor marks the first page, whose results replace the list.
 * Stopping a scroll at the last item while more data exists runs the same ad-then-goods chain
 * again.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.data.GoodsResponse;
import com.dratetia.libraries.clwelfare.data.SortCategory;
import com.dratetia.libraries.clwelfare.data.SortCategoryResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.ui.adapter.SortPlusAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdLoader;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdSource;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.model.AdModel;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragmentSortPlus extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the category id, read back in onCreate.
     */
    private static final String EXTRA_STRING_CATEGORY_ID = "extra_string_category_id";
    private View rootView;
    private LoadingView loadingView;
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView recyclerView;
    private View headView;
    private FooterView footerView;
    private SortPlusAdapter adapter;
    private WelfareApi api;
    /**
     * Set from whether the last goods page held exactly 10 items; load-more on scroll-idle only
     * runs while this is true.
     */
    private boolean hasMore = true;
    /**
     * Set when a scroll starts a load-more and cleared in both goods callbacks, so one scroll
     * cannot queue a second request while the first is pending.
     */
    private boolean loadingMore = false;
    private TextView noTipsView;
    private ImageView toTopView;
    /**
     * True from a to-top click until scrolling goes idle, so onScrolled does not show or hide the
     * button during that jump.
     */
    private boolean autoScrolling = false;
    /**
     * True between the start and end of a show/hide animation, so a second animation is not
     * started on top of a running one.
     */
    private boolean toTopAnimating = false;
    /**
     * Ads keyed by the goods page number they belong to. getAd stores each ad under page + 1
     * before the goods request, and getChepingou reads it after advancing page, so an ad fetched
     * before page N goes into page N.
     */
    private SparseArray<AdModel> adCache;
    private AdSource adManager;
    /**
     * Becomes false on the first visible hint; if the view does not exist yet, setupView sees this
     * and starts the load.
     */
    private boolean needLoad = true;
    private int loadState = 0;// 0未加载 1已开始加载
    /**
     * Number of goods pages shown: 0 after refresh, 1 after the first page, then one more per
     * following page.
     */
    int page;
    private String categoryId;
    private TextView goodsTipsView;

    /**
     * The id goes into the arguments Bundle rather than a field, so the framework can restore it
     * when it recreates the fragment.
     */
    public static FragmentSortPlus newInstance(String cid) {
        FragmentSortPlus fragment = new FragmentSortPlus();
        Bundle arg = new Bundle();
        arg.putString(EXTRA_STRING_CATEGORY_ID, cid);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API and the ad loader are created once per fragment instance; categoryId stays null
        // when no arguments were set.
        initApi();
        adManager = new AdLoader();
        adCache = new SparseArray<>();
        if (getArguments() != null) {
            categoryId = getArguments().getString(EXTRA_STRING_CATEGORY_ID);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the fragment is visible starts loading, and loadState stays 1 after
        // that, so later visibility changes do not reload. If the view is not built yet, refresh
        // is left to setupView.
        if (isVisibleToUser && loadState == 0) {
            needLoad = false;
            loadState = 1;
            if (loadingView != null) {// 已创建view
                refresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept and reused, so views are bound and setupView runs once per
        // fragment instance, even if onCreateView is called again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_sort_plus_main, null);
            setupView();
        }
        return rootView;
    }

    private void initApi() {
        api = ApiFactory.create(WelfareApi.class);
    }

    private void setupView() {
        bindViews();
        // needLoad is false here only if the fragment was shown before its view existed; otherwise
        // setUserVisibleHint starts the load.
        if (!needLoad) {
            refresh();
        }
    }

    private void bindViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_sort_plus_main_list);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_sort_plus_main_head, null);
        goodsTipsView = (TextView) headView.findViewById(R.id.clwelfare_sort_plus_main_head_goods_tips);
        noTipsView = (TextView) headView.findViewById(R.id.clwelfare_sort_plus_main_head_no_tips);
        footerView = new FooterView(getContext());
        toTopView = (ImageView) rootView.findViewById(R.id.clwelfare_to_top);

        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        setupPtr();

        // The footer retry runs the ad-then-goods chain again from the current cursor and page.
        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                getAd();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // The lookup reads the adapter field, which is assigned below before the grid is first
        // laid out.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 2 and 4 take half a row, everything else a full row
                switch (adapter.getItemViewType(position)) {
                    case 2:
                        return 1;
                    case 4:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new SortPlusAdapter(this);
        adapter.setHeaderView(headView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load-more starts when scrolling stops and the last laid-out child sits at the
                // adapter's final position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getVisibility() == View.VISIBLE
                            && hasMore
                            && !loadingMore
                            && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == recyclerView.getAdapter().getItemCount() - 1) {
                        loadingMore = true;
                        getAd();
                    }
                    // Going idle also ends any jump started by the to-top button.
                    autoScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (autoScrolling) {
                    return;
                }
                int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                // The button shows once the last visible position passes 10 (for example 11) and
                // hides again at 10 or below. Both checks are skipped while an animation runs.
                if (lastVisiblePosition > 10) {
                    if (toTopView.getVisibility() == View.GONE && !toTopAnimating) {
                        animateToTop(true);
                    }
                } else {
                    if (toTopView.getVisibility() == View.VISIBLE && !toTopAnimating) {
                        animateToTop(false);
                    }
                }
            }
        });

        toTopView.setOnClickListener(this);
    }

    private void setupPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the cursor makes the next goods response count as the first page, which
                // replaces the list and resets page to 1.
                cursor = null;
                refresh();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
    }

    /**
     * Shows the loading overlay and resets page and the ad cache, then starts two requests side by
     * side. Only the pull-to-refresh handler clears cursor before calling this.
     */
    private void refresh() {
        loadingView.showLoading();
        page = 0;
        if (adCache != null) {
            adCache.clear();
        }
        getChildCategory();
        getAd();
    }

    private void getChildCategory() {
        // A failure reaches renderCategories with null, and the empty/error checks there hide the
        // category strip; the result never touches the goods list.
        api.getChildCategory(categoryId).enqueue(new Callback<SortCategoryResponse>() {
            @Override
            public void onResponse(Call<SortCategoryResponse> call, Response<SortCategoryResponse> response) {
                SortCategoryResponse sortCategoryResponse = response.body();
                renderCategories(sortCategoryResponse);
            }

            @Override
            public void onFailure(Call<SortCategoryResponse> call, Throwable t) {
                renderCategories(null);
            }
        });
    }

    /**
     * 车评购
     */
    private void getChepingou() {
        // Asks for 10 goods after the cursor; this size matches the full-page check that decides
        // hasMore.
        api.getGoods(cursor, 10, 0, categoryId).enqueue(new Callback<GoodsResponse>() {
            @Override
            public void onResponse(Call<GoodsResponse> call, Response<GoodsResponse> response) {
                // The response can arrive after the fragment has left its activity; then no views
                // are touched.
                if (isActivityGone()) {
                    return;
                }
                ptrRefresh.refreshComplete();
                loadingView.hideLoading();
                loadingMore = false;
                GoodsResponse goodsResponse = response.body();
                if (goodsResponse == null) {
                    // Retrofit gives a null body for non-success HTTP responses, so these are
                    // handled as a network failure.
                    onFailure(call, null);
                    return;
                }
                // On an error code or an empty list: with no items yet, the empty state shows the
                // server message and the footer is hidden. Otherwise the message is shown as a
                // toast and the footer reset, and the items already loaded stay.
                if (goodsResponse.getCode() != 0 || goodsResponse.data == null || goodsResponse.data.goods == null || goodsResponse.data.goods.isEmpty()) {// 列表为空
                    if (adapter.isItemsEmpty()) {// 第一页为空
                        showEmpty(R.drawable.clwelfare_icon_search_no_result, goodsResponse.getMsg());
                        adapter.setFooterEnabled(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(getContext(), goodsResponse.getMsg());
                        footerView.reset();
                    }
                } else {
                    // The page number set here is the key used to look up this page's ad in
                    // adCache.
                    if (cursor == null) {
                        page = 1;
                    } else {
                        page += 1;
                    }

                    // Exactly 10 items means more may follow; fewer turns off load-more and the
                    // footer.
                    boolean hasMoreData = goodsResponse.data.goods.size() == 10;
                    // The raw List lets an AdModel sit among the goods items, and it is changed in
                    // place.
                    List goodsWithAd = goodsResponse.data.goods;
                    AdModel ad = adCache.get(page);
                    if (ad != null) {
                        int adIndex;
                        // The ad's position alternates with the number of cached ads: an even
                        // count puts it at index 3, an odd count at index 4. For example, with one
                        // cached ad and 6 goods, the ad goes to index 4. With only 4 goods, 4 > 4
                        // fails and the ad is appended instead.
                        if (adCache.size() % 2 == 0) {
                            adIndex = 3;
                        } else {
                            adIndex = 4;
                        }
                        if (goodsWithAd.size() > adIndex) {
                            goodsWithAd.add(adIndex, ad);
                        } else {
                            goodsWithAd.add(ad);
                        }
                    }
                    // The old items are cleared only once new first-page data has arrived, so they
                    // stay on screen during a pull-to-refresh.
                    if (cursor == null) {
                        adapter.clear();
                    }
                    adapter.addItems(goodsWithAd);
                    // The server-returned position becomes the cursor for the next load-more.
                    cursor = goodsResponse.data.pos;
                    adapter.setFooterEnabled(hasMoreData);
                    hasMore = hasMoreData;
                    adapter.notifyDataSetChanged();
                    // -1 switches the header back to the goods tips and hides the empty message.
                    showEmpty(-1, null);
                }
            }

            @Override
            public void onFailure(Call<GoodsResponse> call, Throwable t) {
                if (isActivityGone()) {
                    return;
                }
                ptrRefresh.refreshComplete();
                loadingView.hideLoading();
                loadingMore = false;
                // Same split as the empty-list case: a full empty state if nothing is loaded,
                // otherwise a toast and a footer reset.
                if (adapter.isItemsEmpty()) {
                    showEmpty(R.drawable.clwelfare_icon_alert_error_network, "网络不给力，请点击重试");
                    adapter.setFooterEnabled(false);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getContext(), "网络不给力");
                    footerView.reset();
                }
            }

            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
    }

    /**
     * -1 means the normal state; any other value is a drawable resource shown above the message
     * text.
     */
    private void showEmpty(int drawableRes, String text) {
        if (drawableRes == -1) {
            goodsTipsView.setVisibility(View.VISIBLE);
            noTipsView.setVisibility(View.GONE);
        } else {
            goodsTipsView.setVisibility(View.GONE);
            noTipsView.setVisibility(View.VISIBLE);
            noTipsView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            noTipsView.setText(text);
        }
    }

    private void renderCategories(SortCategoryResponse sortCategoryResponse) {
        if (getActivity() == null) {
            return;
        }
        final int iconWidth;
        // Tile sizes come from the screen width. At 1080px wide and 3px per dp: linePadding =
        // (1080 - 225) / 4 = 213, the icon is 213 - 60 = 153px square, and each tile is (1080 -
        // 60) / 4 = 255px wide, so four tiles fit per row.
        int linePadding = (ChannelHelper.getScreenWidth(getContext()) - DensityUtils.dp2px(75)) / 4;
        iconWidth = linePadding - DensityUtils.dp2px(20);
        int itemWidth = (ChannelHelper.getScreenWidth(getContext()) - DensityUtils.dp2px(20)) / 4;
        FlowLayout categoryLayout = (FlowLayout) headView.findViewById(R.id.clwelfare_sort_plus_main_child_category);
        // Old tiles are removed first, so each refresh rebuilds the strip instead of adding to it.
        categoryLayout.removeAllViews();
        if (sortCategoryResponse == null
                || sortCategoryResponse.getCode() != 0
                || sortCategoryResponse.data == null
                || sortCategoryResponse.data.isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            for (final SortCategory category : sortCategoryResponse.data) {
                // Null entries are skipped, so the strip can have fewer tiles than the response
                // list.
                if (category != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_sort_category, null, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.clwelfare_sort_category_icon);
                    TextView textView = (TextView) view.findViewById(R.id.clwelfare_sort_category_name);
                    textView.setText(category.name);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = iconWidth;
                    params.height = iconWidth;
                    imageView.setLayoutParams(params);
                    ImageLoadHelper.display(getContext(), category.picture, imageView, new ColorDrawable(0xFFE9E9E9));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a tile opens the detail screen for that child category's id
                            // and records a statistics event named after the category.
                            ClwelfareContainerActivity.startSortDetail(v.getContext(), category.id, 4);
                            ClStatistics.track(getContext().getApplicationContext(), "620_erclass", category.name);
                        }
                    });
                    categoryLayout.addView(view, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Slides the button 35dp down to hide it or up to show it, over 300ms. When showing, it is
     * made visible at the start; when hiding, it is made invisible only at the end, so it stays
     * visible for the whole slide.
     */
    private void animateToTop(final boolean show) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        int commentButtonMove = DensityUtils.dp2px(35);
        if (show) {
            ObjectAnimator translationYY = ObjectAnimator.ofFloat(toTopView, "translationY", commentButtonMove, 0);
            set.play(translationYY);
        } else {
            ObjectAnimator translationYY = ObjectAnimator.ofFloat(toTopView, "translationY", 0, commentButtonMove);
            set.play(translationYY);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toTopAnimating = true;
                if (show) {
                    toTopView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toTopAnimating = false;
                if (!show) {
                    toTopView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void onDestroy() {
        // The root view and adapter are kept across view re-creation, so the adapter is detached
        // only when the fragment itself is destroyed.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == toTopView) {
            // autoScrolling is set first so the scroll events from the jump do not show the button
            // again; it is cleared when scrolling goes idle. The cast works because
            // GridLayoutManager extends LinearLayoutManager.
            autoScrolling = true;
            recyclerView.stopScroll();
            if (!toTopAnimating) {
                animateToTop(false);
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            // The button is hidden at once, whether or not the hide animation started.
            v.setVisibility(View.GONE);
        }
    }

    private String cursor = null;

    /**
     * 获取广告
     */
    public void getAd() {
        // With no context the fragment is detached, and neither ads nor goods are requested.
        if (getContext() == null) {
            return;
        }

        // Whether or not an ad comes back, the goods request always follows. An ad with status 0
        // is cached under page + 1, the number the next goods page will get.
        adManager.load(getContext(), page, new AdSource.Callback<AdModel>() {
            @Override
            public void onSuccess(AdModel ad) {
                if (ad != null && ad.getStatus() == 0) {
                    if (page == 0) {
                        page = 0;
                    }
                    adCache.put(page + 1, ad);
                }
                getChepingou();
            }

            @Override
            public void onError(int code, String msg) {
                getChepingou();
            }
        });

    }

}
