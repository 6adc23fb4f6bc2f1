/*
 * Shows a car filter screen with a condition bar on top, a FilterListFragment in the fl_list
 * container, and a button that opens MoreFilterConditionActivity. onCreate decodes the optional
 * "params" extra from JSON into a string map, then runs initViews before bindViewModel, because
 * the observers write into conditionView and throw if it is still unset. The view model's
 * carFilterData fills rankConditions and the bar's main conditions, while its conditionData fills
 * extraConditions and the bar's extra conditions. A change of selection in the bar drops the
 * decoded params and refreshes the list fragment, and public getters expose the params and both
 * lists.
 */
package cn.branonex.baojia.ui.filtercar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.filtercar.widget.ConditionFilterCarView;
import cn.branonex.baojia.viewmodel.CarFilterViewModel;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public final class FilterCarActivity extends BaseActionBarActivity {
    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes;
     * assigned in onCreate and read by each bind step and by onDestroy.
     */
    private CarFilterViewModel viewModel;
    /**
     * Decoded from the "params" extra; stays null when the extra is absent and is set back to null
     * by clearParams.
     */
    private Map<String, String> params;
    private ConditionFilterCarView conditionView;
    private FrameLayout listContainer;
    private ImageView moreView;
    /**
     * Filled from the data list of carFilterData; null until a non-null result with a non-null
     * list arrives.
     */
    private List<RankCondition> rankConditions;
    /**
     * Filled from the conditionData list; null until that LiveData emits a non-null list.
     */
    private List<RankCondition> extraConditions;

    /**
     * Static accessor used by the inner observers, callback and click listener; throws
     * UninitializedPropertyAccessException if called before initViews has assigned the view.
     */
    public static final ConditionFilterCarView getConditionView(FilterCarActivity activity) {
        ConditionFilterCarView view = activity.conditionView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("conditionView");
        }

        return view;
    }

    public static final void setRankConditions(FilterCarActivity activity, List list) {
        activity.rankConditions = list;
    }

    /**
     * Same guard for the list fragment, which initViews creates and attaches.
     */
    public static final FilterListFragment getListFragment(FilterCarActivity activity) {
        FilterListFragment fragment = activity.listFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
        }

        return fragment;
    }

    public static final void setExtraConditions(FilterCarActivity activity, List list) {
        activity.extraConditions = list;
    }

    private FilterListFragment listFragment;
    /**
     * Holds the start helper, so callers can launch the screen through Companion.start or the
     * static start below.
     */
    public static final FilterCarActivity.Starter Companion = new FilterCarActivity.Starter((DefaultConstructorMarker) null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bj_activity_filter_car_list);
        ViewModel model = ViewModelProviders.of((FragmentActivity) this).get(CarFilterViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…terViewModel::class.java)");
        this.viewModel = (CarFilterViewModel) model;
        // getStringExtra returns null when the extra was not given, in which case params stays
        // null.
        String paramsJson = this.getIntent().getStringExtra("params");
        if (paramsJson != null) {
            // Gson decodes a JSON object into a Map<String, String> using the type token;
            // malformed JSON makes fromJson throw JsonSyntaxException, and the literal JSON null
            // yields a null map. Example: {"brand":"12"} gives a one-entry map from brand to 12.
            this.params = (Map) (new Gson()).fromJson(paramsJson, (new FilterCarActivity$Companion()).getType());
        }

        // Views come first because the observers attached next write into conditionView.
        this.initViews();
        this.bindViewModel();
    }

    private final void bindViewModel() {
        CarFilterViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        // Both loads are requested before the observers are attached; LiveData hands its latest
        // value to an observer once this activity is at least started, so a value set in between
        // is still delivered.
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

        LiveData<CarFilterData> carFilterData = model.getCarFilterData();
        LifecycleOwner owner = (LifecycleOwner) this;
        carFilterData.observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object value) {
                this.applyData((CarFilterData) value);
            }

            public final void applyData(CarFilterData result) {
                // A null result, or a result whose data list is null, leaves the previous
                // conditions in place.
                if (result != null) {
                    List<RankCondition> data = result.data;
                    if (data != null) {
                        FilterCarActivity.setRankConditions(FilterCarActivity.this, data);
                        FilterCarActivity.getConditionView(FilterCarActivity.this).setConditions(data);
                    }
                }

            }
        }));
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        model.getConditionData().observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object value) {
                this.applyList((List) value);
            }

            public final void applyList(List<RankCondition> list) {
                // A null list is ignored and the bar keeps its previous extra conditions.
                if (list != null) {
                    FilterCarActivity.setExtraConditions(FilterCarActivity.this, list);
                    ConditionFilterCarView view = FilterCarActivity.getConditionView(FilterCarActivity.this);
                    Intrinsics.checkExpressionValueIsNotNull(list, "");
                    view.setExtraCondition(list);
                }

            }
        }));
    }

    private final void initViews() {
        View view = this.findViewById(R.id.cfv);
        Intrinsics.checkExpressionValueIsNotNull(view, "");
        this.conditionView = (ConditionFilterCarView) view;
        view = this.findViewById(R.id.fl_list);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.fl_list)");
        this.listContainer = (FrameLayout) view;
        view = this.findViewById(R.id.iv_img);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.iv_img)");
        this.moreView = (ImageView) view;
        // The condition bar gets the fl_condition frame as its content view; the not-null check
        // throws if the layout has no view with that id.
        FrameLayout conditionContentView = (FrameLayout) this.findViewById(R.id.fl_condition);
        ConditionFilterCarView filterView = this.conditionView;
        if (filterView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("conditionView");
        }

        Intrinsics.checkExpressionValueIsNotNull(conditionContentView, "conditionContentView");
        filterView.setConditionContentView(conditionContentView);
        filterView = this.conditionView;
        if (filterView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("conditionView");
        }

        // Drops the initial params and reloads the list when the selection changes.
        final class CheckedCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                this.onChecked();
                return Unit.INSTANCE;
            }

            /**
             * Params are cleared before onRefresh, so getFilterParams already returns null while
             * the refresh runs.
             */
            public final void onChecked() {
                FilterCarActivity.this.clearParams();
                FilterCarActivity.getListFragment(FilterCarActivity.this).onRefresh();
            }

            CheckedCallback() {
                super(0);
            }
        }

        filterView.setCheckedCallBack((Function0) (new CheckedCallback()));
        this.listFragment = FilterListFragment.Companion.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        int listId = R.id.fl_list;
        FilterListFragment fragment = this.listFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
        }

        // commitNowAllowingStateLoss attaches the fragment synchronously, so it is in place before
        // any callback can reach it, and it does not throw if state was already saved.
        transaction.replace(listId, (Fragment) fragment).commitNowAllowingStateLoss();
        ImageView more = this.moreView;
        if (more == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moreView");
        }

        more.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The bar's current selection is cleared before the full condition screen opens.
                FilterCarActivity.getConditionView(FilterCarActivity.this).clearSelection();
                FilterCarActivity activity = FilterCarActivity.this;
                Intrinsics.checkExpressionValueIsNotNull(view, "");
                Context context = view.getContext();
                activity.startActivity(new Intent(context, MoreFilterConditionActivity.class));
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Empties the title of the toolbar inherited from BaseActionBarActivity on every start.
        this.toolbar.setTitle((CharSequence) "");
    }

    public final List<RankCondition> getRankConditions() {
        return this.rankConditions;
    }

    public final List<RankCondition> getExtraConditions() {
        return this.extraConditions;
    }

    /**
     * Returns null when no params were passed or after clearParams.
     */
    public final Map<String, String> getFilterParams() {
        return this.params;
    }

    public final void clearParams() {
        this.params = (Map) null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarFilterViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carFilterViewModel");
        }

        // Runs on every destroy, including destruction for a configuration change.
        model.refreshFilter();
    }

    public static final void start(Context context, String params) {
        Companion.start(context, params);
    }

    public static final class Starter {
        private Starter() {
        }

        public Starter(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * The JSON string is passed through unchanged; a null params string gives a null extra,
         * which onCreate treats as no params.
         */
        public final void start(Context context, String params) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, FilterCarActivity.class);
            intent.putExtra("params", params);
            context.startActivity(intent);
        }
    }
}
