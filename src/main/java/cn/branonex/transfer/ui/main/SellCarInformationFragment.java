/*
 * Shows a category's information feed as a list, with head-topic entries drawn by
 * SellCarInformationProvider. Factory creates each instance and stores the category id, category
 * name and position in its arguments, and can also store a canRefresh flag. onViewCreated reads
 * that flag to turn pull-to-refresh on or off. It also subscribes once to the filter trigger of a
 * view model shared across the activity, and reloads the list each time the trigger fires unless a
 * load is already running. getAdapter passes the stored category name to the adapter it builds.
 */
package cn.branonex.transfer.ui.main;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.branonex.transfer.ui.main.provider.SellCarInformationProvider;
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.FragmentInformation;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

public final class SellCarInformationFragment extends FragmentInformation {
    /**
     * Shared factory instance; the null marker only selects Factory's public constructor.
     */
    public static final SellCarInformationFragment.Factory FACTORY = new SellCarInformationFragment.Factory((DefaultConstructorMarker)null);
    /**
     * Stays null until the first onViewCreated, so the null check there registers the filter
     * observer at most once per fragment instance, even if the view is created again.
     */
    private MainFragmentViewModel viewModel;
    /**
     * Copied from the arguments on each onViewCreated; it is false when there are no arguments or
     * the key was never stored.
     */
    private boolean canRefresh;

    public SellCarInformationFragment() {
    }

    /**
     * Static accessor that lets the anonymous observer reach the inherited adapter field.
     */
    public static final InfoAdapter adapterOf(SellCarInformationFragment fragment) {
        return fragment.adapter;
    }

    public static final void refreshData(SellCarInformationFragment fragment) {
        fragment.refreshData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // Bundle.getBoolean returns false for a missing key, so fragments made by newInstance get
        // false here.
        this.canRefresh = arguments != null ? arguments.getBoolean("canRefresh") : false;
        ClInfoPtrRefresh refresh = this.ptrRefresh;
        Intrinsics.checkExpressionValueIsNotNull(refresh, "ptrFrame");
        // Only fragments built by newRefreshableInstance can be pulled to refresh; all others keep
        // the gesture disabled.
        refresh.setEnabled(this.canRefresh);
        if (this.viewModel == null) {
            // Scoped to the activity rather than the fragment, so every fragment in the activity
            // that asks for it gets the same instance and the same filter trigger.
            MainFragmentViewModel created = ViewModelProviders.of(this.requireActivity()).get(MainFragmentViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(created, "ViewModelProviders.of(re\u2026entViewModel::class.java)");
            this.viewModel = created;
            MainFragmentViewModel model = this.viewModel;
            if (model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            // Reload the list whenever the shared filter trigger fires
            model.getFilterTrigger().observe(this, new Observer<Unit>() {
                @Override
                public void onChanged(Unit unit) {
                    InfoAdapter adapter = SellCarInformationFragment.adapterOf(SellCarInformationFragment.this);
                    Intrinsics.checkExpressionValueIsNotNull(adapter, "mAdapter");
                    // A trigger that fires during a running load is dropped rather than starting a
                    // second overlapping refresh.
                    if (!adapter.isLoading()) {
                        SellCarInformationFragment.refreshData(SellCarInformationFragment.this);
                    }
                }
            });
        }

    }

    @Override
    protected InfoAdapter getAdapter() {

        // requireContext throws if the fragment is not attached, so this must run after
        // attachment.
        Context context = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        ClVideoPlayerView playerView = this.videoPlayerView;
        Intrinsics.checkExpressionValueIsNotNull(playerView, "playerView");
        Bundle arguments = this.getArguments();
        // The category name is null when the fragment has no arguments; newInstance and
        // newRefreshableInstance both always store it.
        String catName = arguments != null ? arguments.getString("cate_name") : null;
        return new SellCarInformationAdapter(context, playerView, catName);
    }

    public static final class Factory {

        /**
         * Stores no canRefresh key, so pull-to-refresh stays off for this instance.
         */
        public final SellCarInformationFragment newInstance(String cateId, String cateName, int pos) {
            Intrinsics.checkParameterIsNotNull(cateId, "cateId");
            Intrinsics.checkParameterIsNotNull(cateName, "cateName");

            SellCarInformationFragment sellCarInformationFragment         = new SellCarInformationFragment();

            Bundle bundle =  new Bundle();

            bundle.putString("cate_id", cateId);
            bundle.putString("cate_name", cateName);
            bundle.putInt("pos", pos);

            sellCarInformationFragment.setArguments(bundle);

            return sellCarInformationFragment;
        }


        /**
         * Same arguments as newInstance plus canRefresh set to true, which onViewCreated uses to
         * enable pull-to-refresh.
         */
        public final SellCarInformationFragment newRefreshableInstance(String cateId, String cateName, int pos) {

            Intrinsics.checkParameterIsNotNull(cateId, "cateId");
            Intrinsics.checkParameterIsNotNull(cateName, "cateName");

            SellCarInformationFragment sellCarInformationFragment         = new SellCarInformationFragment();

            Bundle bundle =  new Bundle();

            bundle.putString("cate_id", cateId);
            bundle.putString("cate_name", cateName);
            bundle.putBoolean("canRefresh" , true);

            bundle.putInt("pos", pos);

            sellCarInformationFragment.setArguments(bundle);

            return sellCarInformationFragment;

        }
        /**
         * Private, so instances come only through the marker constructor used for FACTORY.
         */
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final class SellCarInformationAdapter extends InfoAdapter {


        public SellCarInformationAdapter(Context context, ClVideoPlayerView playerView, String catName) {
            super(context, playerView, catName);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(playerView, "playerView");
            // Routes items flattened to the ItemType key to SellCarInformationProvider.
            this.register(ItemType.class, (ItemViewProvider)(new SellCarInformationProvider()));
        }

        @Override
        public Class<?> onFlattenClass(Object item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            // Every HeadTopicModel, whatever its fields, maps to ItemType; any other item is
            // resolved by the base adapter's own mapping.
            return item instanceof HeadTopicModel ? ItemType.class : super.onFlattenClass(item);
        }

        // Type key under which head topics are rendered by SellCarInformationProvider
        public static final class ItemType {

        }
    }
}
