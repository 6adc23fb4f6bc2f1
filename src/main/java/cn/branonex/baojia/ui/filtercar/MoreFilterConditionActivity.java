/*
 * Shows every filter condition as a row in a vertical list, keeping two flags per ConditionItem:
 * preChecked holds the pending choice and checked the committed one, and only the confirm button
 * copies preChecked into checked. The view model's conditionData supplies the rows
 * (rankConditions) and its carFilterData supplies extraConditions; the confirm button item
 * receives both lists. Each observer stores its list and rebuilds the whole item list. Confirming
 * commits the pending state, posts a ConditionChangedEvent on the default EventBus and closes, and
 * finish resets preChecked to checked so choices not confirmed are dropped.
 */
package cn.branonex.baojia.ui.filtercar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.bean.ConditionChangedEvent;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.filtercar.provider.MoreConditonViewProvider;
import cn.branonex.baojia.ui.filtercar.provider.ResultButtonViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;
import cn.branonex.baojia.viewmodel.CarFilterViewModel;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.List;

public final class MoreFilterConditionActivity extends BaseActionBarActivity {
    private CarFilterViewModel viewModel;
    private RecyclerView recyclerView;
    private SimpleMultiAdapter adapter;
    /**
     * Kept as a field so onSelect can refresh the button; assigned in registerProviders, before
     * any item is set on the adapter.
     */
    private ResultButtonViewProvider buttonProvider;
    /**
     * Rows of the list, taken from conditionData; null until that LiveData first emits.
     */
    private List<RankCondition> rankConditions;
    /**
     * Taken from the data list of carFilterData; the confirm button item is added only while this
     * is non-null.
     */
    private List<RankCondition> extraConditions;

    /**
     * Static bridges let the inner observers and function references reach the private buildItems,
     * onSelect and onClick.
     */
    public static final void rebuildItems(MoreFilterConditionActivity activity) {
        activity.buildItems();
    }

    public final void setExtraConditions(List<RankCondition> list) {
        this.extraConditions = list;
    }

    public final void setRankConditions(List<RankCondition> list) {
        this.rankConditions = list;
    }

    public static final void onConditionSelected(MoreFilterConditionActivity activity, RankCondition condition, ConditionItem item) {
        activity.onSelect(condition, item);
    }

