/*
 * Shows a vertical list of dealers driven by an AskFloorDialogViewModel scoped to this activity.
 * onCreate builds the RecyclerView and adapter first, then triggers the dealer list and subscribes to the
 * dealer list data. Each emission becomes a fresh item list of dealer rows plus an optional
 * trailing logo row, which replaces the adapter's contents. Launcher is the entry point for
 * opening the screen.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;
import cn.branonex.baojia.ui.fragment.askprice.BottomLogoViewProvider;
import cn.branonex.baojia.ui.fragment.askprice.DealerViewProvider;
import cn.branonex.baojia.viewmodel.AskFloorDialogViewModel;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;

import java.util.Collection;
import java.util.List;

public final class DealerListActivity extends BaseActionBarActivity {
    /**
     * Shared launcher instance; its start method opens this screen.
     */
    public static final Launcher companion = new Launcher(null);
    private AskFloorDialogViewModel askFloorViewModel;
    private RecyclerView listView;
    private SimpleMultiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_dealer_list);
        // Scoped to this activity, so repeated lookups during its lifetime, including after a
        // configuration change, return the same instance.
        ViewModel viewModel = ViewModelProviders.of((FragmentActivity)this).get(AskFloorDialogViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…logViewModel::class.java)");
        this.askFloorViewModel = (AskFloorDialogViewModel)viewModel;
        // initListView must run first: an emission renders through the adapter, which throws if it
        // is not yet created.
        this.initListView();
        this.observeDealers();
    }

    private final void observeDealers() {
        AskFloorDialogViewModel viewModel = this.askFloorViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("askFloorViewModel");
        }

        // The dealer list is requested before the observer is attached.
        viewModel.triggerDealerData();
        viewModel = this.askFloorViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("askFloorViewModel");
        }

        viewModel.getDealerListData().observe((LifecycleOwner)this, (Observer)(new Observer() {
            @Override
            public final void onChanged(Object it) {
                this.renderDealers((DealerPriceResponse)it);
            }

            public final void renderDealers(DealerPriceResponse it) {
                // Rebuilt per emission and replacing the old contents, so rows never accumulate.
                // For example, three dealers and a non-null from_logo give four items with the
                // logo last; a null DealerPriceResponse or null data gives zero items.
                MultiTypeItems items = new MultiTypeItems();
                List dealers = null;
                if (it != null) {
                    DealerPriceResponse.PriceData data = it.data;
                    if (data != null) {
                        dealers = data.list;
                    }
                }

                if (dealers != null) {
                    // Added as is; only YiCheDealerList and LogoItem have providers registered in
                    // initListView.
                    items.addAll((Collection)dealers);
                }

                String fromLogo = null;
                if (it != null) {
                    DealerPriceResponse.PriceData data = it.data;
                    if (data != null) {
                        fromLogo = data.from_logo;
                    }
                }

                // The logo row is added whenever from_logo is non-null, even when the dealer list
                // is empty or absent.
                if (fromLogo != null) {
                    items.add(new BottomLogoViewProvider.LogoItem(fromLogo));
                }

                DealerListActivity.access$getAdapter$p(DealerListActivity.this).setItems(items);
            }
        }));
    }

    /**
     * Static accessor letting the anonymous observer reach the private adapter; it throws while
     * the field is still null instead of returning null.
     */
    public static final SimpleMultiAdapter access$getAdapter$p(DealerListActivity activity) {
        SimpleMultiAdapter listAdapter = activity.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        return listAdapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the title and navigation listener are set again each time the
        // screen comes back to the foreground, replacing the previous listener.
        this.toolbar.setTitle((CharSequence)"经销商选择");
        this.toolbar.setNavigationOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Navigation icon taps behave like the system back button.
                DealerListActivity.this.onBackPressed();
            }
        }));
    }

    private final void initListView() {
        View view = this.findViewById(R.id.mListView);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.mListView)");
        this.listView = (RecyclerView)view;
        // Orientation 1 is vertical and false means not reversed, so the first item sits at the
        // top.
        LinearLayoutManager layoutManager = new LinearLayoutManager((Context)this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = this.listView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
        }

        recyclerView.setLayoutManager((android.support.v7.widget.RecyclerView.LayoutManager)layoutManager);
        this.adapter = new SimpleMultiAdapter();
        SimpleMultiAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        listAdapter.register(YiCheDealerList.class, (ItemViewProvider)(new DealerViewProvider()));
        listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        listAdapter.register(BottomLogoViewProvider.LogoItem.class, (ItemViewProvider)(new BottomLogoViewProvider()));
        RecyclerView targetView = this.listView;
        if (targetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
        }

        SimpleMultiAdapter targetAdapter = this.adapter;
        if (targetAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Attached only after both providers are registered, so the first emission can render
        // either row type.
        targetView.setAdapter((android.support.v7.widget.RecyclerView.Adapter)targetAdapter);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Plain intent with no extras, so the screen's data comes only from its view model; a null
         * context fails the parameter check before anything starts.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, DealerListActivity.class));
        }
    }
}
