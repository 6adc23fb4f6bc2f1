/*
 * Shows the topic list of one forum inside a ListFragment, with its data coming from two view
 * models. loadData reads the forum id and refresh flag from the arguments. observeViewModels then
 * subscribes to five LiveData streams of the fragment-scoped SellCarForumViewModel and to the
 * filter trigger of the activity-scoped MainFragmentViewModel, and starts the first load.
 * onRefresh and onLoadMore ask the forum view model for the first or next page. The results come
 * back through the observers, which replace or append items and switch the loading, empty, error
 * and no-more states.
 */
package cn.branonex.transfer.ui.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import cn.branonex.transfer.extra.livedata.CallbackObserver;
import cn.branonex.transfer.ui.main.adapter.SellCarForumAdapter;
import cn.branonex.transfer.util.ViewHelpersKt;
import cn.branonex.transfer.viewmodel.ViewState;
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel;
import cn.branonex.transfer.viewmodel.main.SellCarForumViewModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.cllistfragment.ListFragment;
import com.dratetia.support.cllistfragment.ListFragmentPtrRefresh;

public final class SellCarForumFragment extends ListFragment<SellCarForumAdapter> {
    /**
     * Holds the factory methods; the static newInstance below delegates to it.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Read from the arguments in loadData; turns pull-to-refresh on or off.
     */
    private boolean canRefresh;
    /**
     * Set in loadData, where a missing argument falls back to a constant, so it is not null
     * afterwards; onRefresh and onLoadMore throw while it is unset.
     */
    private String forumId;

