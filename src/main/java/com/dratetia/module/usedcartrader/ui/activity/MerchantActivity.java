/*
 * Shows one merchant's page: the merchant's info and a title row above a paged list of cars,
 * loaded through UsedCarApi.getMerchantDetail. init reads the merchant id from the intent, wires
 * the views and starts a refreshing load, and the footer's getMore callback triggers further
 * non-refreshing loads. Each request's Retrofit callback sends success to showDetail and every
 * failure to showError, both told whether the request was a refresh. nextCursor and requestTime
 * carry the paging state from one request to the next, and Launcher starts the screen with the id
 * extra.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;
import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.MerchantAdapter;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.TitleItem;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.MerchantDetail;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;

import java.util.Collection;

public final class MerchantActivity extends BaseActivity {
    /**
     * Property metadata for the api and adapter delegates, read at index 0 by getApi and index 1
     * by getAdapter; the values themselves come from the Lazy fields.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MerchantActivity.class), "api", "getApi()Lcom/dratetia/module/usedcartrader/api/UsedCarApi;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MerchantActivity.class), "adapter", "getAdapter()Lcom/dratetia/module/usedcartrader/adpter/MerchantAdapter;"))};
    /**
     * Single shared Launcher, built through the marker constructor because the no-argument
     * constructor is private.
     */
    public static final MerchantActivity.Launcher launcher = new MerchantActivity.Launcher((DefaultConstructorMarker)null);
    /**
     * Set by readIntent from a non-blank "id" extra; loadData throws
     * UninitializedPropertyAccessException if it runs before that.
     */
    private String merchantId;
    private RecyclerView recyclerView;
    private LoadingDataTipsView loadingView;
    private TextView contactTextView;
    private LoadMoreView footView;
    /**
     * Wall-clock milliseconds taken at each refresh and sent in seconds with every request, so
     * load-more requests reuse the first page's timestamp.
     */
    private long requestTime;
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the service and adapter are built on first use
     * and must only be reached from one thread.
     */
    private final Lazy apiLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0)MerchantActivity$ApiFactory.INSTANCE);
    private final Lazy adapterLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0)MerchantActivity$AdapterFactory.INSTANCE);
    /**
     * Paging cursor from the last response; -1 means there is none yet and is sent as a null
     * cursor.
     */
    private int nextCursor = -1;

    /**
     * Static bridge that lets the anonymous callbacks read the private loadingView, with the same
     * uninitialized check as direct access.
     */
    public static final LoadingDataTipsView access$getLoadingView$p(MerchantActivity activity) {
        LoadingDataTipsView view = activity.loadingView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
        }
        return view;
    }

    /**
     * Like the loading-view bridge, these let the anonymous callback and listener classes call the
     * private loadData, showDetail and showError.
     */
    public static final void access$loadData(MerchantActivity activity, boolean refresh) {
        activity.loadData(refresh);
    }

    public static final void access$showDetail(MerchantActivity activity, boolean isRefresh, MerchantDetail detail) {
        activity.showDetail(isRefresh, detail);
    }

    public static final void access$showError(MerchantActivity activity, boolean isRefresh, String message) {
        activity.showError(isRefresh, message);
    }

    /**
     * Sends one asynchronous page request. refresh=true restarts paging, and false continues from
     * nextCursor. The outcome arrives later on the Retrofit callback and is never returned.
     */
    private final void loadData(final boolean refresh) {
        LoadingDataTipsView tipsView = this.loadingView;
        if (tipsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
        }

        if (refresh) {
            // Only a refresh covers the list with the loading view; a footer request shows its
            // progress in the footer.
            tipsView.showLoading();
            // Clearing the cursor and taking a new timestamp makes this request fetch the first
            // page as of now.
            this.nextCursor = -1;
            this.requestTime = System.currentTimeMillis();
        }

        UsedCarApi api = this.getApi();
        String id = this.merchantId;
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("id");
        }

        // Example: nextCursor 40 and requestTime 12345678 send cursor 40, then 20, then time
        // 12345. With nextCursor -1 the cursor is null. The 20 matches the full-page length that
        // showDetail checks.
        api.getMerchantDetail(id, this.nextCursor == -1 ? (Integer)null : Integer.valueOf(this.nextCursor), 20, this.requestTime / (long)1000).enqueue((Callback)(new Callback<ApiResponse<MerchantDetail>>() {
            @Override
            public void onFailure(Call<ApiResponse<MerchantDetail>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A response that arrives after the activity is finishing or destroyed is dropped,
                // so no view is touched.
                if (!MerchantActivity.this.isFinishingOrDestroyed()) {
                    // The loading view is hidden first. showError then puts the message on it for
                    // a refresh, or on the footer otherwise.
                    MerchantActivity.access$getLoadingView$p(MerchantActivity.this).hide();
                    MerchantActivity activity = MerchantActivity.this;
                    boolean isRefresh = refresh;
                    String message = MerchantActivity.this.getString(R.string.cluct_network_error);
                    Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.cluct_network_error)");
                    MerchantActivity.access$showError(activity, isRefresh, message);
                }
            }

            @Override
            public void onResponse(Call<ApiResponse<MerchantDetail>> call, Response<ApiResponse<MerchantDetail>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (!MerchantActivity.this.isFinishingOrDestroyed()) {
                    ApiResponse result = (ApiResponse)response.body();
                    if (result != null) {
                        String message;
                        // Only code 0 with non-null data counts as success. Any other code, or
                        // missing data, reports the server's msg, or the generic network error
                        // text when msg is null.
                        if (result.getCode() == 0 && result.data != null) {
                            MerchantActivity activity = MerchantActivity.this;
                            boolean isRefresh = refresh;
                            Object data = result.data;
                            Intrinsics.checkExpressionValueIsNotNull(data, "result.data");
                            MerchantActivity.access$showDetail(activity, isRefresh, (MerchantDetail)data);
                        } else {
                            MerchantActivity activity = MerchantActivity.this;
                            boolean isRefresh = refresh;
                            message = result.getMsg();
                            if (message == null) {
                                message = MerchantActivity.this.getString(R.string.cluct_network_error);
                                Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.cluct_network_error)");
                            }

                            MerchantActivity.access$showError(activity, isRefresh, message);
                        }
                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses; this reports
                        // the generic network error.
                        MerchantActivity activity = MerchantActivity.this;
                        boolean isRefresh = refresh;
                        String message = MerchantActivity.this.getString(R.string.cluct_network_error);
                        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.cluct_network_error)");
                        MerchantActivity.access$showError(activity, isRefresh, message);
                    }
                }

            }
        }));
    }

    /**
     * A refresh error shows the message on the full-screen tips view. A load-more error keeps the
     * loaded list and shows a fixed footer text with the flag true, discarding the given message.
     */
    private final void showError(boolean isRefresh, String message) {
        if (isRefresh) {
            LoadingDataTipsView tipsView = this.loadingView;
            if (tipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
            }

            tipsView.showMessage(message);
        } else {
            LoadMoreView foot = this.footView;
            if (foot == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footView");
            }

            foot.showMessage("点击重新加载", true);
        }

    }

    /**
     * Applies one successful page. A refresh replaces the adapter's items and a load-more appends
     * them. In both cases the footer state is set from how many cars came back.
     */
    private final void showDetail(boolean isRefresh, MerchantDetail detail) {
        MultiTypeItems items;
        // the next page starts where the server says this one ended
        Integer next = detail.getCarList() == null || detail.getCarList().getPos() == null ? null : StringsKt.toIntOrNull(detail.getCarList().getPos());
        // A missing or non-numeric pos gives null and leaves nextCursor as it was; for example,
        // pos "40" sets it to 40.
        if (next != null) {
            this.nextCursor = next;
        }
        if (isRefresh) {
            items = new MultiTypeItems();
            LoadingDataTipsView tipsView = this.loadingView;
            if (tipsView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
            }

            tipsView.hide();
            // The merchant row and its TitleItem are added, and the contact button is wired, only
            // when merchantInfo is present.
            if (detail.getMerchantInfo() != null) {
                items.add(detail.getMerchantInfo());
                items.add(new TitleItem());
                this.bindContact(detail.getMerchantInfo());
            }

            if (detail.getCarList() != null) {
                if (detail.getCarList().getList() != null) {
                    items.addAll((Collection)detail.getCarList().getList());

                    // Fewer than 20 cars marks the last page, and a missing car list or list is
                    // treated the same way. For example, 7 cars show the no-more footer.
                    if (detail.getCarList().getList().size() < 20) {
                        LoadMoreView foot = this.footView;
                        if (foot == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("footView");
                        }

                        foot.showNoMore();
                    }
                } else {
                    LoadMoreView foot = this.footView;
                    if (foot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("footView");
                    }

                    foot.showNoMore();
                }
            } else {
                LoadMoreView foot = this.footView;
                if (foot == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footView");
                }

                foot.showNoMore();
            }

            // An empty result leaves the adapter's current items in place instead of clearing
            // them.
            if (!((Collection)items).isEmpty()) {
                this.getAdapter().setItems(items);
            }
        } else {
            items = new MultiTypeItems();
            if (detail.getCarList() != null) {
                if (detail.getCarList().getList() != null) {
                    items.addAll((Collection)detail.getCarList().getList());

                    if (detail.getCarList().getList().size() < 20) {
                        LoadMoreView foot = this.footView;
                        if (foot == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("footView");
                        }

                        foot.showNoMore();
                    } else {
                        // A full page of 20 resets the footer, so a later getMore can request the
                        // next page from the updated nextCursor.
                        LoadMoreView foot = this.footView;
                        if (foot == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("footView");
                        }

                        foot.reset();
                    }
                } else {
                    LoadMoreView foot = this.footView;
                    if (foot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("footView");
                    }

                    foot.showNoMore();
                }
            } else {
                LoadMoreView foot = this.footView;
                if (foot == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footView");
                }

                foot.showNoMore();
            }

            if (!((Collection)items).isEmpty()) {
                // New cars go after the existing items; nothing is added for an empty page.
                this.getAdapter().addItems(items);
            }
        }

    }

    /**
     * Wires the contact button to dial only when the phone is non-null and not blank. Otherwise no
     * listener is set here, and the button keeps whatever it had.
     */
    private final void bindContact(final MerchantInfo merchantInfo) {
        boolean phoneBlank;
        check: {
            CharSequence phone = (CharSequence)merchantInfo.getPhone();
            if (phone != null) {
                if (!StringsKt.isBlank(phone)) {
                    phoneBlank = false;
                    break check;
                }
            }

            phoneBlank = true;
        }

        if (!phoneBlank) {
            TextView contactView = this.contactTextView;
            if (contactView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contactTextView");
            }

            contactView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Example: phone 12345 gives the URI tel:12345, which is opened with
                    // ACTION_VIEW from the clicked view's context.
                    Uri uri = Uri.parse("tel:" + merchantInfo.getPhone());
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    it.getContext().startActivity(intent);
                    // The tracking event is sent after startActivity returns.
                    EventTracker.trackEvent((Context)MerchantActivity.this, "732_carC2C_storedetail", "联系商家");
                }
            }));
        }

    }

    /**
     * The footer is built from recyclerView, so the views are looked up first. The footer's
     * provider is registered for FootItem before the adapter is attached. The first getAdapter
     * call here creates the adapter.
     */
    private final void initViews() {
        View view = this.findViewById(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.recycler_view)");
        this.recyclerView = (RecyclerView)view;
        view = this.findViewById(R.id.contact_merchant);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.contact_merchant)");
        this.contactTextView = (TextView)view;
        view = this.findViewById(R.id.loading_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.loading_view)");
        this.loadingView = (LoadingDataTipsView)view;
        Context context = (Context)this;
        int itemBackground = R.drawable.cluct_selector_list_item_white_gray;
        RecyclerView list = this.recyclerView;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        this.footView = new LoadMoreView(context, itemBackground, list);
        LoadMoreView foot = this.footView;
        if (foot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footView");
        }

        // A footer request is always a non-refreshing load that continues from nextCursor.
        foot.setOnMoreListener((LoadMoreView.OnMoreListener)(new LoadMoreView.OnMoreListener() {
            @Override
            public final void getMore() {
                MerchantActivity.access$loadData(MerchantActivity.this, false);
            }
        }));
        FootProvider provider = new FootProvider();
        LoadMoreView providerFoot = this.footView;
        if (providerFoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footView");
        }

        provider.setFootView((View)providerFoot);
        // FootItem rows render the shared footView through this provider.
        this.getAdapter().register(FootItem.class, (ItemViewProvider)provider);
        RecyclerView layoutTarget = this.recyclerView;
        if (layoutTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        layoutTarget.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(context)));
        RecyclerView adapterTarget = this.recyclerView;
        if (adapterTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        adapterTarget.setAdapter((RecyclerView.Adapter)this.getAdapter());
        this.toolbar.setTitle((CharSequence)"商家店铺");
    }

    /**
     * A null or whitespace-only extra such as "  " finishes the activity and leaves merchantId
     * unset.
     */
    private final void readIntent() {
        CharSequence idExtra = (CharSequence)this.getIntent().getStringExtra("id");
        boolean idBlank;
        if (idExtra != null && !StringsKt.isBlank(idExtra)) {
            idBlank = false;
        } else {
            idBlank = true;
        }

        if (idBlank) {
            this.finish();
            return;
        }

        // The extra is read a second time here; it was checked to be non-blank just above.
        String id = this.getIntent().getStringExtra("id");
        Intrinsics.checkExpressionValueIsNotNull(id, "intent.getStringExtra(EXTRA_ID)");
        this.merchantId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_merchant;
    }

    @Override
    protected void init() {
        this.readIntent();
        // readIntent finishes the activity when no merchant id was passed
        if (this.isFinishing()) {
            return;
        }
        this.initViews();
        this.loadData(true);
    }

    /**
     * Returns the service, creating it through MerchantActivity$ApiFactory on the first call and
     * reusing it afterwards.
     */
    private final UsedCarApi getApi() {
        Lazy lazy = this.apiLazy;
        KProperty property = $$delegatedProperties[0];
        return (UsedCarApi)lazy.getValue();
    }

    /**
     * Returns the adapter, creating it through MerchantActivity$AdapterFactory on the first call
     * and reusing it afterwards.
     */
    private final MerchantAdapter getAdapter() {
        Lazy lazy = this.adapterLazy;
        KProperty property = $$delegatedProperties[1];
        return (MerchantAdapter)lazy.getValue();
    }

    public static final class Launcher {
        /**
         * Starts MerchantActivity with the id under the same "id" key that readIntent reads, then
         * records an event carrying that id.
         */
        public final void launch(Context context, String id) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intent intent = new Intent(context, MerchantActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
            EventTracker.trackEvent(context, "732_carC2C_store", id);
        }

        private Launcher() {
        }

        /**
         * Public constructor used for the static launcher field; the marker argument is ignored.
         */
        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
