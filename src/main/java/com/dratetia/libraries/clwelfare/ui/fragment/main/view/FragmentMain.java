/*
 * Shows a two-column product feed with pull-to-refresh, paging on scroll, a scroll-to-top button
 * and several operation ad widgets, acting as the view half of a presenter pair. The view tree is
 * built once in onCreateView, which also creates a ListPresenter with this fragment. The presenter
 * then drives the screen through the MainView callbacks, pushing items, footer state and messages.
 * Scrolls and taps go back to the presenter through refresh, loadMore and preloadAd. Whether the
 * list panel is visible decides how errors appear: before the first items they fill the
 * LoadingView, afterwards they become toasts.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.ui.fragment.main.MainAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.presenter.ListPresenter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.FooterProvider;
import com.dratetia.libraries.clwelfare.utils.OperationClickProvider;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.libraries.clwelfare.utils.ImageLoaderUtils;
import com.dratetia.libraries.clwelfare.utils.prefs.ActivityModePrefs;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.libraries.clwelfare.widgets.ptr.ClwelfarePtrRefresh;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.tracker.VirtualAdTracker;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class FragmentMain extends Fragment implements MainView, View.OnClickListener {

    /**
     * Held weakly so the fragment does not keep a detached activity alive; it is only used as the
     * context for toasts.
     */
    private WeakReference<Activity> activityRef;
    private View rootView;
    //加载
    private LoadingView loadingView;
    //列表控件
    private ClwelfarePtrRefresh ptrRefresh;
    private RecyclerView recyclerView;

    private View adView;
    private ImageView activityTipView;
    private ImageView toTopView;
    private OperationDialog startPageAdDialog;
    private OperationView adButton;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String TITLE_NAME = "extar_title_name";
    private static final String TITLE_SHOW = "extar_title_show";
    private String titleName;
    private boolean showTitle = false;

    /**
     * Footer row state shared by the scroll listener, the presenter callbacks and the item list.
     * Its failed flag is set while a page load is pending, so it also works as the guard against a
     * second request.
     */
    private FooterProvider.FooterState loadMoreItem;
    private MainAdapter adapter;
    private ListPresenter presenter;
    private VirtualAdTracker tracker;
    /**
     * True while the to-top button is sliding, so scroll events don't start a second animation on
     * top of it.
     */
    private boolean animating;
    /**
     * Set by a tap on the to-top button so that onScrolled stops toggling the button while the
     * list jumps; cleared at the next idle scroll state.
     */
    private boolean scrollingToTop = false;
    private int footerOffset = 0;

    public FragmentMain() {
    }

    /**
     * Stores the title and toolbar visibility in the arguments, so they survive when the framework
     * re-creates the fragment.
     */
    public static FragmentMain newInstance(String titleName, boolean iShowTitle) {
        FragmentMain fragment = new FragmentMain();
        Bundle args = new Bundle();
        args.putString(TITLE_NAME, titleName);
        args.putBoolean(TITLE_SHOW, iShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString(TITLE_NAME);
            showTitle = getArguments().getBoolean(TITLE_SHOW);
        }
        // The tracker is started in onResume, paused in onPause and destroyed in onDestroy.
        tracker = new VirtualAdTracker(getString(R.string.clwelfare_virsual_id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once and cached. If the fragment's view is created again,
        // the same rootView, with its adapter and presenter, is returned and initToolbar does not
        // run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_first, null);
            loadMoreItem = new FooterProvider.FooterState();
            initToolbar();
        }
        return rootView;
    }

    private void initToolbar() {
        ClToolbar toolbar = (ClToolbar) rootView.findViewById(R.id.clwelfare_navigationbar);
        // Falls back to the fixed title when no name was passed; the toolbar stays hidden unless
        // showTitle is set.
        toolbar.setMiddleTitle(TextUtils.isEmpty(titleName) ? "好货" : titleName);
        toolbar.setNavigationIcon(null);
        toolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Views must be bound before initRecyclerView uses them, and the presenter is created
        // last. The retry and load-more listeners read presenter only when they fire, so creating
        // it afterwards is fine.
        bindViews();
        initRecyclerView();
        presenter = new ListPresenter(this);
    }

    /**
     * UI
     */
    private void bindViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.clwelfare_main_loading_view);
        ptrRefresh = (ClwelfarePtrRefresh) rootView.findViewById(R.id.clwelfare_ptr_frame);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.clwelfare_main_recyclerview);
        activityTipView = (ImageView) rootView.findViewById(R.id.clwelfare_mode_activity_tipview);
        toTopView = (ImageView) rootView.findViewById(R.id.clwelfare_to_top);

        // The dialog follows the fragment lifecycle, being resumed, paused, stopped and destroyed
        // in the matching callbacks.
        startPageAdDialog = new OperationDialog(getContext(), getString(R.string.clwelfare_main_startpage_ad_dialog_id), new OperationClickProvider());

        adButton = (OperationView) rootView.findViewById(R.id.clwelfare_mode_activity_ad_btn);
        adView = LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_row_chepingou_ad_big, null);
    }

    private void initRecyclerView() {
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                presenter.refresh();
            }
        });

        adapter = new MainAdapter(getActivity(), this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // AdModel and AlbumItem cells take one of the two columns, so they pair up side by
                // side. Every other row, such as the footer state, spans both columns, and a null
                // item falls back to one column.
                if (adapter.getItem(position) == null) {
                    return 1;
                }
                Object type = adapter.getItem(position);
                if (type instanceof AdModel || type instanceof AlbumItem) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At idle, a load is considered only if the last attached child holds the
                // adapter's last position and its bottom is no more than 20 px below the list's
                // bottom. With a list bottom of 1000, a child bottom of 1015 passes (1000 >= 995)
                // but 1030 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一项完全显示时加载更多
                    if (recyclerView.getAdapter() != null
                            && recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1))
                            == recyclerView.getAdapter().getItemCount() - 1
                            && recyclerView.getBottom() >= recyclerView.getChildAt(recyclerView.getChildCount() - 1)
                            .getBottom() - 20) {
                        // Nothing is requested when the list is hidden, no more pages exist, or
                        // the failed flag already marks a pending load; in that last case the flag
                        // stays set until the presenter reports the load has ended. Otherwise the
                        // flag is set first, and then the next page and its ads are requested.
                        if (recyclerView.getVisibility() != View.VISIBLE || !loadMoreItem.hasMore) {
                            loadMoreItem.failed = false;
                        } else if (!loadMoreItem.failed) {
                            loadMoreItem.failed = true;
                            presenter.loadMore();
                            presenter.preloadAd();
                        }
                    }
                    // Any idle state ends a to-top jump and lets onScrolled toggle the button
                    // again.
                    scrollingToTop = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!scrollingToTop) {
                    final int lastVisiblePosition = recyclerView.getChildLayoutPosition(
                            recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                    // The button slides in once the last visible layout position passes 10 and
                    // slides out at 10 or below. The visibility and animating checks keep each
                    // direction from firing again on every scroll step.
                    if (lastVisiblePosition > 10) {
                        if (toTopView.getVisibility() == View.GONE && !animating) {
                            animateToTopButton(true);
                        }
                    } else {
                        if (toTopView.getVisibility() == View.VISIBLE && !animating) {
                            animateToTopButton(false);
                        }
                    }
                }
            }
        });
        toTopView.setOnClickListener(this);

        adButton.loadOperation(getString(R.string.clwelfare_main_bottom_ad_icon_id));
        adButton.setProvider(new OperationClickProvider());

        // This method runs only once, so if the adapter has no footer view at this point the
        // tap-to-load listener is never attached and only scroll paging applies.
        if (adapter.getFooterView() == null) {
            return;
        }
        adapter.getFooterView().setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                presenter.loadMore();
            }
        });
    }

    /**
     * MainView
     */
    @Override
    public void startRefresh() {
        ptrRefresh.beginRefresh();
    }

    @Override
    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void setIsMoreLoading(boolean isMoreLoading) {
        // The presenter reports a pending page load through the same failed flag that the scroll
        // listener checks.
        loadMoreItem.failed = isMoreLoading;
    }

    @Override
    public void setLoadMoreNoData(String msg) {
        // With the list already shown, the no-data message is only a toast; before any items
        // arrive it becomes the full-screen empty state.
        if (ptrRefresh.getVisibility() == View.VISIBLE) {
            ToastUtils.show(activityRef.get(), msg);
        } else {
            loadingView.showEmpty(R.drawable.clwelfare_icon_default_goods, msg);
        }
    }

    @Override
    public void setNetFail(String msg) {
        // Once items are on screen, failures are ignored here; only the initial load shows the
        // fail view with its retry.
        if (ptrRefresh.getVisibility() != View.VISIBLE) {
            loadingView.showFail(msg);
        }
    }

    @Override
    public void setAdapterHasFooter(boolean hasFooter) {
        // One flag decides both whether setItemView appends the footer row and whether scroll
        // paging may ask for more.
        loadMoreItem.loading = hasFooter;
        loadMoreItem.hasMore = hasFooter;
    }

    @Override
    public void setItemView(MultiTypeItems items) {
        // The footer state object is appended to the incoming list as one extra full-width row.
        // Making the panel visible switches later errors to toasts.
        if (loadMoreItem.loading) {
            items.add(loadMoreItem);
        }
        ptrRefresh.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    @Override
    public void setLoadFootViewNoData(String msg) {
        if (ptrRefresh.getVisibility() == View.VISIBLE) {
            ToastUtils.show(activityRef.get(), msg);
            if (adapter.getFooterView() == null) {
                return;
            }
            adapter.getFooterView().reset();
        }
    }

    @Override
    public void showNetworkError() {
        // Clearing the pending flag lets the next idle at the bottom request the page again.
        loadMoreItem.failed = false;
        if (ptrRefresh.getVisibility() == View.VISIBLE) {
            ToastUtils.show(activityRef.get(), "网络不给力");
            if (adapter.getFooterView() == null) {
                return;
            }
            adapter.getFooterView().reset();
        } else {
            loadingView.showFail("网络不给力，请点击重试");
        }
    }


    @Override
    public void refreshAdItems() {
        // Without a registered AppCourierClient nothing here runs, neither the tip image nor the
        // adapter refresh.
        AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (courierClient == null) {
            return;
        }
        final ActivityModeData.ActivityTag activityTag = ActivityModePrefs.loadShowData();
        // A stored tag with an image address loads that image and shows the tip. A tag with an
        // empty address leaves the tip unchanged, and having no tag hides it.
        if (activityTag != null) {
            if (!TextUtils.isEmpty(activityTag.getLine())) {
                ImageLoaderUtils.displayBitmap(getContext(), activityTag.getLine(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The image arrives asynchronously, so the callback does nothing once the
                        // fragment no longer has an activity.
                        if (isActivityGone()) {
                            return;
                        }
                        activityTipView.setVisibility(View.VISIBLE);
                        activityTipView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        super.onLoadFailed(e, drawable);
                        if (isActivityGone()) {
                            return;
                        }
                        activityTipView.setVisibility(View.GONE);
                        activityTipView.setImageBitmap(null);
                    }

                    private boolean isActivityGone() {
                        return getActivity() == null;
                    }
                });
            }
        } else {
            activityTipView.setVisibility(View.GONE);
        }
        // The adapter's child views are refreshed and the whole list is rebound, whether or not
        // the tip changed.
        adapter.refreshChildView();
        adapter.notifyDataSetChanged();
    }

    @TargetApi(11)
    private void animateToTopButton(final boolean isShow) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        // Slides the button 35 dp. Showing moves it from 35 dp below its place up to 0, and hiding
        // moves it back down. It becomes visible when a show starts and gone only when a hide
        // ends, so the whole slide is seen.
        int offset = DensityUtils.dp2px(35.0F);
        if (isShow) {
            animatorSet.play(ObjectAnimator.ofFloat(toTopView, "translationY", offset, 0));
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(toTopView, "translationY", 0, offset));
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (isShow) {
                    toTopView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!isShow) {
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
    public void setRefreshListener(final RefreshListener refreshListener) {
        // Each pull goes to the presenter's listener and also reloads the adapter's ad banner when
        // there is one.
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshListener.onRefresh(ptrFrameLayout);
                if (adapter != null && adapter.getAdBanner() != null) {
                    adapter.getAdBanner().reload();
                }
            }
        });
        ptrRefresh.enableRefresh(true);
    }

    @Override
    public Context getContext() {
        // Returns the activity, so it is null while the fragment is detached; getHostContext gives
        // the same value.
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public void onResume() {
        // A refresh starts on resume unless the refresh control reports one already started; the
        // handler installed by setRefreshListener then does the loading.
        if (!ptrRefresh.isRefreshStarted()) {
            ptrRefresh.beginRefresh();
        }

        if (adapter != null && adapter.getAdBanner() != null) {
            adapter.getAdBanner().start();
        }
        if (tracker != null) {
            tracker.start();
        }

        if (startPageAdDialog != null) {
            startPageAdDialog.resume();
        }

        if (adButton != null) {
            adButton.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The banner and tracker are paused here and started again in onResume.
        if (adapter != null && adapter.getAdBanner() != null) {
            adapter.getAdBanner().pause();
        }
        if (tracker != null) {
            tracker.pause();
        }

        if (startPageAdDialog != null) {
            startPageAdDialog.pause();
        }

        if (adButton != null) {
            adButton.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (startPageAdDialog != null) {
            startPageAdDialog.stop();
        }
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
        EventBus.getDefault().unregister(this);
        // The adapter is detached from the list before the banner, tracker, dialog and providers
        // are torn down.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (adapter != null && adapter.getAdBanner() != null) {
            adapter.getAdBanner().destroy();
        }
        if (tracker != null) {
            tracker.destroy();
        }

        if (startPageAdDialog != null) {
            startPageAdDialog.destroy();
        }

        if (adapter != null) {
            adapter.releaseProviders();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The jump is instant: any fling is stopped, the button hides and the list snaps to
        // position 0. The cast works because GridLayoutManager extends LinearLayoutManager.
        if (view == toTopView) {
            scrollingToTop = true;
            recyclerView.stopScroll();
            if (!animating) {
                animateToTopButton(false);
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
            view.setVisibility(View.GONE);
        }
    }

}