    public static final void onConfirm(MoreFilterConditionActivity activity) {
        activity.onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bj_activity_more_filter_condition);
        ViewModel model = ViewModelProviders.of((FragmentActivity) this).get(CarFilterViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…terViewModel::class.java)");
        this.viewModel = (CarFilterViewModel) model;
        // initViews also starts observing, so it must run after viewModel is assigned.
        this.initViews();
    }

    private final void initViews() {
        ((ImageView) this.findViewById(R.id.iv_close)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Closing here goes through the overridden finish, which discards any choices not
                // confirmed.
                MoreFilterConditionActivity.this.finish();
            }
        }));
        View view = this.findViewById(R.id.rec_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.rec_view)");
        this.recyclerView = (RecyclerView) view;
        // Orientation 1 is vertical, with no reversed layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager((Context) this, 1, false);
        RecyclerView recView = this.recyclerView;
        if (recView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recView");
        }

        recView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        this.adapter = new SimpleMultiAdapter();
        SimpleMultiAdapter simpleAdapter = this.adapter;
        if (simpleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }

        // Providers are registered before the adapter is attached and before observing, so the
        // first setItems finds a provider for each item type.
        this.registerProviders(simpleAdapter);
        recView = this.recyclerView;
        if (recView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recView");
        }

        simpleAdapter = this.adapter;
        if (simpleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }

        recView.setAdapter((RecyclerView.Adapter) simpleAdapter);
        // Observing comes last because the observers call buildItems, which needs the adapter
        // assigned above.
        this.observeViewModel();
    }

    private final void observeViewModel() {
        CarFilterViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        // This activity requests both loads on its own view model instance, since
        // ViewModelProviders.of scopes it to this activity.
        model.triggerConditions();
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        model.triggerFilterData();
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        LiveData<List<RankCondition>> conditionData = model.getConditionData();
        LifecycleOwner owner = (LifecycleOwner) this;
        conditionData.observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object value) {
                this.applyList((List) value);
            }

            public final void applyList(List<RankCondition> list) {
                // A null list skips the sync but is still stored below, so the rebuild shows no
                // rows.
                if (list != null) {
                    Intrinsics.checkExpressionValueIsNotNull(list, "");
                    // Pending selection starts from the committed one.
                    for (RankCondition condition : list) {
                        List<ConditionItem> conditionList = condition.getCondition_list();
                        if (conditionList != null) {
                            for (ConditionItem it : conditionList) {
                                it.setPreChecked(it.isChecked());
                            }
                        }
                    }
                }

                MoreFilterConditionActivity.this.setRankConditions(list);
                MoreFilterConditionActivity.rebuildItems(MoreFilterConditionActivity.this);
            }
        }));
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        model.getCarFilterData().observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object value) {
                this.applyData((CarFilterData) value);
            }

            public final void applyData(CarFilterData result) {
                // A null result, or a result with a null data list, clears extraConditions and the
                // rebuild then leaves out the confirm button.
                MoreFilterConditionActivity.this.setExtraConditions(result != null ? result.data : null);
                MoreFilterConditionActivity.rebuildItems(MoreFilterConditionActivity.this);
            }
        }));
    }

    private final void buildItems() {
        // Rebuilt from scratch on each call: one row per rank condition in list order, then at
        // most one button item at the end. Example: three conditions and a loaded extra list give
        // four items; before carFilterData arrives the same three conditions give three items and
        // no button.
        MultiTypeItems items = new MultiTypeItems();
        List<RankCondition> conditions = this.rankConditions;
        if (conditions != null) {
            items.addAll((Collection) conditions);
        }

        if (this.extraConditions != null) {
            // The button item is handed both current lists, and a null rankConditions is passed
            // along as null.
            items.add(new ResultButtonViewProvider.ButtonItem(this.extraConditions, this.rankConditions));
        }

        SimpleMultiAdapter simpleAdapter = this.adapter;
        if (simpleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simpleAdapter");
        }

        simpleAdapter.setItems(items);
    }

    private final void registerProviders(SimpleMultiAdapter adapter) {
        MoreFilterConditionActivity activity = this;

        // Bound reference to onClick().
        final class OnClickReference extends FunctionReference implements Function0 {
            @Override
            public Object invoke() {
                // Runs onClick on the bound activity through the static bridge and returns Unit,
                // as a Function0 must.
                this.confirm();
                return Unit.INSTANCE;
            }

            public final void confirm() {
                MoreFilterConditionActivity.onConfirm((MoreFilterConditionActivity) receiver);
            }

            /**
             * Arity 0 with the activity as bound receiver; getName, getOwner and getSignature
             * describe onClick for Kotlin reflection and toString.
             */
            OnClickReference(MoreFilterConditionActivity target) {
                super(0, target);
            }

            @Override
            public final String getName() {
                return "onClick";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(MoreFilterConditionActivity.class);
            }

            @Override
            public final String getSignature() {
                return "onClick()V";
            }
        }

        // The button provider is given the reference to onClick and is kept for the refresh in
        // onSelect.
        this.buttonProvider = new ResultButtonViewProvider((Function0) (new OnClickReference(activity)));

        // Bound reference to onSelect(RankCondition, ConditionItem).
        final class OnSelectReference extends FunctionReference implements Function2 {
            @Override
            public Object invoke(Object first, Object second) {
                // Casts the two arguments and forwards them; the null checks in select throw
                // before onSelect can run without a condition or an item.
                this.select((RankCondition) first, (ConditionItem) second);
                return Unit.INSTANCE;
            }

            public final void select(RankCondition rankCondition, ConditionItem conditionItem) {
                Intrinsics.checkParameterIsNotNull(rankCondition, "");
                Intrinsics.checkParameterIsNotNull(conditionItem, "");
                MoreFilterConditionActivity.onConditionSelected((MoreFilterConditionActivity) receiver, rankCondition, conditionItem);
            }

            OnSelectReference(MoreFilterConditionActivity target) {
                // Arity 2, bound to the activity like the onClick reference.
                super(2, target);
            }

            @Override
            public final String getName() {
                return "onSelect";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(MoreFilterConditionActivity.class);
            }

            @Override
            public final String getSignature() {
                return "onSelect(Lcn/branonex/baojia/model/RankCondition;Lcn/branonex/baojia/model/ConditionItem;)V";
            }
        }

        // RankCondition rows are drawn by MoreConditonViewProvider, which receives the onSelect
        // reference.
        adapter.register(RankCondition.class, (ItemViewProvider) (new MoreConditonViewProvider((Function2) (new OnSelectReference(activity)))));
        ResultButtonViewProvider provider = this.buttonProvider;
        if (provider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonProvider");
        }

        // ButtonItem entries use the same provider instance that onSelect refreshes.
        adapter.register(ResultButtonViewProvider.ButtonItem.class, (ItemViewProvider) provider);
    }

    /**
     * Records an analytics tag built as condition name, underscore, item name, then refreshes the
     * button provider. Example: a condition named Price and an item named 10-20 give Price_10-20;
     * a condition with no info gives null_10-20, because StringBuilder appends a null String as
     * the text null.
     */
    private final void onSelect(RankCondition condition, ConditionItem item) {
        Context context = (Context) this;
        StringBuilder builder = (new StringBuilder()).append("");
        ConditionInfo conditionInfo = condition.getCondition_info();
        EventTracker.trackEventWithTag(context, "", builder.append(conditionInfo != null ? conditionInfo.getCondition_name() : null).append('_').append(item.getName()).toString());
        ResultButtonViewProvider provider = this.buttonProvider;
        if (provider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonProvider");
        }

        provider.refresh();
    }

    /**
     * The commit must come before finish: finish copies checked back into preChecked, so the other
     * order would drop the pending choices.
     */
    private final void onClick() {
        List<RankCondition> conditions = this.rankConditions;
        if (conditions != null) {
            // Commit the pending selection.
            for (RankCondition condition : conditions) {
                List<ConditionItem> conditionList = condition.getCondition_list();
                if (conditionList != null) {
                    for (ConditionItem it : conditionList) {
                        it.setChecked(it.isPreChecked());
                    }
                }
            }
        }

        // Posted after the commit, so the checked flags are already final when the event goes out.
        EventBus.getDefault().post(new ConditionChangedEvent(1));
        this.finish();
    }

    @Override
    public void finish() {
        // super.finish only asks for the activity to close, so the reset below still runs; after
        // onClick both flags already match and nothing changes, while after the close button or
        // back it drops choices not confirmed.
        super.finish();
        List<RankCondition> conditions = this.rankConditions;
        if (conditions != null) {
            // Reset the pending selection to the committed one.
            for (RankCondition condition : conditions) {
                List<ConditionItem> conditionList = condition.getCondition_list();
                if (conditionList != null) {
                    for (ConditionItem it : conditionList) {
                        it.setPreChecked(it.isChecked());
                    }
                }
            }
        }

    }
}
