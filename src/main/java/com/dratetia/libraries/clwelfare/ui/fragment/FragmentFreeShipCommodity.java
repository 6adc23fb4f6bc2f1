/*
 * Shows a two-column grid of free-shipping commodities for one category and price range, fetched
 * page by page with a server cursor, with ad entries mixed into the list. Every load first asks
 * the AdLoader for an ad and caches it in adCache under the number of the page about to arrive,
 * then calls fetchList, which requests ten items from WelfareApi and inserts the cached ad into
 * that page. Loads are started by the first visibility, pull-to-refresh, the loading view's retry,
 * the footer, scrolling to the last row, or an IntHolder event. All of them share cursor, page,
 * session, hasMore and isLoading, so cursor must be null before any load meant to replace the
 * list.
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

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.FreeShipCommodityResult;
import com.dratetia.libraries.clwelfare.model.IntHolder;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.adapter.SortShipCommodityAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdLoader;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdSource;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品排行fragment
 */

public class FragmentFreeShipCommodity extends Fragment implements View.OnClickListener {

    private String categoryId;//分类ID
    private String priceMax;
    private String priceMin;
    private View rootView;
    private WelfareApi commodityService;
    private LoadingView loadingView;
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView recyclerView;
    private FooterView footerView;
    private SortShipCommodityAdapter adapter;
    /**
     * Sent as the session filter; fetchList overwrites it with the parent FragmentFreeShipMain's
     * session type when there is one.
     */
    private int session = 0;
    /**
     * Mirrors whether the last successful page was full; the scroll listener only loads more while
     * it is true.
     */
    private boolean hasMore = true;
    /**
     * Set before a scroll-triggered load and cleared in both network callbacks, so idle scroll
     * events cannot queue duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * True between a to-top click and the next idle scroll state, so scrolling caused by the jump
     * does not animate the button.
     */
    private boolean ignoreScroll = false;
    private boolean toTopAnimating;
    private ImageView toTopView;
    /**
     * Server position for the next page; null means the next response replaces the list and resets
     * page to 1.
     */
    private String cursor = null;

    private AdSource dataModel;
    /**
     * Ads keyed by the page number they belong to; loadAdPage stores at page + 1 and fetchList
     * reads at the new page.
     */
    private SparseArray<AdModel> adCache;
    int page;
    private boolean isUserVisible;
    private int loadCount = 0;//加载次数 类似于是否第一次加载

    /**
     * Cleared on first visibility so setupViews knows whether to start the first load itself.
     */
    private boolean initialLoadPending = true;

    /**
     * Set when the sort changes while this loaded page is hidden; it loads again when shown.
     */
    private boolean sortChanged = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
                isUserVisible = true;

