/*
 * Shows one album: a toolbar titled with the album name, a header of related-album tags, a
 * two-column grid of goods loaded page by page, and a footer with banners and a load-more control.
 * onCreate reads the album id, first goods id and bottom-button flag from the arguments. The first
 * onCreateView inflates the layout once and runs toolbar, view and listener setup and then the
 * first load, so views exist before listeners and requests touch them. reload fires two
 * independent requests: the album detail fills the title, header tags and footer banners, while
 * the goods request appends pages to the shared goodsList using the server cursor goodsPos.
 * Whether ptrRefresh is visible (set only after a successful detail response) decides whether
 * later errors appear as toasts or as the full-screen LoadingView error.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AblumResponse;
import com.dratetia.libraries.clwelfare.data.AblumResponse.AblumData.AblumBanner;
import com.dratetia.libraries.clwelfare.data.AblumResponse.AblumData.AblumInfo;
import com.dratetia.libraries.clwelfare.data.AblumResponse.AblumData.AblumLink;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.data.GoodsPage;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.stat.StatsConfig;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.ui.adapter.holder.AblumAdapter;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentAblum extends Fragment implements View.OnClickListener {
    private ClwelfarePtrRefresh ptrRefresh;
    private View headView;
    private View footView;
    private FooterView footerView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    /**
     * Cleared when a goods page comes back empty and set again by reload; while false, scrolling
     * to the bottom requests nothing.
     */
    private boolean hasMore = true;
    /**
     * Prevents duplicate page requests from repeated idle scroll events; set before a
     * scroll-triggered request and cleared by every goods response or failure and by a successful
     * detail response.
     */
    private boolean loadingMore = false;
    /**
     * Paging cursor returned with each goods page; null means "first page", and a page arriving
     * while it is null replaces goodsList instead of appending.
     */
    private String goodsPos = null;

    private AblumAdapter adapter;
    private WelfareApi ablumApi;

    private String specialId;
    private String firstGoodsId;
    /**
     * Handed to the adapter at creation and mutated in place, so every change must be followed by
     * a notify call on the adapter.
     */
    private List<AlbumItem> goodsList = new ArrayList<>();
    /**
     * Only the value "1" makes the footer's bottom button visible.
     */
    private String showBottom;

    /**
     * Kept across view re-creation so onCreateView can return the same hierarchy instead of
     * inflating and reloading again.
     */
    private View rootView;
    private ClToolbar toolbar;

    /**
     * The argument keys here must match the ones read back in onCreate; any value may be null and
     * is passed through unchanged.
     */
    public static FragmentAblum newInstance(String specialId, String firstGoodsId, String showBottom) {
        FragmentAblum fragment = new FragmentAblum();
        Bundle args = new Bundle();
        args.putString("extra_special_id", specialId);
        args.putString("extra_first_goods_id", firstGoodsId);
        args.putString("extra_show_bottom", showBottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApi();
        // Without arguments all three fields stay null, and the null specialId is still sent to
        // both API calls.
        if (getArguments() != null) {
            specialId = getArguments().getString("extra_special_id");
            firstGoodsId = getArguments().getString("extra_first_goods_id");
            showBottom = getArguments().getString("extra_show_bottom");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initializes; later calls return the retained view, so
        // listeners are set and the first load runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_ablum_main, null);
            initToolbar();
        }

        return rootView;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setTitle("专辑");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity; the context check ignores clicks arriving after the
                // fragment lost its host.
                if (getContext() != null) getActivity().finish();
            }
        });
        // Adds a single search action with item id 0, always shown in the toolbar, which opens the
        // search screen and logs a statistics event.
        MenuItemCompat.setShowAsAction(toolbar.getMenu()
                .add(0, 0, 0, "搜索")
                .setIcon(R.drawable.clwelfare_icon_search_dark)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        ClwelfareContainerActivity.startSearchMain(getContext(), 0);
                        ClStatistics.onEvent(getContext(), "604_zhuanji", "搜索框");
                        return true;
                    }
                }), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // Setup runs here because initToolbar is only reached once rootView exists; reload depends
        // on loadingView, footView and adapter being assigned by the two calls before it.
        initViews();
        setupListeners();
        reload();
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_main_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_main_recyclerview);
        // Header and footer are inflated without a parent and only attached later through the
        // adapter.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_ablum_headview, null, false);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_ablum_footview, null, false);
        footerView = (FooterView) footView.findViewById(R.id.foot);
    }

    private void setupListeners() {
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });
        setupRefreshHandler();

        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                // 去获取更多商品
                getAblumGoods();
            }
        });

        // The span lookup reads the adapter field, which is assigned below before the layout
        // manager is ever asked for spans.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 2 take one of the two columns, all others span the full row
                int type = adapter.getItemViewType(position);
                return type != 2 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AblumAdapter(this, goodsList);
        adapter.setHeaderView(headView);
        adapter.setFooterView(footView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers only when scrolling stops, the last attached child is the adapter's
                // last position, and that child's bottom is at most 20 px past the RecyclerView's
                // bottom; e.g. getBottom() 1000 and child bottom 1015 passes because 1000 >= 995.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getChildLayoutPosition(
                        recyclerView.getChildAt(recyclerView.getChildCount() - 1))
                        == recyclerView.getAdapter().getItemCount() - 1
                        && recyclerView.getBottom() >= recyclerView.getChildAt(
                        recyclerView.getChildCount() - 1).getBottom() - 20) {
                    // ScrollBar滚到底部
                    if (recyclerView.getVisibility() == View.VISIBLE && hasMore && !loadingMore) {
                        loadingMore = true;
                        getAblumGoods();
                    }
                }
            }
        });
    }

    private void setupRefreshHandler() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor makes the next goods response clear the list, so a refresh
                // replaces the goods rather than appending duplicates.
                goodsPos = null;
                reload();
            }
        });
        ptrRefresh.setEnabled(true);
    }

    private void showDetails(final AblumInfo data, final List<AblumLink> links) {
        // Skips all view work once the fragment has no context, since the callback can arrive
        // late.
        if (getContext() == null) return;

        // An empty or missing name keeps the previous title.
        if (data != null && !TextUtils.isEmpty(data.getName())) {
            toolbar.setTitle(data.getName());
        }
        // With no links the whole related section is hidden and the old tag views are left in
        // place but unseen.
        if (links == null || links.isEmpty()) {
            headView.findViewById(R.id.clwelfare_row_ablum_related).setVisibility(View.GONE);
            return;
        } else {
            headView.findViewById(R.id.clwelfare_row_ablum_related).setVisibility(View.VISIBLE);
        }
        final LinearLayout relatedLayout = (LinearLayout) headView.findViewById(R.id.clwelfare_row_ablum_related_layout);

        // Clearing first keeps a repeated reload from stacking a second set of tags.
        relatedLayout.removeAllViews();
        for (int i = 0; i < links.size(); i++) {
            final AblumLink link = links.get(i);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_ablum_sub_tag, null, false);
            TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
            tvTag.setText(link.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the linked album with an empty string and null as its other two
                    // arguments, so that screen starts without a first goods id or bottom-button
                    // flag.
                    ClwelfareContainerActivity.startAlbum(getContext(),
                            link.getId(), "", null);
                    ClStatistics.onEvent(getContext(), "604_zhuanji",
                            "相关专辑");
                }
            });
            relatedLayout.addView(view);
        }
    }

    /**
     * The footer shows either the "other" section or the load-more FooterView, never both; true is
     * used when no more goods exist.
     */
    private void setOtherVisible(boolean isVisible) {
        if (isVisible) {
            footView.findViewById(R.id.other).setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            footView.findViewById(R.id.other).setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomBanners(List<AblumBanner> banners) {
        if (getContext() == null) return;

        // An empty banner list returns before touching the footer, so banners and button state
        // from an earlier load stay as they were.
        if (banners == null || banners.size() == 0) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) footView.findViewById(R.id.clwelfare_row_ablum_bottom_layout);
        final TextView bottomButton = (TextView) footView.findViewById(R.id.clwelfare_row_ablum_bottom_button);

        linearLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            final AblumBanner banner = banners.get(i);
            View other = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_include_ablum_banner, null,
                    false);
            ImageView ivAblumLogo = (ImageView) other.findViewById(R.id.ivAblumLogo);
            TextView tvAblumTitle = (TextView) other.findViewById(R.id.tvAblumTitle);
            TextView tvAblumDescribe = (TextView) other.findViewById(R.id.tvAblumDescribe);
            ImageView ivAblumBg = (ImageView) other.findViewById(R.id.ivAblumBg);

            ImageLoadHelper.displayRes(getContext(), banner.getPicture(),
                    ivAblumLogo, R.drawable.clwelfare_icon_default_goods);
            tvAblumTitle.setText(banner.getName());
            // For count 12 and price 9.9 this reads 共12款  低至¥9.9元; the non-breaking escape is the
            // ¥ sign.
            tvAblumDescribe.setText("共" + banner.getCount() + "款  低至\u00a5" + banner.getPrice() + "元");

            // Only the first banner gets the first background; every later one shares the second.
            if (i == 0) {
                ivAblumBg.setBackgroundResource(R.drawable.clwelfare_bg_ablum_first);
            } else {
                ivAblumBg.setBackgroundResource(R.drawable.clwelfare_bg_ablum_second);
            }
            // Copied to a final local so the click handler can report a 1-based position, e.g. the
            // third banner logs 更多专辑3.
            final int bannerIndex = i;
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkOpener.openUrl(v.getContext(), banner.getUrl());
                    ClStatistics.onEvent(getContext(), "604_zhuanji",
                            String.format("更多专辑%d", bannerIndex + 1));
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every banner after the first gets an 8 dp top gap, converted to pixels for the
            // layout params.
            if (i != 0) {
                layoutParams.topMargin = DensityUtils.dpToPx(8f);
            }
            linearLayout.addView(other, layoutParams);
        }
        // TextUtils.equals handles a null flag, so a missing argument simply hides the button.
        if (TextUtils.equals("1", showBottom)) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab switch, finish and statistics event happen only when the courier client
                // is found; otherwise the click does nothing.
                AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (client != null) {
                    client.changeMainTab(StatsConfig.TAB_GOODS);
                    getActivity().finish();
                    ClStatistics.onEvent(getContext(), "604_zhuanji",
                            "查看更多好货");
                }
            }
        });
    }

    private void initApi() {
        ablumApi = ApiFactory.create(WelfareApi.class);
    }

    /**
     * Both requests run in parallel with no fixed completion order. hasMore is reset here, but
     * goodsPos is not, so a retry from the loading view continues from the current cursor and only
     * the pull-to-refresh handler starts over.
     */
    private void reload() {
        loadingView.showLoading();
        setOtherVisible(false);
        hasMore = true;
        getAblumGoods();
        getAblumContent();
    }

    /**
     * 获取专辑信息
     */
    private void getAblumContent() {
        // Loads the album detail for specialId; its success is what makes the content area
        // visible.
        ablumApi.getAlbumDetail(specialId).enqueue(new Callback<AblumResponse>() {
            @Override
            public void onResponse(Call<AblumResponse> call, Response<AblumResponse> response) {
                // This is the callback's own helper, not Fragment.isDetached: it drops the
                // response once there is no activity.
                if (isDetached()) return;

                AblumResponse ablumResponse = response.body();
                if (ablumResponse == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                // Any response ends both the pull-to-refresh spinner and the full-screen loading
                // state before the result is checked.
                ptrRefresh.refreshComplete();
                loadingView.hideLoading();
                // A nonzero code or missing data shows the server message as a toast when content
                // is already on screen, otherwise as the retryable error page.
                if (ablumResponse.getCode() != 0 || ablumResponse.getData() == null) {
                    if (ptrRefresh.getVisibility() == View.VISIBLE) {
                        ToastUtils.show(getContext(), ablumResponse.getMsg());
                    } else {
                        loadingView.showError(R.drawable.clwelfare_icon_default_goods, ablumResponse.getMsg());
                    }
                    return;
                }
                loadingMore = false;
                showDetails(ablumResponse.getData().getDetails(), ablumResponse.getData().getLinks());
                showBottomBanners(ablumResponse.getData().getOther());
                // Asks the adapter to rebind its first position after the header and footer views
                // were filled directly.
                adapter.notifyItemChanged(0);
                // From here on, goods and detail errors are reported as toasts instead of the
                // full-screen error.
                ptrRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<AblumResponse> call, Throwable t) {
                // A network failure stops the refresh spinner; with content shown the loading view
                // is hidden, otherwise the error page replaces it.
                if (isDetached()) return;
                ptrRefresh.refreshComplete();
                if (ptrRefresh.getVisibility() == View.VISIBLE) {
                    loadingView.hideLoading();
                    ToastUtils.show(getContext(), "网络不给力");
                } else {
                    loadingView.showError("网络不给力，请点击重试");
                }
            }

            private boolean isDetached() {
                return getActivity() == null;
            }
        });
    }

    /**
     * 获取专辑商品信息
     */
    private void getAblumGoods() {
        // Requests 14 goods starting at goodsPos; the same call serves the first load, refresh,
        // scroll paging and footer retry.
        ablumApi.getAlbumGoods(specialId, firstGoodsId, goodsPos, 14).enqueue(new Callback<GoodsPage>() {
            @Override
            public void onResponse(Call<GoodsPage> call, Response<GoodsPage> response) {
                if (isDetached()) return;

                final GoodsPage page = response.body();
                if (page == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                // Cleared on every response so the next scroll to the bottom can request again.
                loadingMore = false;
                if (page.getCode() == 0) {
                    // An empty or missing page counts as the end: the footer switches to the
                    // "other" section and scroll loading stops.
                    if (page.data == null || page.data.list == null || page.data.list.size() <= 0) {
                        setOtherVisible(true);
                        hasMore = false;
                    } else {
                        // A null cursor means this is the first page of a load or refresh, so the
                        // old goods are dropped before appending.
                        if (goodsPos == null) {
                            goodsList.clear();
                        }
                        // Stores the server's next cursor for the following request.
                        goodsPos = page.data.pos;
                        goodsList.addAll(page.data.list);
                        setOtherVisible(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A nonzero code is only surfaced when content is already visible, as a toast
                    // plus a retry state in the footer; before that, nothing is shown for it.
                    if (ptrRefresh.getVisibility() == View.VISIBLE) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            ToastUtils.show(activity, page.getMsg());
                        }
                        footerView.showFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsPage> call, Throwable t) {
                if (isDetached()) return;

                loadingMore = false;
                // Once content is visible a failure leaves the loaded goods and offers retry in
                // the footer; before that it shows the retryable error page.
                if (ptrRefresh.getVisibility() == View.VISIBLE) {
                    if (getActivity() != null) {
                        ToastUtils.show(getContext(), "网络不给力");
                    }
                    footerView.showFailed();
                } else {
                    loadingView.showError("网络不给力，请点击重试");
                }
            }

            private boolean isDetached() {
                return getActivity() == null;
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        // Called before super.onResume; when no refresh is running this resets the pull header,
        // which relies on onCreateView having already assigned ptrRefresh.
        if (!ptrRefresh.isRefreshing()) ptrRefresh.refreshComplete();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is cleared when the view is torn down, yet onCreateView later returns the
        // retained rootView without re-running setup or reloading.
        adapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
