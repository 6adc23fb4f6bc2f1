/*
 * Shows a pull-to-refresh, paged list of car sources, with subclasses supplying the data source,
 * the list type and any initial data. On the first view creation it inflates the layout, wires the
 * view model, views, adapter and footer in initViews, then runs initData and starts an automatic
 * refresh. The view model drives the screen through LiveData: load states switch the loading tips,
 * footer states drive the load-more footer, one item stream replaces the list and another appends
 * to it, and a title stream fills the hint. Pull-down, retry and a posted CollectEvent call
 * refresh(true), while the footer calls refresh(false).
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.livedata.CallbackObserver;
import com.dratetia.module.usedcartrader.livedata.ViewModelFactory;
import com.dratetia.module.usedcartrader.event.CollectEvent;
import com.dratetia.module.usedcartrader.state.ListState;
import com.dratetia.module.usedcartrader.callback.UsedCarDataSource;
import com.dratetia.module.usedcartrader.adpter.CarSourceListAdapter;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.viewmodel.CarSourceListViewModel;
import com.dratetia.module.usedcartrader.views.ptr.DratetiaPtrRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车源列表抽象类
 */
public abstract class CarSourceListFragment extends Fragment {

    /**
     * Set once in initViews from ViewModelProviders. The lazy adapter reads it on creation, so it
     * must be assigned before the first getAdapter call.
     */
    protected CarSourceListViewModel viewModel;

    /**
     * The view fields below stay null until initViews looks them up in contentView. Their getters
     * throw before that point.
     */
    protected TextView hintTextView;
    protected DratetiaPtrRefresh refreshLayout;
    protected RecyclerView recyclerView;
    protected LoadingDataTipsView loadingView;
    protected LoadMoreView footView;
    /**
     * Inflated layout, kept for the fragment's lifetime, so a later onCreateView returns the same
     * view instead of inflating and wiring again.
     */
    private View contentView;
    /**
     * Cleared in clearViewCache when it is not null.
     */
    private HashMap viewCache;

    /**
     * Builds the adapter on the first getAdapter call and returns that same instance afterwards.
     * Because it calls getType and getViewModel, a call made before initViews assigns viewModel
     * throws.
     */
    private final Lazy adapterHolder = LazyKt.lazy(new Function0<CarSourceListAdapter>() {
        @Override
        public final CarSourceListAdapter invoke() {
            return new CarSourceListAdapter(getType(), getViewModel());
        }
    });

    /**
     * Kotlin's Intrinsics throws UninitializedPropertyAccessException while the field is still
     * null, so calls made before initViews fail instead of returning null.
     */
    protected final CarSourceListViewModel getViewModel() {
        CarSourceListViewModel carSourceListViewModel = viewModel;
        if (carSourceListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return carSourceListViewModel;
    }

    /**
     * Rejects null with an exception from checkParameterIsNotNull, so the field can only be
     * replaced by another instance.
     */
    protected final void setViewModel(CarSourceListViewModel carSourceListViewModel) {
        Intrinsics.checkParameterIsNotNull(carSourceListViewModel, "<set-?>");
        viewModel = carSourceListViewModel;
    }

    /**
     * Throws while hintTextView is null, which is the case until initViews has run.
     */
    protected final TextView getHintTextView() {
        TextView textView = hintTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hintTextView");
        }
        return textView;
    }

    /**
     * A null argument throws instead of clearing the field.
     */
    protected final void setHintTextView(TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        hintTextView = textView;
    }

    /**
     * Throws while refreshLayout is null. onCreateView relies on initViews having set it before
     * autoRefresh is called.
     */
    protected final DratetiaPtrRefresh getRefreshLayout() {
        DratetiaPtrRefresh dratetiaPtrRefresh = refreshLayout;
        if (dratetiaPtrRefresh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refreshLayout");
        }
        return dratetiaPtrRefresh;
    }

    /**
     * A null argument throws instead of clearing the field.
     */
    protected final void setRefreshLayout(DratetiaPtrRefresh dratetiaPtrRefresh) {
        Intrinsics.checkParameterIsNotNull(dratetiaPtrRefresh, "<set-?>");
        refreshLayout = dratetiaPtrRefresh;
    }

    /**
     * Throws until initViews has found the list view.
     */
    protected final RecyclerView getRecyclerView() {
        RecyclerView value = recyclerView;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        return value;
    }

