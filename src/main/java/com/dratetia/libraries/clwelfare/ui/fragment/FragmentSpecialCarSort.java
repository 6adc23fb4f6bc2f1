/*
 * Shows one car category's shopping items in a two-column grid, with a header of category-specific
 * info, one ad mixed into each page, pull-to-refresh, paged loading at the bottom and a
 * back-to-top button. The first load waits until the fragment is both visible and has its views.
 * Every load asks for an ad first, and either outcome then triggers the item request. The ad is
 * cached under the page number it belongs to and inserted when that page arrives. The paging
 * fields nextPos, currentPage, hasMore and isLoadingMore are shared by the scroll listener, the
 * footer retry and the network callbacks.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ChepingouResponse;
import com.dratetia.libraries.clwelfare.data.SpecialCarResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.adapter.SortPlusAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdLoader;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdSource;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.SpecialCarForUseView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.model.AdModel;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 专车专用的车品购页面
 */
public class FragmentSpecialCarSort extends Fragment implements View.OnClickListener {

    private View rootView;

    private LoadingView loadingView;
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView listView;
    private SortPlusAdapter adapter;
    private SpecialCarForUseView specialCarView;
    private LinearLayout headRoot;
    private TextView goodsTipsView;
    private TextView noTipsView;
    private View headView;
    private FooterView footerView;
    private ImageView backToTopView;

    /**
     * Set for the whole back-to-top animation so that scrolling does not start a second,
     * overlapping slide.
     */
    private boolean isBackToTopAnimating;
    /**
     * Cleared once a page comes back with fewer than 10 items, which stops the bottom-of-list
     * trigger.
     */
    private boolean hasMore = true;
    /**
     * Blocks further bottom-of-list requests until an item callback, success or failure, resets
     * it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set by the back-to-top click so that onScrolled does not toggle the button during the jump;
     * cleared when scrolling goes idle.
     */
    private boolean isAutoScrolling = false;
    /**
     * Paging cursor returned by the server; null means the next item response is treated as the
     * first page and replaces the list.
     */
    private String nextPos = null;

    /**
     * Ads keyed by the page number they belong to, starting at 1; only successful ads are stored,
     * so its size counts pages that have an ad.
     */
    private SparseArray<AdModel> adCache;
    private AdSource adLoader;
    /**
     * Number of item pages shown so far; 0 before the first page arrives.
     */
    int currentPage;
    private String categoryId;
    private String categoryName;
    private WelfareApi specialCarApi;

    private int loadState = 0;   // 0 未加载 1 已触发加载
    /**
     * Stays true until the fragment first becomes visible; initViews only loads when it is false.
     */
    private boolean firstLoad = true;

