/*
 * Shows a category's video feed as a list. Factory creates each instance and stores the category
 * id, category name, position and optionally canRefresh in its arguments. onViewCreated uses
 * canRefresh to enable pull-to-refresh and subscribes once to the filter trigger of a view model
 * shared across the activity, reloading unless a load is running. The adapter built in getAdapter
 * sends only head topics whose show_type is 6 to SellCarVideoProvider, and leaves all other items
 * to the base adapter.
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

import cn.branonex.transfer.model.main.SellCarVideoItem;
import cn.branonex.transfer.ui.main.provider.SellCarVideoProvider;
import cn.branonex.transfer.viewmodel.main.MainFragmentViewModel;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.FragmentInformation;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

public final class SellCarVideoFragment extends FragmentInformation {

    /**
     * Shared factory instance; the null marker selects Factory's public constructor.
     */
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker)null);
    /**
     * Null until the first onViewCreated; the null check there keeps the filter observer from
     * being registered twice for one fragment.
     */
    private MainFragmentViewModel viewModel;
    /**
     * False unless the arguments hold canRefresh set to true.
     */
    private boolean canRefresh;

        @Override
        protected InfoAdapter getAdapter() {
        // Throws if the fragment is not attached, so this needs an attached fragment.
        Context context = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        ClVideoPlayerView playerView = this.videoPlayerView;
        Intrinsics.checkExpressionValueIsNotNull(playerView, "playerView");
        Bundle arguments = this.getArguments();
        // Null if the fragment has no arguments; both factory methods store this key.
        String catName = arguments != null ? arguments.getString("cate_name") : null;

        return new SellCarVideoAdapter(context, playerView, catName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // A missing key reads as false, so newInstance fragments cannot be pulled to refresh.
        this.canRefresh = arguments != null ? arguments.getBoolean("canRefresh") : false;
        ClInfoPtrRefresh refresh = this.ptrRefresh;
        Intrinsics.checkExpressionValueIsNotNull(refresh, "ptrFrame");
        refresh.setEnabled(this.canRefresh);
        if (this.viewModel == null) {
            // Activity scope means every fragment in the activity that asks for this view model
            // shares the same trigger.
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
                    InfoAdapter adapter = SellCarVideoFragment.adapterOf(SellCarVideoFragment.this);
                    Intrinsics.checkExpressionValueIsNotNull(adapter, "mAdapter");
                    // Triggers that arrive during a running load are ignored so that refreshes do
                    // not overlap.
                    if (!adapter.isLoading()) {
                        SellCarVideoFragment.refreshData(SellCarVideoFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Lets the anonymous observer read the inherited adapter field.
     */
    public static final InfoAdapter adapterOf(SellCarVideoFragment fragment) {

        return fragment.adapter;
    }

    public static final  void refreshData(SellCarVideoFragment fragment) {
        fragment.refreshData();
    }



    private static   final class SellCarVideoAdapter extends InfoAdapter {
        public SellCarVideoAdapter(Context context, ClVideoPlayerView playerView, String catName) {
            super(context, playerView, catName);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(playerView, "playerView");
            // Items flattened to SellCarVideoItem are drawn by SellCarVideoProvider.
            this.register(SellCarVideoItem.class, (ItemViewProvider)(new SellCarVideoProvider()));
        }

        @Override
        public Class<?> onFlattenClass(Object item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            // Only a HeadTopicModel with show_type equal to 6 uses the video provider; a head
            // topic with any other show_type goes to the base mapping just like non-head-topic
            // items.
            return item instanceof HeadTopicModel && ((HeadTopicModel)item).getShow_type() == 6 ? SellCarVideoItem.class : super.onFlattenClass(item);
        }
    }

    public  static  final  class Factory {

        /**
         * Private; the marker constructor below is how FACTORY is created.
         */
        private Factory() {

        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * No canRefresh key is stored, so pull-to-refresh stays disabled.
         */
        public final SellCarVideoFragment newInstance(String cateId, String cateName, int pos) {

            Intrinsics.checkParameterIsNotNull(cateId, "cateId");
            Intrinsics.checkParameterIsNotNull(cateName, "cateName");
            SellCarVideoFragment fragment = new SellCarVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cate_id", cateId);
            bundle.putString("cate_name", cateName);
            bundle.putInt("pos", pos);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Same arguments as newInstance plus canRefresh set to true.
         */
        public final  SellCarVideoFragment newRefreshableInstance(String cateId, String cateName, int pos) {
            Intrinsics.checkParameterIsNotNull(cateId, "cateId");
            Intrinsics.checkParameterIsNotNull(cateName, "cateName");

            SellCarVideoFragment sellCarInformationFragment         = new SellCarVideoFragment();

            Bundle bundle =  new Bundle();

            bundle.putString("cate_id", cateId);
            bundle.putString("cate_name", cateName);
            bundle.putInt("pos", pos);
            bundle.putBoolean("canRefresh", true);
            sellCarInformationFragment.setArguments(bundle);

            return sellCarInformationFragment;

        }
    }

}
