/*
 * Lists the user's trade-in history with pull-to-refresh and reloads it through TradeInApi on
 * every resume and every refresh. Each response replaces the list. A response with records shows
 * rows of TransferHistoryModel followed by one blank row; a response with nothing shows an empty
 * list and adds a NoDataView to the main view. The NoDataView is created on the first empty result
 * and reused afterwards, and it is added or removed only after checking its parent. Tapping a row
 * passes the model to CalculatorResultActivity.
 */
package cn.branonex.transfer.ui.tab_user.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.branonex.transfer.api.TradeInApi;
import cn.branonex.transfer.util.ViewHelpersKt;
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.TransferHistoryModel;
import cn.branonex.transfer.ui.cartype.SimpleListFragment;
import cn.branonex.transfer.ui.message.provider.NullBlankItemViewProvider;
import cn.branonex.transfer.ui.tab_user.provider.TransferHisItemViewProvider;
import cn.branonex.transfer.ui.tab_user.widget.NoDataView;
import cn.branonex.transfer.ui.transfer_calculator.CalculatorResultActivity;

import com.dratetia.libraries.clui.multitype.BaseProvider;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.hosts.ApiManager;

import java.util.Collection;
import java.util.List;

/**
 * 交易记录
 */
public final class FragmentTransferHistory extends SimpleListFragment {

    /**
     * Holds newInstance, which can be reached through Companion or through the static newInstance
     * at the end of the class.
     */
    public static final Factory Companion = new Factory(null);
    /**
     * Null until the first empty result; after that, the same view is attached and detached as
     * results change.
     */
    private NoDataView transferNodataView;


    public static final class Factory {
        private Factory() {}

        /**
         * The marker argument is ignored; it only selects this public constructor, which forwards
         * to the private one.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 创建对象
         */
        public final FragmentTransferHistory newInstance() {
            return new FragmentTransferHistory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 实现这个方法去registerViewType
     */
    @Override
    public void registerListType(SimpleMultiAdapter adapter) {
        // Throws if the adapter is null, before any provider is registered.
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        // Function reference to rowClick, handed to the row provider as its click callback
        final class RowClickReference extends FunctionReference implements Function1 {
            RowClickReference(FragmentTransferHistory fragment) {
                super(1, fragment);
            }

            @Override
            public Object invoke(Object item) {
                invoke((TransferHistoryModel) item);
                return Unit.INSTANCE;
            }

            /**
             * Checks that the item is not null, then calls rowClick on the fragment this reference
             * was built with.
             */
            public final void invoke(TransferHistoryModel p1) {
                Intrinsics.checkParameterIsNotNull(p1, "p1");
                ((FragmentTransferHistory) receiver).rowClick(p1);
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(FragmentTransferHistory.class);
            }

            @Override
            public final String getName() {
                return "rowClick";
            }

            @Override
            public final String getSignature() {
                return "rowClick(Lcn/branonex/transfer/model/TransferHistoryModel;)V";
            }
        }
        // History rows get a provider whose click callback is the rowClick reference. The blank
        // model type is registered as well, because every response with data ends with one blank
        // row.
        adapter.register(TransferHistoryModel.class, (BaseProvider)(new TransferHisItemViewProvider((Function1)(new RowClickReference(this)))));
        adapter.register(NullBlankItemViewProvider.NullBlankModel.class, (BaseProvider)(new NullBlankItemViewProvider()));
    }

    /**
     * 是否继承下拉刷新
     */
    @Override
    public boolean getRefresh() {
        // Returning true turns on the pull-to-refresh that calls onRefresh.
        return true;
    }

    /**
     * 刷新请求
     */
    @Override
    public void onRefresh() {
        this.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means the list is fetched each time the fragment returns to the
        // foreground, as well as on every pull.
        this.initData();
    }

    @Override
    public void operateView() {
    }

    private final void initData() {
        Object api = ApiManager.create(TradeInApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "CLData.create(ApiCheZhuCn::class.java)");

        ((TradeInApi)api).getLastTradeInInfo().enqueue((Callback)(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Both callbacks do nothing when the fragment has no activity, so a reply that
                // arrives after detachment touches no views.
                if (FragmentTransferHistory.this.getActivity() != null) {
                    FragmentTransferHistory.this.refreshComplete();
                    ViewHelpersKt.showToast("网络请求失败");
                    NoDataView noDataView = FragmentTransferHistory.this.transferNodataView;
                    if (noDataView != null) {
                        if (noDataView.getParent() != null) {
                            // The empty-list view is detached here so that showNoDataErrorMsg is
                            // the only empty state shown after a failure.
                            FragmentTransferHistory.this.getMainView().removeView((View)noDataView);
                        }

                    }
                    FragmentTransferHistory.this.showNoDataErrorMsg("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (FragmentTransferHistory.this.getActivity() != null) {
                    FragmentTransferHistory.this.hideNoDataLoading();
                    FragmentTransferHistory.this.refreshComplete();
                    ItemList now = new ItemList();
                    if (response != null) {
                        ApiResponse body = (ApiResponse) response.body();
                        if (body != null) {
                            List data = (List) body.data;
                            if (data != null) {
                                now.addAll((Collection)data);
                                // The blank row is appended whenever data is present, even if that
                                // data is empty, so the list always has exactly one more entry
                                // than the data.
                                now.add(new NullBlankItemViewProvider.NullBlankModel(""));
                            }
                        }

                    }

                    // Because of the trailing blank row, more than one entry means at least one
                    // record. For example, 3 records give 4 entries and are shown, while an empty
                    // data list gives 1 entry and a missing body gives 0, and both of those fall
                    // to the empty branch.
                    if (now.size() > 1) {
                        NoDataView noDataView = FragmentTransferHistory.this.transferNodataView;
                        if (noDataView != null && noDataView.getParent() != null) {
                            FragmentTransferHistory.this.getMainView().removeView((View)noDataView);
                        }

                        FragmentTransferHistory.this.setItem(now);
                    } else {
                        // The list is cleared first so old records do not stay visible behind the
                        // empty-state view.
                        FragmentTransferHistory.this.setItem(new ItemList());
                        NoDataView noDataView = FragmentTransferHistory.this.transferNodataView;
                        if (noDataView != null) {
                            // The view is added only when it has no parent, because Android
                            // rejects adding a view that is already attached.
                            if (noDataView.getParent() == null) {
                                FragmentTransferHistory.this.getMainView().addView((View)noDataView);
                            }
                        } else {
                            Callback callback = this;
                            // Created with the current activity as its context; the guard above
                            // ensures that activity is not null.
                            FragmentTransferHistory.this.transferNodataView = new NoDataView((Context)FragmentTransferHistory.this.getActivity());
                            NoDataView createdView = FragmentTransferHistory.this.transferNodataView;
                            if (createdView != null) {
                                FragmentTransferHistory.this.getMainView().addView((View)createdView);
                            }
                        }
                    }
                }
            }
        }));
    }

    private final void rowClick(TransferHistoryModel data) {
        // Opens the calculator result screen for the tapped record and passes the model itself.
        CalculatorResultActivity.Companion.start((Context)this.getActivity(), data);
    }

    /**
     * Static shortcut to Companion.newInstance that returns a new fragment with no arguments.
     */
    public static final FragmentTransferHistory newInstance() {
        return Companion.newInstance();
    }
}