    public static FragmentSpecialCarSort newInstance(String categoryId, String categoryName) {
        FragmentSpecialCarSort fragment = new FragmentSpecialCarSort();
        Bundle arguments = new Bundle();
        // These keys must match the ones read in onCreate, or the category stays null.
        arguments.putString("extra_string_category_id", categoryId);
        arguments.putString("extra_string_category_name", categoryName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApi();
        adLoader = new AdLoader();
        adCache = new SparseArray<>();
        if (getArguments() != null) {
            categoryId = getArguments().getString("extra_string_category_id");
            categoryName = getArguments().getString("extra_string_category_name");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs once, on the first time the fragment is shown. If the views already exist the load
        // starts here; otherwise firstLoad is cleared and initViews starts it after inflation.
        if (isVisibleToUser && loadState == 0) {
            firstLoad = false;
            loadState = 1;
            if (loadingView != null) {
                refreshData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so views, listeners and loaded items
        // are built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_sort_plus_main, null);
            initViews();
        }
        return rootView;
    }

    private void initApi() {
        specialCarApi = ApiFactory.create(WelfareApi.class);
    }

    private void initViews() {
        findViews();
        if (!firstLoad) {
            refreshData();
        }
    }

    private void findViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        listView = (RecyclerView) rootView.findViewById(R.id.clwelfare_sort_plus_main_list);

        headView = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_special_sort_plus_main_head, null);
        specialCarView = (SpecialCarForUseView) headView.findViewById(R.id.scu_special);
        headRoot = (LinearLayout) headView.findViewById(R.id.ll_root);
        goodsTipsView = (TextView) headView.findViewById(R.id.clwelfare_sort_plus_main_head_goods_tips);
        noTipsView = (TextView) headView.findViewById(R.id.clwelfare_sort_plus_main_head_no_tips);
        footerView = new FooterView(getContext());
        backToTopView = (ImageView) rootView.findViewById(R.id.clwelfare_to_top);

        // Retry from the full-screen loading state restarts the whole load, ad first.
        loadingView.setListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshData();
            }
        });

        setupPtr();

        // Footer retry after a failed page goes through getAd so that the next page still gets its
        // ad.
        footerView.setListener(new FooterView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAd();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Two spans per row: view types 2 and 4 fill one column each, so two sit side by side, and
        // every other type spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // 类型 2 和 4 占半行，其余占满一行
                switch (viewType) {
                    case 2:
                    case 4:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        listView.setLayoutManager(layoutManager);
        adapter = new SortPlusAdapter(this);
        adapter.setHeaderView(headView);
        adapter.setFooterView(footerView);
        listView.setAdapter(adapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load more only when scrolling stops with the adapter's final position laid
                    // out as the last child, i.e. the footer row is on screen.
                    if (recyclerView.getVisibility() == View.VISIBLE && hasMore && !isLoadingMore) {
                        int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                        if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == lastPosition) {
                            isLoadingMore = true;
                            // 滚到底部，显示更多，请求数据
                            getAd();
                        }
                    }
                    isAutoScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isAutoScrolling) {
                    // The button appears once the last visible child is past position 10 and hides
                    // again above that; each change waits for any running slide to end.
                    if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) > 10) {
                        if (backToTopView.getVisibility() == View.GONE && !isBackToTopAnimating) {
                            animateBackToTop(true);
                        }
                    } else {
                        if (backToTopView.getVisibility() == View.VISIBLE && !isBackToTopAnimating) {
                            animateBackToTop(false);
                        }
                    }
                }
            }
        });
        backToTopView.setOnClickListener(this);
    }

    private void loadSpecialCarInfo() {
        // The header label is filled in at once; the special-car block stays hidden unless the
        // request below returns data.
        goodsTipsView.setText(String.format("%s专用", categoryName));
        specialCarApi.getSpecialCarInfo(categoryId).enqueue(new Callback<SpecialCarResponse>() {

            @Override
            public void onResponse(Call<SpecialCarResponse> call, Response<SpecialCarResponse> response) {
                SpecialCarResponse data = response.body();
                if (data != null && data.data != null) {
                    setSpecialCarView(data);
                }
            }

            @Override
            public void onFailure(Call<SpecialCarResponse> call, Throwable t) {

            }
        });
    }

    /**
     * 设置专用头部数据
     */
    private void setSpecialCarView(SpecialCarResponse data) {
        if (data == null || data.data == null) {
            return;
        }
        specialCarView.setVisibility(View.VISIBLE);
        specialCarView.setData(String.format("%s专车专用", categoryName), data);
    }

    private void setupPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the cursor makes the coming response replace the list instead of being
                // appended.
                nextPos = null;
                refreshData();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
    }

    /**
     * Resets paging to page 0 and drops cached ads, then starts the ad-then-items chain and, in
     * parallel, the header request.
     */
    private void refreshData() {
        loadingView.show();
        currentPage = 0;
        if (adCache != null) {
            adCache.clear();
        }
        // 先请求广告，再请求车品购
        getAd();
        loadSpecialCarInfo();
    }

    private void getChepingou() {
        // Requests 10 items after nextPos; the page size of 10 is also how hasMore is decided
        // below.
        specialCarApi.getChepingouList(nextPos, 10).enqueue(new Callback<ChepingouResponse>() {
            @Override
            public void onResponse(Call<ChepingouResponse> call, Response<ChepingouResponse> response) {
                // The callback can arrive after the fragment has left its activity; the views are
                // then skipped.
                if (isActivityGone()) return;
                ptrRefresh.refreshComplete();
                loadingView.hide();
                isLoadingMore = false;
                ChepingouResponse data = response.body();
                // An empty or failed response shows the tip in the header if nothing is listed
                // yet, and otherwise keeps the items and lets the footer offer a retry.
                if (data == null || data.getCode() != 0 || data.data == null || data.data.list == null || data.data.list.size() <= 0) {
                    if (adapter.isItemsEmpty()) {
                        showTip(R.drawable.clwelfare_icon_search_no_result, data == null ? response.message() : data.getMsg());
                        adapter.setFooterEnabled(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(getContext(), data == null ? response.message() : data.getMsg());
                        footerView.showFailed();
                    }
                } else {
                    // The first page is numbered 1, matching the key under which getAd stored its
                    // ad.
                    if (nextPos == null) {
                        currentPage = 1;
                    } else {
                        currentPage += 1;
                    }

                    // A full page of 10 means more may follow; 9 or fewer ends paging.
                    boolean hasMore = data.data.list.size() == 10;
                    // Raw List, so the AdModel can be inserted among the item objects.
                    List datas = data.data.list;

                    // 把本页对应的广告插入到列表中
                    AdModel adModel = adCache.get(currentPage);
                    if (adModel != null) {
                        // The slot alternates with the number of cached ads: after the first page
                        // with one ad cached the ad goes at index 4; on page 2 with two ads cached
                        // it goes at index 3. If the page is too short, the ad is appended.
                        int index = adCache.size() % 2 == 0 ? 3 : 4;
                        if(datas.size() > index){
                            datas.add(index, adModel);
                        }else{
                            datas.add(adModel);
                        }
                    }

                    if (nextPos == null) {
                        adapter.clear();
                    }
                    // Items are inserted from adapter position 1, after the list is cleared on a
                    // first page.
                    adapter.addItemsAt(datas, 1);

                    // The cursor is advanced only after the page is added, so a failed request
                    // keeps the old cursor and retries the same page.
                    nextPos = data.data.pos;
                    adapter.setFooterEnabled(hasMore);
                    FragmentSpecialCarSort.this.hasMore = hasMore;
                    adapter.notifyDataSetChanged();

                    showTip(-1, null);
                }
            }

            @Override
            public void onFailure(Call<ChepingouResponse> call, Throwable t) {
                if (isActivityGone()) return;
                ptrRefresh.refreshComplete();
                loadingView.hide();
                isLoadingMore = false;
                if (adapter.isItemsEmpty()) {
                    showTip(R.drawable.clwelfare_icon_alert_error_network, "网络不给力，请点击重试");
                    adapter.setFooterEnabled(false);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getContext(), "网络不给力");
                    footerView.showFailed();
                }
            }

            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
    }

    /**
     * -1 means success: the goods header returns and the empty tip hides; any other value is drawn
     * above the message text.
     */
    private void showTip(int resId, String msg) {
        if (resId == -1) {
            goodsTipsView.setVisibility(View.VISIBLE);
            noTipsView.setVisibility(View.GONE);
        } else {
            goodsTipsView.setVisibility(View.GONE);
            noTipsView.setVisibility(View.VISIBLE);
            noTipsView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            noTipsView.setText(msg);
        }
    }

    /**
     * Slides the button vertically by 35dp over 300ms: in from below to show, out downward to
     * hide.
     */
    private void animateBackToTop(final boolean isShow) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        int height = DensityUtils.dp2px(35.0F);
        if (isShow) {
            set.play(ObjectAnimator.ofFloat(backToTopView, "translationY", new float[]{height, 0}));
        } else {
            set.play(ObjectAnimator.ofFloat(backToTopView, "translationY", new float[]{0, height}));
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBackToTopAnimating = true;
                // Showing makes the view visible at the start so the slide-in can be seen; hiding
                // waits until the end so the slide-out plays fully.
                if (isShow) {
                    backToTopView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBackToTopAnimating = false;
                if (!isShow) {
                    backToTopView.setVisibility(View.GONE);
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
        // Detaching the adapter releases its references to the kept view and its header and
        // footer.
        if (listView != null) {
            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == backToTopView) {
            // Mark the scroll as automatic before jumping so onScrolled does not bring the button
            // back during the jump.
            isAutoScrolling = true;
            listView.stopScroll();
            if (!isBackToTopAnimating) {
                animateBackToTop(false);
            }
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for the manager
            // set in findViews.
            LinearLayoutManager lm = (LinearLayoutManager) listView.getLayoutManager();
            lm.scrollToPositionWithOffset(0, 0);
            // Hidden right away, since the hide animation is skipped when one is already running.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the ad for the page after currentPage and then always fetches items, so an ad failure
     * never blocks the list. Example: on refresh currentPage is 0, the ad is stored at key 1, and
     * the item response then sets currentPage to 1 and reads key 1.
     */
    public void getAd() {
        // Without a context the ad loader is not called and no item request is made; the chain
        // stops.
        if (getContext() == null) return;
        adLoader.load(getContext(), currentPage, new AdSource.Callback<AdModel>() {
            @Override
            public void onSuccess(AdModel model) {
                // Only a status of 0 counts as a usable ad; others are dropped without error.
                if (model != null && model.getStatus() == 0) {
                    if (currentPage == 0) {
                        currentPage = 0;
                    }
                    adCache.put(currentPage + 1, model);
                }
                getChepingou();
            }

            @Override
            public void onError(int code, String msg) {
                getChepingou();
            }
        });
    }

    public void getChepingData(){}

    public void getSpecialChepingData(){}
}
