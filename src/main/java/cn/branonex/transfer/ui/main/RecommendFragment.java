/*
 * Shows a paged recommendation feed from SecondHandApi.getInfoFlow, with optional pull-to-refresh
 * and an inline video player. fetchPage requests the first page with a null cursor and replaces
 * the adapter items. fetchData requests the next page with the stored pageCursor and appends it,
 * and every successful page stores the response's pos as the next cursor. A pull, or a filter
 * trigger from the activity-scoped MainFragmentViewModel, calls loadData(true). As a ViewPager
 * listener it stops and hides the video when another page is selected.
 */
package cn.branonex.transfer.ui.main;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.transfer.api.SecondHandApi;
import cn.branonex.transfer.R;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import cn.branonex.transfer.model.main.MainResponse;
import cn.branonex.transfer.ui.main.adapter.RecommendAdapter;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.utils.DualCallback;
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RecommendFragment extends BaseMainFragment<RecommendAdapter> implements ViewPager.OnPageChangeListener {
    private SecondHandApi api = ApiFactory.create(SecondHandApi.class);
    /**
     * Cursor for the next page; null until a first page has loaded.
     */
    private String pageCursor = null;
    /**
     * Index of this fragment in the ViewPager, taken from the arguments; -1 if absent.
     */
    private int position = -1;
    private boolean canRefresh = false;
    private ClVideoPlayerView videoPlayer;
    private RecyclerView.OnScrollListener scrollListener;

    private MainFragmentViewModel viewModel;
    private DratetiaPtrRefresh refreshLayout;

    /**
     * No canRefresh argument is stored, so initViews leaves pull-to-refresh disabled.
     */
    public static RecommendFragment newInstance(int position, String cateName) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("cate_name", cateName);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static RecommendFragment newRefreshableInstance(int position, String cateName) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("cate_name", cateName);
        bundle.putBoolean("canRefresh", true);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments being set, as both factory methods do.
        position = getArguments().getInt("position", -1);
    }

    @Override
    protected void initAdapter() {
        // videoPlayer is already assigned here because the base class calls initViews before
        // initAdapter.
        adapter = new RecommendAdapter(requireContext(),videoPlayer, getArguments() != null ? getArguments().getString("cate_name") : "");

        // Marked as having more items so the footer can ask for the next page.
        adapter.setHasMore(true);
        adapter.bindFootView(listHelper);
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.clMulti_main_ptr_frame);
        // Without arguments the refresh layout keeps the enabled state given by the layout.
        if (getArguments() != null) {
            canRefresh = getArguments().getBoolean("canRefresh", false);
            refreshLayout.setEnabled(canRefresh);
        }
        videoPlayer = rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);
        // This listener and any other on the list are removed by the base onDestroy through
        // clearOnScrollListeners.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);

        // Scoped to the activity, so every fragment in it observes the same filter trigger.
        viewModel = ViewModelProviders.of(requireActivity())
                .get(MainFragmentViewModel.class);
        viewModel.getFilterTrigger()
                .observe(this, this::onViewModelChanged);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh only starts when the list can be pulled down, that is, when it is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        // Keeps horizontal swipes between ViewPager pages from being taken as a pull.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    private void onViewModelChanged(Unit ignored) {
        loadData(true);
    }


    @Override
    protected void fetchData() {
        // Each call sends the cursor from the previous page and stores the new pos, so repeated
        // calls move one page further each time.
        api.getInfoFlow(pageCursor).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(@NonNull Call<MainResponse> call, Response<MainResponse> response) {
                // The response can arrive after the fragment is gone; view updates are skipped
                // then.
                if (ActivityUtils.isFragmentDestroyed(RecommendFragment.this)) {
                    return;
                }
                if (response.isSuccessful()) {
                    MainResponse body = response.body();
                    // A null body, a code other than 1 or missing data ends paging: the footer
                    // stops asking for more.
                    if (body == null || body.getCode() != 1 || body.getData() == null) {
                        listHelper.showNoMore();
                    } else {
                        List<Object> objects = body.getData().getTopic();
                        if (objects != null && objects.size() > 0) {
                            MultiTypeItems items = new MultiTypeItems();
                            items.addAll(objects);
                            adapter.addItems(items);
                            // Returns the footer to idle so another load-more can be triggered.
                            listHelper.loadComplete(false);

                            // The cursor only advances when items arrived; an empty page leaves it
                            // unchanged and shows no-more.
                            pageCursor = body.getData().getPos();
                        } else {
                            listHelper.showNoMore();
                        }

                    }
                } else {
                    listHelper.showNoMore();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainResponse> call, Throwable e) {
                // The cursor is unchanged, so a retry from the error footer requests the same page
                // again.
                listHelper.showError("", true);
            }
        });
    }

    @Override
    protected void fetchPage(DualCallback callback) {
        api.getInfoFlow(null).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(@NonNull Call<MainResponse> call, Response<MainResponse> response) {
                // The refresh indicator is stopped before the destroyed check, so it stops even
                // when the rest is skipped.
                refreshLayout.refreshComplete();
                isFirstPage = false;

                if (ActivityUtils.isFragmentDestroyed(RecommendFragment.this)) {
                    return;
                }
                // Hides the loading page shown by loadData(false); the callback may then show an
                // error or empty page.
                alertView.hide();
                if (response.isSuccessful()) {
                    MainResponse body = response.body();
                    // Bad HTTP status, a null body or a code other than 1 go to onConfirm
                    // (failure); missing data or an empty topic list go to onCancel (empty).
                    if (body == null || body.getCode() != 1) {
                        callback.onConfirm();
                    } else {
                        TopicPage<Object> topicPage = body.getData();
                        if (topicPage != null) {
                            List<Object> objects = topicPage.getTopic();
                            if (objects != null && objects.size() > 0) {
                                MultiTypeItems items = new MultiTypeItems();
                                items.addAll(objects);
                                // setItems replaces the list, unlike addItems in fetchData, so a
                                // refresh discards all earlier pages.
                                adapter.setItems(items);

                                pageCursor = topicPage.getPos();
                                listHelper.loadComplete(false);
                            } else {
                                callback.onCancel();
                            }
                        } else {
                            callback.onCancel();
                        }
                    }
                } else {
                    callback.onConfirm();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainResponse> call, Throwable e) {
                refreshLayout.refreshComplete();
                // Network failures are reported the same way as server errors, through onConfirm.
                callback.onConfirm();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the player and lets the adapter free its own resources.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.handleConfigurationChange(newConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            // The adapter is resumed in onStart and paused in onPause, following the fragment's
            // visible lifecycle.
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int selected) {
        // Stop the video when another page is selected
        if (position != selected) {
            // Example: a fragment created with position 2 stops its video when page 0 or 1 is
            // selected; with the default -1 it stops on every selection.
            if (videoPlayer != null) {
                // The video is stopped through VideoManager first, then the player is released and
                // hidden.
                com.dratetia.support.clmedia.video.manager.VideoManager.stopPlayer(videoPlayer);
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }
}