    /**
     * Static form of Companion.newInstance, the form Kotlin callers use.
     */
    public static SellCarForumFragment newInstance(String forumId) {
        return Companion.newInstance(forumId);
    }
    private SellCarForumViewModel forumViewModel;
    private MainFragmentViewModel mainViewModel;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SellCarForumFragment newInstance(String forumId) {
            // A null forumId throws here rather than being stored in the arguments.
            Intrinsics.checkParameterIsNotNull(forumId, "");
            SellCarForumFragment fragment = new SellCarForumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("", forumId);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Same as newInstance but also stores canRefresh true, which loadData uses to enable
         * pull-to-refresh.
         */
        public final SellCarForumFragment newRefreshableInstance(String forumId) {
            Intrinsics.checkParameterIsNotNull(forumId, "");
            SellCarForumFragment fragment = new SellCarForumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("", forumId);
            bundle.putBoolean("canRefresh", true);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private final void observeViewModels() {
        // Scoped to this fragment, so the forum state lasts as long as the fragment.
        ViewModel forumModel = ViewModelProviders.of((Fragment) this).get(SellCarForumViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull((Object) forumModel, "ViewModelProviders.of(th\u2026rumViewModel::class.java)");
        this.forumViewModel = (SellCarForumViewModel) forumModel;
        // Scoped to the activity and shared with the other main fragments, so a filter change made
        // there reaches this list.
        ViewModel mainModel = ViewModelProviders.of(requireActivity()).get(MainFragmentViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull((Object) mainModel, "ViewModelProviders.of(re\u2026entViewModel::class.java)");
        this.mainViewModel = (MainFragmentViewModel) mainModel;
        SellCarForumViewModel sellCarForumViewModel = this.forumViewModel;
        if (sellCarForumViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        // The five streams are the first-page load state, first-page items (replacing the list),
        // the load-more state, further items (appended) and the no-more flag; each handler returns
        // Unit to fit the Kotlin function type.
        sellCarForumViewModel.getLoadStates().observe(
                (LifecycleOwner) this,
                (Observer) new CallbackObserver<>((Function1<ViewState, Unit>) SellCarForumFragment.this::onLoadStateChanged));
        SellCarForumViewModel sellCarForumViewModel2 = this.forumViewModel;
        if (sellCarForumViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        sellCarForumViewModel2.getTopicList().observe(
                (LifecycleOwner) this,
                (Observer) new CallbackObserver<>((Function1<MultiTypeItems, Unit>) SellCarForumFragment.this::getRefreshLayout));
        SellCarForumViewModel sellCarForumViewModel3 = this.forumViewModel;
        if (sellCarForumViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        sellCarForumViewModel3.getLoadMoreStates().observe(
                (LifecycleOwner) this,
                (Observer) new CallbackObserver<>((Function1<ViewState, Unit>) SellCarForumFragment.this::reloadForum));
        SellCarForumViewModel sellCarForumViewModel4 = this.forumViewModel;
        if (sellCarForumViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        sellCarForumViewModel4.getMoreTopicList().observe(
                (LifecycleOwner) this,
                (Observer) new CallbackObserver<>((Function1<MultiTypeItems, Unit>) SellCarForumFragment.this::onItemsChanged));
        SellCarForumViewModel sellCarForumViewModel5 = this.forumViewModel;
        if (sellCarForumViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        sellCarForumViewModel5.getNoMore().observe(
                (LifecycleOwner) this,
                (Observer) new CallbackObserver<>((Function1<Boolean, Unit>) SellCarForumFragment.this::Loading));
        MainFragmentViewModel mainFragmentViewModel = this.mainViewModel;
        if (mainFragmentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sellCarViewModel");
        }
        // Every filter change reloads the first page of this forum.
        mainFragmentViewModel.getFilterTrigger().observe((LifecycleOwner) this, new Observer<Unit>() {

            @Override
            public void onChanged(Unit unit) {
                SellCarForumFragment.this.onRefresh();
            }
        });
        // The first load starts only after all observers are registered, so its results are not
        // missed.
        onRefresh();
    }


    /**
     * A TextState shows the loading view, and Loading hides the tips. Idle and ErrorState both
     * clear the list and show the empty state, with the error message in the ErrorState case. Any
     * other state changes nothing.
     */
    public final Unit onLoadStateChanged(ViewState viewState) {
        if (viewState instanceof ViewState.TextState) {
            showLoading();
        } else if (Intrinsics.areEqual(viewState, ViewState.Idle.INSTANCE)) {
            RecyclerView recyclerView = this.recyclerView;
            Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "recyclerView");
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // The adapter is read back from the RecyclerView and used only if it is a
            // SellCarForumAdapter; otherwise nothing is removed.
            if (!(adapter instanceof SellCarForumAdapter)) {
                adapter = null;
            }
            SellCarForumAdapter sellCarForumAdapter = (SellCarForumAdapter) adapter;
            if (sellCarForumAdapter != null) {
                // Removes every item; with 20 items this is removeItemRange(0, 20).
                sellCarForumAdapter.removeItemRange(0, sellCarForumAdapter.getItemCount());
            }
            showEmptyState("");
        } else if (viewState instanceof ViewState.ErrorState) {
            RecyclerView recyclerView = this.recyclerView;
            Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "recyclerView");
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!(adapter instanceof SellCarForumAdapter)) {
                adapter = null;
            }
            SellCarForumAdapter sellCarForumAdapter = (SellCarForumAdapter) adapter;
            if (sellCarForumAdapter != null) {
                sellCarForumAdapter.removeItemRange(0, sellCarForumAdapter.getItemCount());
            }
            showEmptyState(((ViewState.ErrorState) viewState).getMessage());
        } else if (Intrinsics.areEqual(viewState, ViewState.Loading.INSTANCE)) {
            hideTips();
        }
        return Unit.INSTANCE;
    }

    /**
     * Handles a new first page: stops the refresh indicator, then replaces all items.
     */
    public final Unit getRefreshLayout(MultiTypeItems multiTypeItems) {
        ptrRefresh.refreshComplete();
        setItems(multiTypeItems);
        return Unit.INSTANCE;
    }

    /**
     * Handles the load-more state: Loading resets the footer through completeLoadMore, ErrorState
     * shows its message in the footer, and other states are ignored.
     */
    public final Unit reloadForum(ViewState viewState) {
        if (Intrinsics.areEqual(viewState, ViewState.Loading.INSTANCE)) {
            completeLoadMore();
        } else if (viewState instanceof ViewState.ErrorState) {
            showLoadMoreError(((ViewState.ErrorState) viewState).getMessage());
        }
        return Unit.INSTANCE;
    }

    /**
     * Appends a further page below the current items.
     */
    public final Unit onItemsChanged(MultiTypeItems multiTypeItems) {
        addItems(multiTypeItems);
        return Unit.INSTANCE;
    }

    /**
     * true shows that no more data exists; false resets the footer so more can be requested. A
     * null value throws.
     */
    public final Unit Loading(Boolean bool) {
        Intrinsics.checkExpressionValueIsNotNull((Object) bool, "");
        if (bool.booleanValue()) {
            showNoMoreData();
        } else {
            completeLoadMore();
        }
        return Unit.INSTANCE;
    }

    @Override
    public SellCarForumAdapter getAdapter() {
        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) requireContext, "requireContext()");
        return new SellCarForumAdapter(requireContext);
    }

    @Override
    public void onLoadMore() {
        SellCarForumViewModel sellCarForumViewModel = this.forumViewModel;
        if (sellCarForumViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        String forumId = this.forumId;
        if (forumId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        sellCarForumViewModel.loadMore(forumId);
    }

    @Override
    public void onRefresh() {
        SellCarForumViewModel sellCarForumViewModel = this.forumViewModel;
        if (sellCarForumViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("forumViewModel");
        }
        String forumId = this.forumId;
        if (forumId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        sellCarForumViewModel.loadFirstPage(forumId);
    }

    @Override
    public void loadData(Bundle bundle) {
        String forumId;
        Bundle arguments = getArguments();
        if (arguments == null || (forumId = arguments.getString("")) == null) {
            forumId = "";
        }
        this.forumId = forumId;
        Bundle arguments2 = getArguments();
        this.canRefresh = arguments2 != null ? arguments2.getBoolean("canRefresh") : false;
        ListFragmentPtrRefresh listFragmentPtrRefresh = this.ptrRefresh;
        Intrinsics.checkExpressionValueIsNotNull((Object) listFragmentPtrRefresh, "ptrRefresh");
        // Enabled only for instances made by newRefreshableInstance.
        listFragmentPtrRefresh.setEnabled(this.canRefresh);
        ViewHelpersKt.show(this.recyclerView);
        observeViewModels();
    }


}