                if (loadCount == 0) {
                    initialLoadPending = false;
                    loadCount = 1;
                    if (getArguments().getString("categoryId") != null) {
                        priceMin = getArguments().getString("extra_price_min", "0");
                        priceMax = getArguments().getString("extra_price_max", "9.9");
                        categoryId = getArguments().getString("categoryId");
                    }

                    // A null loadingView means onCreateView has not run yet; setupViews will then
                    // see initialLoadPending false and call refresh.
                    if (loadingView != null) {
                        reloadSession(getArguments().getInt("session", 0));
                    }
                } else if (sortChanged) {
                    sortChanged = false;
                    recyclerView.scrollToPosition(0);
                    fetchList(session);
                }

            } else {
                isUserVisible = false;
            }

    }

    public static FragmentFreeShipCommodity newInstance(String categoryId, int session, String extraPriceMin, String extraPriceMax) {
        // Bundle.getString with a default also returns the default for an explicitly stored null,
        // so null prices become "0" and "9.9".
        FragmentFreeShipCommodity fragment = new FragmentFreeShipCommodity();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putInt("session", session);
        bundle.putString("extra_price_min", extraPriceMin);
        bundle.putString("extra_price_max", extraPriceMax);
        fragment.setArguments(bundle);
        return fragment;
    }

    public FragmentFreeShipCommodity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initService();
        dataModel = new AdLoader();
        adCache = new SparseArray<>();

        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args != null) {
                categoryId = args.getString("categoryId");
                session = args.getInt("session");
                priceMin = args.getString("extra_price_min", "0");
                priceMax = args.getString("extra_price_max", "9.9");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so views are bound and the first load
        // started only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_sort_plus_main, null);
            setupViews();
        }
        return rootView;
    }

    private void initService() {
        commodityService = ApiFactory.create(WelfareApi.class);
    }


    private void setupViews() {
        // Starts a load here only if the fragment became visible before its views existed.
        bindViews();
        if (!initialLoadPending) {
            refresh();//启动第一次加载
        }
    }

    private void bindViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_sort_plus_main_list);
        footerView = new FooterView(getContext());
        toTopView = (ImageView) rootView.findViewById(R.id.clwelfare_to_top);

        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });

        setupRefresh();

        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                // The session passed here is replaced in fetchList whenever the parent is
                // FragmentFreeShipMain.
                loadAdPage(-10);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 2 and 4 take one column, all others span the whole row
                switch (adapter.getItemViewType(position)) {
                    case 2:
                    case 4:
                        return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SortShipCommodityAdapter(this);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView parent, int newState) {
                super.onScrollStateChanged(parent, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling stops with the adapter's last item,
                    // the footer, laid out as the last child.
                    if (parent.getVisibility() == View.VISIBLE
                            && hasMore
                            && !isLoading
                            && parent.getChildLayoutPosition(parent.getChildAt(parent.getChildCount() - 1)) == parent.getAdapter().getItemCount() - 1) {
                        isLoading = true;//如果 展示加载中,则不Load
                        loadAdPage(session);
                    }
                    // Ends the to-top suppression once the jump has settled.
                    ignoreScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ignoreScroll) return;
                // For example, once the last visible child reaches layout position 11 the button
                // slides in; at 10 or below it slides out.
                if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) > 10) {
                    if (toTopView.getVisibility() == View.GONE
                            && !toTopAnimating) {
                        animateToTopButton(true);
                    }
                } else {
                    if (toTopView.getVisibility() == View.VISIBLE
                            && !toTopAnimating) {
                        animateToTopButton(false);
                    }
                }
            }
        });
        toTopView.setOnClickListener(this);
    }

    private void setupRefresh() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing cursor makes the response clear the adapter instead of appending.
                cursor = null;
                refresh();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
    }

    private void refresh() {
        // Leaves cursor unchanged, so the retry path continues from the current cursor; page 0
        // makes loadAdPage cache the ad under key 1.
        loadingView.showLoading();
        page = 0;
        if (adCache != null) {
            adCache.clear();
        }
        loadAdPage(session);
    }

    private void reloadSession(int session) {
        // Same steps as refresh but with the session taken from the arguments.
        loadingView.showLoading();
        page = 0;
        if (adCache != null) {
            adCache.clear();
        }
        loadAdPage(session);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register is called only when isRegistered reports false, while unregister in onPause runs
        // on every pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {
        // Cursor is cleared even when hidden, so this fragment's next load replaces its list; a
        // hidden page that has loaded loads again when it shows.
        cursor = null;
        if (isUserVisible) {
            recyclerView.scrollToPosition(0);//recyclerView复位
            fetchList(intHolder.value);
        } else {
            sortChanged = loadCount > 0;
        }
    }

    private void fetchList(int session) {
        // The parent's session type wins over the event or argument value when the parent is
        // FragmentFreeShipMain.
        this.session = session;

        if (this.getParentFragment() != null && this.getParentFragment() instanceof FragmentFreeShipMain) {
            int type = ((FragmentFreeShipMain) getParentFragment()).getSessionType();
            if (type != this.session) {
                this.session = type;
            }
        }

        // Asks for pages of 10; the response's hasMore test depends on this same size.
        ApiFactory.create(WelfareApi.class)
                .getFreeShipCommodities(cursor, priceMin, priceMax, this.session, 10, categoryId)
                .enqueue(new Callback<FreeShipCommodityResult>() {

                    private boolean isActivityGone() {
                        return getActivity() == null;
                    }

                    @Override
                    public void onResponse(Call<FreeShipCommodityResult> call, Response<FreeShipCommodityResult> response) {
                        // The response may arrive after the activity is gone; touching views then
                        // is skipped.
                        if (isActivityGone()) return;
                        ptrRefresh.refreshComplete();
                        loadingView.hideLoading();
                        isLoading = false;
                        FreeShipCommodityResult result = response.body();
                        // Only a code of 0 with a non-empty list counts as data; anything else
                        // goes to the empty-or-end branch.
                        if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            // Matches loadAdPage's keying: page 0 caches the ad at key 1, and the
                            // first response sets page to 1 and reads key 1.
                            if (cursor == null) {
                                page = 1;
                            } else {
                                page += 1;
                            }
                            // A short page, such as 7 of 10, disables the footer and scroll
                            // loading.
                            final boolean hasMore = result.getData().getList().size() == 10;
                            List items = result.getData().getList();
                            final AdModel adModel = adCache.get(page);
                            if (adModel != null) {
                                // Ad goes into slot 3 or 4 depending on how many ads are cached
                                int pos = adCache.size() % 2 == 0 ? 3 : 4;
                                // With two cached ads the ad becomes the fourth entry of a
                                // ten-item page; a page of three or fewer items gets it appended
                                // instead.
                                if (items.size() > pos) {
                                    items.add(pos, adModel);
                                } else {
                                    items.add(adModel);
                                }
                            }
                            if (cursor == null) {
                                // Only a cursor-less load drops the existing items; later pages
                                // append.
                                adapter.clear();
                            }
                            adapter.addItems(items);
                            cursor = result.getData().getPos();
                            adapter.setFooterEnabled(hasMore);
                            FragmentFreeShipCommodity.this.hasMore = hasMore;
                            adapter.notifyDataSetChanged();
                        } else {
                            // With nothing shown the footer is hidden; with items already listed
                            // the server message is toasted and the footer shows its end state.
                            if (adapter.isItemsEmpty()) {
                                adapter.setFooterEnabled(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(getContext(), result != null ? result.getMsg() : "网络不给力");
                                FragmentFreeShipCommodity.this.footerView.showEnd();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FreeShipCommodityResult> call, final Throwable e) {
                        if (isActivityGone()) return;
                        ptrRefresh.refreshComplete();
                        loadingView.hideLoading();
                        isLoading = false;
                        if (adapter.isItemsEmpty()) {
                            adapter.setFooterEnabled(false);
                            adapter.notifyDataSetChanged();
                            loadingView.showError("网络不给力，请点击重试");
                        } else {
                            ToastUtils.show(getContext(), "网络不给力");
                            FragmentFreeShipCommodity.this.footerView.showEnd();
                        }
                    }
                });
    }

    private void animateToTopButton(final boolean show) {
        // Slides the button 35dp over 300ms; it is made visible at start when showing and gone at
        // end when hiding, and toTopAnimating blocks onScrolled from starting another animation
        // meanwhile.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        int x = DensityUtils.dip2px(35);
        if (show) {
            animatorSet.play(ObjectAnimator.ofFloat(toTopView, "translationY", x, 0));
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(toTopView, "translationY", 0, x));
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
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
        animatorSet.start();
    }


    @Override
    public void onDestroy() {
        // Detaches the adapter so the list releases it and its items when the fragment is
        // destroyed.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == toTopView) {
            // Stops any fling first so the jump to position 0 is not overridden by ongoing
            // scrolling.
            ignoreScroll = true;
            recyclerView.stopScroll();
            if (!toTopAnimating) {
                animateToTopButton(false);
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            // Hidden at once so the button disappears even if no hide animation was started.
            v.setVisibility(View.GONE);
        }
    }

    public void loadAdPage(final int session) {
        // Without a context the ad load and the list fetch are both skipped.
        if (getContext() == null) {
            return;
        }
        // The list is fetched after the ad request whether it succeeds or fails, so ad errors
        // never block the commodity list.
        dataModel.load(getContext(), page, new AdSource.Callback<AdModel>() {
            @Override
            public void onSuccess(AdModel model) {
                // Only a non-null model with status 0 is cached, under the page number the coming
                // response will assign.
                if (model != null && model.getStatus() == 0) {
                    if (page == 0) {
                        page = 0;
                    }
                    adCache.put(page + 1, model);
                }
                fetchList(session);
            }

            @Override
            public void onError(int code, String message) {
                fetchList(session);
            }
        });
    }

}
