/*
 * Builds a new-energy car filter screen as one RecyclerView list of mixed item types. On create it
 * registers one view provider per item class, then fires two independent requests: one for the
 * filter info (top tabs, conditions, result count) and one for the plain filter groups. Each
 * success stores its part and rebuilds the whole list, so the screen fills in whichever order the
 * responses arrive. Price changes and condition selections come back from providers through
 * function-reference objects; they rebuild the query map in buildParams and fetch a fresh result
 * count. The result button serializes the same map to JSON and opens the result activity with it.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.FilterGroup;
import cn.branonex.baojia.model.FilterInfo;
import cn.branonex.baojia.model.FilterOption;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.model.TopTab;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvConditonViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalFilterViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalTitleViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvRangeSelectViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvResultButtonViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvTopButtonViewProvider;
import cn.branonex.baojia.utils.ActivityUtils;
import cn.branonex.baojia.utils.GsonUtils2;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;

import java.util.HashMap;
import java.util.List;

public final class NewEnergyFilterActivity extends BaseActionBarActivity {
    /**
     * Filled by the first request. Its condition list also carries the checked flags that
     * buildParams reads, and each count refresh overwrites its result count.
     */
    private FilterInfo filterInfo;
    /**
     * Filled by the second request and read only when list items are built; a later response
     * replaces the whole list.
     */
    private List<FilterGroup> filterGroups;
    private RecyclerView recView;
    private SimpleMultiAdapter simpleAdapter;
    /**
     * Sent as the "price" parameter. It starts as "0-100" and is replaced by whatever string the
     * range provider passes back.
     */
    private String priceRange = "0-100";
    private int countRequestId;

    /**
     * These static helpers let the anonymous callbacks and the local function-reference classes
     * reach this activity's private fields and methods.
     */
    public static final FilterInfo getFilterInfo(NewEnergyFilterActivity newEnergyFilterActivity) {
        return newEnergyFilterActivity.filterInfo;
    }

    public static final void onConditionSelect(NewEnergyFilterActivity newEnergyFilterActivity, ConditionItem conditionItem) {
        newEnergyFilterActivity.onConditionSelect(conditionItem);
    }

    public static final void onResultClick(NewEnergyFilterActivity newEnergyFilterActivity, View view) {
        newEnergyFilterActivity.openResultPage(view);
    }

    public static final void rebuildItems(NewEnergyFilterActivity newEnergyFilterActivity) {
        newEnergyFilterActivity.buildItems();
    }

    public static final void setFilterGroups(NewEnergyFilterActivity newEnergyFilterActivity, List list) {
        newEnergyFilterActivity.filterGroups = list;
    }

    public static final void setFilterInfo(NewEnergyFilterActivity newEnergyFilterActivity, FilterInfo filterInfo) {
        newEnergyFilterActivity.filterInfo = filterInfo;
    }

    public static final void setPriceRange(NewEnergyFilterActivity newEnergyFilterActivity, String priceRange) {
        newEnergyFilterActivity.setPriceRange(priceRange);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bj_activity_energy_filter);
        this.toolbar = (ClToolbar) findViewById(R.id.bj_abs_toolbar);
        // initViews ends by starting the network load, so the adapter and providers already exist
        // before any response can rebuild the list.
        initViews();
    }

    private final void initViews() {
        View findViewById = findViewById(R.id.rec_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "findViewById(R.id.rec_view)");
        this.recView = (RecyclerView) findViewById;
        setTitle((CharSequence) "新能源汽车");
        // Orientation 1 is vertical, and false keeps the layout in normal rather than reversed
        // order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = this.recView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recView");
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        this.simpleAdapter = new SimpleMultiAdapter();
        SimpleMultiAdapter simpleMultiAdapter = this.simpleAdapter;
        if (simpleMultiAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }
        // Providers are registered before the adapter is attached; buildItems adds only item
        // classes that are registered here.
        registerProviders(simpleMultiAdapter);
        RecyclerView recyclerView2 = this.recView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recView");
        }
        SimpleMultiAdapter simpleMultiAdapter2 = this.simpleAdapter;
        if (simpleMultiAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }
        recyclerView2.setAdapter(simpleMultiAdapter2);
        loadData();
    }

    private final void loadData() {
        // The two requests below are independent and run in parallel; neither waits for the other,
        // and a failure of one does not stop the other.
        Object api = ApiFactory.create(BaojiaApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "CLData.create(BaojiaApi::class.java)");
        ((BaojiaApi) api).getNewEnergyCondition().enqueue((Callback) new Callback<ApiResponse<FilterInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<FilterInfo>> call, Throwable e) {
                // Callbacks can arrive after the activity is gone, so they return early instead of
                // showing a toast or rebuilding views.
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                Toast.makeText(NewEnergyFilterActivity.this, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<FilterInfo>> call, Response<ApiResponse<FilterInfo>> response) {
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                // A null response, body or data is ignored silently, leaving the list as it was.
                if (response != null) {
                    ApiResponse<FilterInfo> body = response.body();
                    if (body != null) {
                        FilterInfo data = body.data;
                        if (data != null) {
                            NewEnergyFilterActivity.setFilterInfo(NewEnergyFilterActivity.this, data);
                            // Rebuilds with whatever groups have arrived so far; if the groups
                            // response comes later, it rebuilds again with both parts.
                            NewEnergyFilterActivity.rebuildItems(NewEnergyFilterActivity.this);
                        }
                    }
                }
            }
        });
        Object api2 = ApiFactory.create(BaojiaApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api2, "CLData.create(BaojiaApi::class.java)");
        ((BaojiaApi) api2).getNewEnergySeriesAllList().enqueue((Callback) new Callback<ApiResponse<List<FilterGroup>>>() {
            @Override
            public void onFailure(Call<ApiResponse<List<FilterGroup>>> call, Throwable e) {
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                // Failures of either request only show a short toast; nothing is retried.
                Toast.makeText(NewEnergyFilterActivity.this, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<List<FilterGroup>>> call, Response<ApiResponse<List<FilterGroup>>> response) {
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                if (response != null) {
                    ApiResponse<List<FilterGroup>> body = response.body();
                    if (body != null) {
                        List<FilterGroup> data = body.data;
                        if (data != null) {
                            NewEnergyFilterActivity.setFilterGroups(NewEnergyFilterActivity.this, data);
                            // Same path as the filter-info callback: stores the groups, then
                            // rebuilds the list with everything received so far.
                            NewEnergyFilterActivity.rebuildItems(NewEnergyFilterActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the whole list from scratch on each call and replaces the adapter's items. Order:
     * top buttons (only when top_tab is non-null), the price range item, each RankCondition, and
     * the result button with the current count. Then, for every filter group, an optional title
     * followed by its options. Example: with filterInfo still null and two groups, one of them
     * unnamed, the list holds one title plus both groups' options.
     */
    private final void buildItems() {
        MultiTypeItems multiTypeItems = new MultiTypeItems();
        FilterInfo filterInfo = this.filterInfo;
        if (filterInfo != null) {
            List<TopTab> top_tab = filterInfo.getTop_tab();
            if (top_tab != null) {
                multiTypeItems.add(new EvTopButtonViewProvider.ButtonListItem(top_tab));
            }
            // The range item is added whenever filterInfo exists, even when there are no top tabs
            // or conditions.
            multiTypeItems.add(new EvRangeSelectViewProvider.RangeItem());
            if (filterInfo.getCondition_list() != null) {
                multiTypeItems.addAll(filterInfo.getCondition_list());
            }
            multiTypeItems.add(new EvResultButtonViewProvider.ResultItem(filterInfo.getResult_num()));
        }
        List<FilterGroup> list = this.filterGroups;
        if (list != null) {
            for (FilterGroup group : list) {
                // A group with a null or empty name gets no title row, but its options are still
                // listed.
                if (!TextUtils.isEmpty(group.getGorup_name())) {
                    multiTypeItems.add(new EvNormalTitleViewProvider.TitleItem(group.getGorup_name()));
                }
                List<FilterOption> group_list = group.getGroup_list();
                if (group_list != null) {
                    multiTypeItems.addAll(group_list);
                }
            }
        }
        SimpleMultiAdapter simpleMultiAdapter = this.simpleAdapter;
        if (simpleMultiAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }
        simpleMultiAdapter.setItems(multiTypeItems);
    }

    /**
     * Maps each item class to its provider. Three of the providers call back into this activity
     * through the local Function1 classes below.
     */
    private final void registerProviders(SimpleMultiAdapter simpleMultiAdapter) {
        // Function reference to onSelect(ConditionItem), handed to the condition provider
        final class ConditionSelectReference extends FunctionReference implements Function1 {
            ConditionSelectReference(NewEnergyFilterActivity activity) {
                super(1, activity);
            }

            /**
             * Casts the argument and forwards it, returning Unit.INSTANCE because a Function1 must
             * return an object.
             */
            @Override
            public Object invoke(Object o) {
                invoke((ConditionItem) o);
                return Unit.INSTANCE;
            }

            public final void invoke(ConditionItem conditionItem) {
                Intrinsics.checkParameterIsNotNull(conditionItem, "p1");
                NewEnergyFilterActivity.onConditionSelect((NewEnergyFilterActivity) receiver, conditionItem);
            }

            /**
             * These report a name, owner and JVM signature for the reference; invoke above does
             * not use them.
             */
            @Override
            public final String getName() {
                return "onSelect";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(NewEnergyFilterActivity.class);
            }

            @Override
            public final String getSignature() {
                return "onSelect(Lcn/branonex/baojia/model/ConditionItem;)V";
            }
        }
        // Selecting a condition reaches onConditionSelect, which refreshes the result count.
        simpleMultiAdapter.register(RankCondition.class, new EvConditonViewProvider(new ConditionSelectReference(this)));
        simpleMultiAdapter.register(FilterOption.class, new EvNormalFilterViewProvider());
        simpleMultiAdapter.register(EvNormalTitleViewProvider.TitleItem.class, new EvNormalTitleViewProvider());
        // Function reference to onRange(String), handed to the price range provider
        final class RangeReference extends FunctionReference implements Function1 {
            RangeReference(NewEnergyFilterActivity activity) {
                super(1, activity);
            }

            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String priceRange) {
                Intrinsics.checkParameterIsNotNull(priceRange, "p1");
                // Stores the new price range, which also triggers a count refresh.
                NewEnergyFilterActivity.setPriceRange((NewEnergyFilterActivity) receiver, priceRange);
            }

            @Override
            public final String getName() {
                return "onRange";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(NewEnergyFilterActivity.class);
            }

            @Override
            public final String getSignature() {
                return "onRange(Ljava/lang/String;)V";
            }
        }
        simpleMultiAdapter.register(EvRangeSelectViewProvider.RangeItem.class, new EvRangeSelectViewProvider(new RangeReference(this)));
        // Function reference to resultClick(View), handed to the result button provider
        final class ResultClickReference extends FunctionReference implements Function1 {
            ResultClickReference(NewEnergyFilterActivity activity) {
                super(1, activity);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View view) {
                Intrinsics.checkParameterIsNotNull(view, "p1");
                NewEnergyFilterActivity.onResultClick((NewEnergyFilterActivity) receiver, view);
            }

            @Override
            public final String getName() {
                return "resultClick";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(NewEnergyFilterActivity.class);
            }

            @Override
            public final String getSignature() {
                return "resultClick(Landroid/view/View;)V";
            }
        }
        // A click on the result button reaches openResultPage with the clicked view.
        simpleMultiAdapter.register(EvResultButtonViewProvider.ResultItem.class, new EvResultButtonViewProvider(new ResultClickReference(this)));
        simpleMultiAdapter.register(EvTopButtonViewProvider.ButtonListItem.class, new EvTopButtonViewProvider());
    }

    /**
     * Logs the click event, then opens the result page with the current parameters as JSON. This
     * is the same map that refreshResultCount sends.
     */
    private final void openResultPage(View view) {
        EventTracker.trackEventWithTag(view.getContext(), "732_xnyindexV1.1.0", "查看按钮点击");
        NewEnergyFilterResultActivity.Companion companion = NewEnergyFilterResultActivity.Companion;
        Context context = this;
        String paramsJson = GsonUtils2.toJson(buildParams());
        Intrinsics.checkExpressionValueIsNotNull((Object) paramsJson, "GsonUtils.getJsonFromMap(getParamsMpa())");
        companion.start(context, paramsJson);
    }

    private final void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
        refreshResultCount();
    }

    /**
     * The selected item itself is not read. The new count depends on the checked flags that
     * buildParams collects from filterInfo.
     */
    private final void onConditionSelect(ConditionItem conditionItem) {
        refreshResultCount();
    }

    /**
     * Sends the current parameters to the search endpoint and keeps only the result_num from the
     * reply; each call starts its own request.
     */
    private final void refreshResultCount() {
        HashMap<String, String> buildParams = buildParams();
        final int requestId = ++this.countRequestId;
        ApiFactory.create(BaojiaApi.class).getNewEnergySearchResult(buildParams).enqueue((Callback) new Callback<ApiResponse<FilterInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<FilterInfo>> call, Throwable e) {
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                Toast.makeText(NewEnergyFilterActivity.this, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<FilterInfo>> call, Response<ApiResponse<FilterInfo>> response) {
                if (ActivityUtils.isActivityDead((Activity) NewEnergyFilterActivity.this)) {
                    return;
                }
                if (response != null) {
                    ApiResponse<FilterInfo> body = response.body();
                    if (body != null) {
                        FilterInfo data = body.data;
                        if (data != null) {
                            String result_num = data.getResult_num();
                            if (requestId != NewEnergyFilterActivity.this.countRequestId) {
                                return;
                            }
                            // A null count leaves the list untouched. Otherwise the count is
                            // written into the stored filterInfo, so the result button shows it
                            // after the rebuild.
                            if (result_num != null) {
                                FilterInfo current = NewEnergyFilterActivity.getFilterInfo(NewEnergyFilterActivity.this);
                                if (current != null) {
                                    current.setResult_num(result_num);
                                }
                                // Rebuilds even when filterInfo is still null; in that case only
                                // the groups appear.
                                NewEnergyFilterActivity.rebuildItems(NewEnergyFilterActivity.this);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the query map: "price" plus one entry per condition, keyed by its condition_field and
     * holding the comma-joined values of its checked items. Example: a condition with field f and
     * items valued 2 (checked), 5 (unchecked) and 7 (checked) yields f -> "2,7".
     */
    private final HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("price", this.priceRange);
        FilterInfo filterInfo = this.filterInfo;
        if (filterInfo != null) {
            List<RankCondition> condition_list = filterInfo.getCondition_list();
            if (condition_list != null) {
                for (RankCondition condition : condition_list) {
                    StringBuffer stringBuffer = new StringBuffer();
                    List<ConditionItem> condition_list2 = condition.getCondition_list();
                    if (condition_list2 != null) {
                        for (ConditionItem item : condition_list2) {
                            // The text built so far decides whether a comma is needed: the first
                            // checked value is appended bare, and later ones get a leading comma.
                            String textSoFar = stringBuffer.toString();
                            Intrinsics.checkExpressionValueIsNotNull((Object) textSoFar, "stringBuffer.toString()");
                            if (item.isChecked()) {
                                if (TextUtils.isEmpty(textSoFar)) {
                                    stringBuffer.append(String.valueOf(item.getValue()));
                                } else {
                                    stringBuffer.append("," + item.getValue());
                                }
                            }
                        }
                    }
                    // An entry is written even when nothing is checked, as an empty string. A
                    // condition with no info or a null field is skipped, and when two conditions
                    // share a field only the later one remains.
                    ConditionInfo condition_info = condition.getCondition_info();
                    if (condition_info != null) {
                        String condition_field = condition_info.getCondition_field();
                        if (condition_field != null) {
                            params.put(condition_field, stringBuffer.toString());
                        }
                    }
                }
            }
        }
        return params;
    }
}
