/*
 * Shows a pull-to-refresh, paged list of share orders and their users, requesting 20 topics at a
 * time through ShareOrderService with a pos cursor supplied by the server. Pull-to-refresh,
 * reaching the bottom of the list, and the retry actions on the loading view and the footer all go
 * through loadData. A null pos means the first page, and a successful first-page response clears
 * the shared topic and user collections before appending. Each non-empty successful page also
 * passes the server's max tid to the hosting ShareOrderDetailActivity and to ShareOrderPrefs. An
 * ad banner obtained from the adapter is resumed, paused and destroyed to follow the fragment's
 * visibility and lifecycle.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ShareOrder;
import com.dratetia.libraries.clwelfare.data.ShareOrderListResponse;
import com.dratetia.libraries.clwelfare.data.ShareOrderUser;
import com.dratetia.libraries.clwelfare.service.ShareOrderService;
import com.dratetia.libraries.clwelfare.ui.ShareOrderDetailActivity;
import com.dratetia.libraries.clwelfare.ui.adapter.ShareOrderDetailAdapter;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.prefs.ShareOrderPrefs;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentShareOrderDetail extends Fragment {

    private ClwelfarePtrRefresh ptrRefresh;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private FooterView footerView;
    private ShareOrderDetailAdapter adapter;
    /**
     * These list and map instances are passed to the adapter in initViews; loadData mutates them
     * in place rather than replacing them, then calls notifyDataSetChanged.
     */
    private List<ShareOrder> topics = new ArrayList<>();
    private Map<String, ShareOrderUser> users = new HashMap<>();
    /**
     * Paging cursor sent with each request and replaced by the pos from each non-empty successful
     * response; null requests the first page, and pull-to-refresh resets it to null.
     */
    private String pos;
    /**
     * hasMore stays true only while the last page held exactly 20 topics. loadingMore is set by
     * the scroll listener before a load-more request and cleared when a response is handled or
     * fails, so another bottom-scroll cannot start a duplicate request.
     */
    private boolean hasMore = true;
    private boolean loadingMore = false;
    /**
     * Cached inflated view: onCreateView inflates and loads only on its first call, so later calls
     * return the same hierarchy without a new request.
     */
    private View rootView;

    /**
     * Attaches an empty arguments Bundle; this class reads no arguments.
     */
    public static FragmentShareOrderDetail newInstance() {
        FragmentShareOrderDetail fragment = new FragmentShareOrderDetail();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_shareorder_detail_list, container, false);
            initViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the banner only when this page is the one the user sees; later visibility
        // switches are handled in setUserVisibleHint.
        if (getUserVisibleHint() && adapter != null && adapter.getAdBannerView() != null) {
            adapter.getAdBannerView().resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null && adapter.getAdBannerView() != null) {
                adapter.getAdBannerView().resume();
            }
        } else if (adapter != null && adapter.getAdBannerView() != null) {
            adapter.getAdBannerView().pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.getAdBannerView() != null) {
            adapter.getAdBannerView().pause();
        }
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.clwelfare_shareorder_detail_loading_view);
        ptrRefresh = rootView.findViewById(R.id.clwelfare_ptr_frame);
        recyclerView = rootView.findViewById(R.id.clwelfare_shareorder_detail_list);
        footerView = new FooterView(getContext());

        // Retry from the full-screen error state clears that state and requests again with the
        // current pos.
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                loadingView.hideLoading();
                loadData();
            }
        });

        initPtr();
        // Footer retry after a failed load-more repeats the request with the same pos, because pos
        // only advances on success.
        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        adapter = new ShareOrderDetailAdapter(getContext(), topics, users, footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list is shown, more pages exist and no load-more is
                // running; loadingMore is set before loadData so repeated idle events at the
                // bottom are ignored until a response arrives.
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!hasMore || loadingMore) {
                    return;
                }

                // 是否到达底部
                int lastVisibleItemPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                boolean isArrivedBottom = lastVisibleItemPos == recyclerView.getAdapter().getItemCount() - 1;
                // 是否滚动完毕
                boolean isScrollOver = newState == 0;
                if (isArrivedBottom && isScrollOver) {
                    // 滑动到达底部，加载更多.
                    loadingMore = true;
                    loadData();
                }
            }
        });
    }

    private void initPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging: with pos null, the next successful response clears
                // the old data, and any load-more response still in flight becomes stale.
                pos = null;
                loadData();
            }
        });
        ptrRefresh.setAutoRefresh(true);
    }

    private void loadData() {
        loadingView.showLoading();
        // Captured cursor for this request. onResponse drops the result when pos has changed in
        // the meantime, e.g. a load-more sent with pos "p2" whose answer arrives after a refresh
        // has reset pos to null.
        final String requestPos = pos;
        ApiFactory.create(ShareOrderService.class)
                .getShareOrders(pos, null, "20")
                .enqueue(new Callback<ShareOrderListResponse>() {
                    @Override
                    public void onResponse(Call<ShareOrderListResponse> call, Response<ShareOrderListResponse> response) {
                        if (isGone() || !TextUtils.equals(requestPos, pos)) return;
                        ShareOrderListResponse res = response.body();
                        // Retrofit gives a null body for non-success HTTP statuses; that case is
                        // handled like a network failure with a null Throwable.
                        if (res == null) {
                            onFailure(call, null);
                            return;
                        }
                        ptrRefresh.refreshComplete();
                        loadingView.hideLoading();
                        loadingMore = false;
                        // Code 1 means success. Any other code shows the server's msg: as a toast
                        // plus a failed footer when the list is showing, otherwise in the
                        // full-screen loading view.
                        if (res.getCode() == 1) {
                            if (pos == null) {
                                //clear data
                                topics.clear();
                                users.clear();
                            }

                            if (res.getData() != null && res.getData().getTopic() != null) {
                                ptrRefresh.setVisibility(View.VISIBLE);
                                topics.addAll(res.getData().getTopic());
                                users.putAll(res.getData().getUser());
                                pos = res.getData().getPos();

                                updateMaxTid(res.getData().getMax_tid());

                                // A full page of 20 topics is taken to mean more exist; a short
                                // page, such as 13, hides the footer and stops further load-more.
                                boolean hasMoreDta = res.getData().getTopic().size() == 20;
                                adapter.setShowFooter(hasMoreDta);
                                hasMore = hasMoreDta;
                            } else {
                                ptrRefresh.setVisibility(View.VISIBLE);
                                // An empty first page hides the list and shows the empty-state
                                // message; an empty later page only ends paging and keeps the rows
                                // already loaded.
                                if (pos == null) {
                                    ptrRefresh.setVisibility(View.GONE);
                                    loadingView.showMessage(R.drawable.clwelfare_icon_default_goods, "暂无数据");
                                }
                                adapter.setShowFooter(false);
                                hasMore = false;
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            if (ptrRefresh.getVisibility() == View.VISIBLE) {
                                ToastUtils.show(getContext(), res.getMsg());
                                footerView.showFailed();
                            } else {
                                loadingView.showMessage(R.drawable.clwelfare_icon_default_goods, res.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareOrderListResponse> call, Throwable t) {
                        if (isGone()) return;
                        ptrRefresh.refreshComplete();
                        loadingMore = false;
                        // When the list is showing, a failure becomes a toast and a retryable
                        // footer; otherwise the loading view switches to its error state, whose
                        // retry calls loadData.
                        if (ptrRefresh.getVisibility() == View.VISIBLE) {
                            loadingView.hideLoading();
                            ToastUtils.show(getContext(), "网络不给力");
                            footerView.showFailed();
                        } else {
                            loadingView.showError("网络不给力");
                        }
                    }

                    // A null activity means the fragment is detached, so the callback ignores the
                    // result instead of updating views.
                    private boolean isGone() {
                        return getActivity() == null;
                    }

                });
    }

    /**
     * Passes the activity the server's max tid minus the seen tid from ShareOrderPrefs, e.g. 150 -
     * 120 = 30, then stores the server value with setMaxTid. The unchecked cast requires the host
     * activity to be a ShareOrderDetailActivity.
     */
    private void updateMaxTid(int serverMaxTid) {
        //update max tid
        ShareOrderDetailActivity sa = (ShareOrderDetailActivity) getActivity();
        int seenTid = ShareOrderPrefs.getSeenTid();
        if (sa != null) {
            sa.updateMaxTid(serverMaxTid - seenTid);
        }
        //update seen tid
        ShareOrderPrefs.setMaxTid(serverMaxTid);
    }

    @Override
    public void onResume() {
        // Calls refreshComplete on resume only when no refresh is in progress; a running refresh
        // is completed by its own response.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed in onDestroy because the cached rootView and the adapter outlive
        // onDestroyView.
        if (adapter != null && adapter.getAdBannerView() != null) {
            adapter.getAdBannerView().destroy();
        }
        super.onDestroy();
    }

}