    /**
     * A null argument throws instead of clearing the field.
     */
    protected final void setRecyclerView(RecyclerView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        recyclerView = value;
    }

    /**
     * Throws until initViews has found the loading tips view.
     */
    protected final LoadingDataTipsView getLoadingView() {
        LoadingDataTipsView loadingDataTipsView = loadingView;
        if (loadingDataTipsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
        }
        return loadingDataTipsView;
    }

    /**
     * A null argument throws instead of clearing the field.
     */
    protected final void setLoadingView(LoadingDataTipsView loadingDataTipsView) {
        Intrinsics.checkParameterIsNotNull(loadingDataTipsView, "<set-?>");
        loadingView = loadingDataTipsView;
    }

    /**
     * Throws until initViews has built the footer.
     */
    protected final LoadMoreView getFootView() {
        LoadMoreView value = footView;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footView");
        }
        return value;
    }

    /**
     * A null argument throws instead of clearing the field.
     */
    protected final void setFootView(LoadMoreView value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        footView = value;
    }

    /**
     * A single-entry array holding a Kotlin property reference for "adapter". getAdapter reads
     * entry 0 of it.
     */
    static final /* synthetic */ KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CarSourceListFragment.class), "adapter", "getAdapter()Lcom/dratetia/module/usedcartrader/adpter/CarSourceListAdapter;"))};

    /**
     * Returns the lazily created adapter. The first call builds it with the current getType and
     * view model.
     */
    protected final CarSourceListAdapter getAdapter() {
        Lazy lazy = adapterHolder;
        KProperty property = delegatedProperties[0];
        return (CarSourceListAdapter) lazy.getValue();
    }

    /**
     * Called in initViews before the view model is obtained. The result is handed to
     * ViewModelFactory.
     */
    public abstract UsedCarDataSource getRepository();

    /**
     * Read once, when the lazy adapter is first created.
     */
    protected abstract int getType();

    /**
     * Runs once, after initViews and before the first automatic refresh, so subclasses can rely on
     * views and view model being set.
     */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater throws instead of producing an NPE later.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Only the first call inflates and wires. A recreated view reuses contentView, and neither
        // initViews nor autoRefresh runs again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.cluct_fragment_car_source_list, container, false);
            initViews();
            initData();
            DratetiaPtrRefresh dratetiaPtrRefresh = refreshLayout;
            if (dratetiaPtrRefresh == null) {
                Intrinsics.throwUninitializedPropertyAccessException("refreshLayout");
            }
            // Starts a refresh without a user pull. The PtrHandler set in initViews then calls
            // refresh(true).
            dratetiaPtrRefresh.autoRefresh();
        }
        // Registered on every call, matching the unregister in onDestroyView, so CollectEvent is
        // only received while the view exists.
        EventBus.getDefault().register(this);
        View view = contentView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }
        return view;
    }

    private final void initViews() {
        CarSourceListFragment carSourceListFragment = this;
        // The application context comes from CourierManager rather than the fragment, and it is
        // cast to Application for ViewModelFactory.
        Application application = (Application) com.dratetia.support.courier.CourierManager.getInstance().getAppConstant().getAppContext();
        Intrinsics.checkExpressionValueIsNotNull(application, "Courier.getInstance().appConstant.application");
        UsedCarDataSource repository = getRepository();
        // Scoped to this fragment, so ViewModelProviders returns the same view model instance for
        // any later request through this fragment's store.
        ViewModel providedViewModel = ViewModelProviders.of(carSourceListFragment, new ViewModelFactory(application, repository)).get(CarSourceListViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(providedViewModel, "ViewModelProviders.of(th…istViewModel::class.java)");
        // Assigned before any getAdapter call below, because the lazy adapter reads the view model
        // when it is created.
        viewModel = (CarSourceListViewModel) providedViewModel;
        View view = contentView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }
        // The lookups below depend on the ids existing in the inflated layout. A missing id gives
        // null, which the not-null check turns into an exception.
        View findViewById = view.findViewById(R.id.hint_text);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "contentView.findViewById(R.id.hint_text)");
        hintTextView = (TextView) findViewById;
        View carListRoot = contentView;
        if (carListRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }
        View carListView = carListRoot.findViewById(R.id.car_list);
        Intrinsics.checkExpressionValueIsNotNull(carListView, "contentView.findViewById(R.id.car_list)");
        recyclerView = (RecyclerView) carListView;
        View loadingRoot = contentView;
        if (loadingRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }
        View loadingTipsView = loadingRoot.findViewById(R.id.loading_view);
        Intrinsics.checkExpressionValueIsNotNull(loadingTipsView, "contentView.findViewById(R.id.loading_view)");
        loadingView = (LoadingDataTipsView) loadingTipsView;
        View refreshRoot = contentView;
        if (refreshRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }
        View refreshView = refreshRoot.findViewById(R.id.refresh);
        Intrinsics.checkExpressionValueIsNotNull(refreshView, "contentView.findViewById(R.id.refresh)");
        refreshLayout = (DratetiaPtrRefresh) refreshView;
        RecyclerView listForLayout = recyclerView;
        if (listForLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        // The layout manager must be set here, otherwise RecyclerView lays out no items.
        listForLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView listForAdapter = recyclerView;
        if (listForAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        // The first getAdapter call, which creates the adapter from getType and the view model
        // assigned above.
        listForAdapter.setAdapter(getAdapter());
        Context context = getContext();
        int backgroundRes = R.drawable.cluct_selector_list_item_white_gray;
        RecyclerView listForFooter = recyclerView;
        if (listForFooter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        // Built from the list itself, with a fixed background selector, so the footer can follow
        // the list.
        footView = new LoadMoreView(context, backgroundRes, listForFooter);
        LoadMoreView footerForMore = footView;
        if (footerForMore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footView");
        }
        // A request for more from the footer loads the next page through refresh(false).
        footerForMore.setOnMoreListener(new LoadMoreView.OnMoreListener() {
            @Override
            public final void getMore() {
                loadMore();
            }
        });
        // Registers the footer view as the renderer for FootItem entries, so a FootItem in the
        // adapter's items shows this LoadMoreView.
        FootProvider footProvider = new FootProvider();
        LoadMoreView footerForProvider = footView;
        if (footerForProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footView");
        }
        footProvider.setFootView((View) footerForProvider);
        getAdapter().register(FootItem.class, (ItemViewProvider) footProvider);
        DratetiaPtrRefresh dratetiaPtrRefresh = refreshLayout;
        if (dratetiaPtrRefresh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refreshLayout");
        }
        // A pull that starts refreshing, or the autoRefresh in onCreateView, reloads from the
        // first page through refresh(true).
        dratetiaPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getViewModel().refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default rule, which allows the pull only when the content
                // cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        CarSourceListViewModel carSourceListViewModel = viewModel;
        if (carSourceListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Observed with this fragment as lifecycle owner, so callbacks only arrive while the
        // fragment is active and stop when it is destroyed.
        LiveData<ListState> loadStates = carSourceListViewModel.getLoadStates();
        LifecycleOwner lifecycleOwner = this;
        Function1<ListState, Unit> loadStateCallback = new Function1<ListState, Unit>() {
            @Override
            public final Unit invoke(ListState status) {
                // Ends the pull-to-refresh animation on every state change, whichever state
                // arrives.
                getRefreshLayout().refreshComplete();
                // Initial shows the loading indicator. States not matched below leave the loading
                // tips as they are.
                if (Intrinsics.areEqual(status, ListState.Initial.INSTANCE)) {
                    getLoadingView().showLoading();
                } else if (status instanceof ListState.Searching) {
                    ListState.Searching error = (ListState.Searching) status;
                    CharSequence message = error.getQuery();
                    // A null or blank query, for example "  ", offers a retry that runs
                    // refreshList. Any other text is shown as the message.
                    if (message == null || StringsKt.isBlank(message)) {
                        getLoadingView().showRetry(new LoadingDataTipsView.OnRetryListener() {
                            @Override
                            public final void onRetry() {
                                refreshList();
                            }
                        });
                    } else {
                        getLoadingView().showMessage(error.getQuery());
                    }
                    // In both branches the list view is passed to ImageLoader.hide, so only the
                    // tips view is left showing the outcome.
                    com.dratetia.module.usedcartrader.utils.ImageLoader.hide((View) getRecyclerView());
                } else if (Intrinsics.areEqual(status, ListState.Refreshing.INSTANCE)) {
                    getLoadingView().hide();
                    getRecyclerView().setVisibility(View.VISIBLE);
                } else if (Intrinsics.areEqual(status, ListState.Exhausted.INSTANCE)) {
                    getLoadingView().hide();
                    // Empty clears the adapter's items list directly, then notifies the adapter
                    // of the change.
                    getAdapter().getItems().clear();
                    // After the items are cleared, notifyDataSetChanged is what makes the list
                    // show the empty result.
                    getAdapter().notifyDataSetChanged();
                }
                return Unit.INSTANCE;
            }
        };
        loadStates.observe(lifecycleOwner, new CallbackObserver<>(loadStateCallback));
        CarSourceListViewModel footerStatesModel = viewModel;
        if (footerStatesModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // A separate stream that only drives the footer. Its states are read independently of
        // loadStates.
        LiveData<ListState> emptyStates = footerStatesModel.getEmptyStates();
        Function1<ListState, Unit> moreStateCallback = new Function1<ListState, Unit>() {
            @Override
            public final Unit invoke(ListState status) {
                if (Intrinsics.areEqual(status, ListState.Refreshing.INSTANCE)) {
                    // Refreshing stops the footer's loading indicator, while Exhausted shows the
                    // no-more state.
                    getFootView().setLoading(false);
                } else if (Intrinsics.areEqual(status, ListState.Exhausted.INSTANCE)) {
                    getFootView().showNoMore();
                } else if (status instanceof ListState.Searching) {
                    // Searching shows a fixed message. The true argument is passed through to
                    // LoadMoreView.showMessage.
                    getFootView().showMessage("\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d", true);
                }
                return Unit.INSTANCE;
            }
        };
        emptyStates.observe(lifecycleOwner, new CallbackObserver<>(moreStateCallback));
        CarSourceListViewModel pagesModel = viewModel;
        if (pagesModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        LiveData<Items> pagedItems = pagesModel.getItems();
        // Later pages (getItems) are appended to what is shown, while the first page
        // (getPagedItems, below) replaces the whole list; null values are ignored by both.
        pagedItems.observe(lifecycleOwner, new Observer<Items>() {
            @Override
            public void onChanged(Items newItems) {
                if (newItems != null) {
                    getAdapter().addItems(newItems);
                }
            }
        });
        CarSourceListViewModel firstPageModel = viewModel;
        if (firstPageModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // A non-null value replaces the whole item list through setItems.
        LiveData<Items> items = firstPageModel.getPagedItems();
        Function1<Items, Unit> itemsCallback = new Function1<Items, Unit>() {
            @Override
            public final Unit invoke(Items newItems) {
                if (newItems != null) {
                    getAdapter().setItems(newItems);
                }
                return Unit.INSTANCE;
            }
        };
        items.observe(lifecycleOwner, new CallbackObserver<>(itemsCallback));
        CarSourceListViewModel titleModel = viewModel;
        if (titleModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // For example, a null or empty title hides the hint, while a title like "x" sets the text
        // and shows it.
        titleModel.getTitle().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                TextView textView = getHintTextView();
                CharSequence text = title;
                textView.setText(text);
                // the hint is hidden when there is no text to show
                getHintTextView().setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Asks the view model for the next page. The false flag separates this from a reload in
     * refreshList.
     */
    private final void loadMore() {
        CarSourceListViewModel carSourceListViewModel = viewModel;
        if (carSourceListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        carSourceListViewModel.refresh(false);
    }

    /**
     * Reloads from the start. Retry and CollectEvent use this path.
     */
    private final void refreshList() {
        CarSourceListViewModel carSourceListViewModel = viewModel;
        if (carSourceListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        carSourceListViewModel.refresh(true);
    }

    /**
     * EventBus calls this for every posted CollectEvent while the fragment is registered, so each
     * one triggers a full list reload.
     */
    @Subscribe
    public final void loadCollect(CollectEvent collectEvent) {
        // A null event throws before any reload starts.
        Intrinsics.checkParameterIsNotNull(collectEvent, "event");
        refreshList();
    }

    /**
     * Unregistering here pairs with the register in onCreateView. Without it EventBus would keep
     * delivering to a fragment whose view is gone.
     */
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        clearViewCache();
    }

    /**
     * Does nothing while viewCache is null. Otherwise it empties the map.
     */
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
