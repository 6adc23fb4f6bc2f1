/*
 * Shows one ranking screen. It reads a rank type from its arguments, builds a layout with a
 * condition bar, a car-type selector and a list area, and places a child CarRankListFragment in
 * that list area. It then fetches the filter conditions for the rank type from BaojiaApi and gives
 * them to the condition bar. When the user picks a car type or a condition, the current model type
 * and the stored conditions are passed to the child list, which rebuilds its query and reloads.
 * The layout is inflated once and reused by later onCreateView calls.
 */
package cn.branonex.baojia.ui.fragment.extracarlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.ClBaseFragment;
import cn.branonex.baojia.ui.fragment.extracarlist.widget.CarTypeConditionView;
import cn.branonex.baojia.ui.fragment.extracarlist.widget.ConditionView;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.support.network.ApiFactory;

import java.util.List;

/**
 * 车型单个榜单
 */
public final class CarRankFragment extends ClBaseFragment {

    /**
     * Single holder of newInstance, built with a null marker because that is the only public
     * constructor.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * Root view from the first successful inflation; later onCreateView calls return this same
     * tree instead of inflating again.
     */
    private View mainView;

    private FrameLayout listContainer;

    private ConditionView conditionView;

    private CarTypeConditionView carTypeView;

    //榜单类型
    private String rankType = "";//1、上牌数 2、最受欢迎 3、安全性能

    /**
     * Value sent to the list as model_type; starts at "1" and is replaced by whatever the car-type
     * selector reports.
     */
    private String modelType = "1";

    private CarRankListFragment listFragment;

    /**
     * Conditions from the last successful condition request; null until it arrives, so selections
     * made before then pass null and only model_type changes.
     */
    private List<RankCondition> conditions;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerView, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Inflates only when nothing is cached and a container exists; with a null container and
        // no cached view, mainView stays null and the check below throws.
        if (mainView == null && containerView != null) {
            View inflate = layoutInflater.inflate(R.layout.bj_fragment_mulitlist_rank, null);
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "inflater.inflate(R.layou\u2026ent_mulitlist_rank, null)");
            mainView = inflate;
            initViews();
        }
        View view = mainView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        return view;
    }

    /**
     * Order matters: rankType must be read before the child list and the condition request use it,
     * and the child must exist before either selection callback can call loadRankList.
     */
    private final void initViews() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // getString returns null when the argument is absent, and the next check then
                // throws, so this fragment must be created through Factory.newInstance.
                String string = arguments.getString("rankType");
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "bundle.getString(RANK_TYPE)");
                rankType = string;
            }
        }
        View view = mainView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        FrameLayout conditionContentView = (FrameLayout) view.findViewById(R.id.fl_condition);
        View mainView2 = mainView;
        if (mainView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        View foundConditionView = mainView2.findViewById(R.id.cdv);
        Intrinsics.checkExpressionValueIsNotNull((Object) foundConditionView, "mainView.findViewById<ConditionView>(R.id.cdv)");
        conditionView = (ConditionView) foundConditionView;

        View mainView3 = mainView;
        if (mainView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        View foundCarTypeView = mainView3.findViewById(R.id.ct_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) foundCarTypeView, "mainView.findViewById(R.id.ct_view)");
        carTypeView = (CarTypeConditionView) foundCarTypeView;

        View mainView4 = mainView;
        if (mainView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        View foundListContainer = mainView4.findViewById(R.id.fl_list);
        Intrinsics.checkExpressionValueIsNotNull((Object) foundListContainer, "mainView.findViewById(R.id.fl_list)");
        listContainer = (FrameLayout) foundListContainer;

        ConditionView cdView = conditionView;
        if (cdView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cdView");
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) conditionContentView, "conditionContentView");
        // The condition bar is handed the fl_condition frame from the same layout.
        cdView.setConditionContentView(conditionContentView);
        // The child list is created with the same rankType, so both fragments query the same
        // ranking.
        listFragment = CarRankListFragment.Companion.newInstance(rankType);

        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
        int i = R.id.fl_list;
        CarRankListFragment carRankListFragment = listFragment;
        if (carRankListFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
        }
        // commitNowAllowingStateLoss runs the transaction at once, so the child is attached before
        // any callback reaches it, and it does not throw if state was already saved.
        childFragmentTransaction.replace(i, carRankListFragment).commitNowAllowingStateLoss();

        // The request is asynchronous, so both callbacks below are registered before its response
        // can be handled.
        loadRankData();

        CarTypeConditionView carTypeConditionView2 = carTypeView;
        if (carTypeConditionView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cdTypeView");
        }
        carTypeConditionView2.setRankType(rankType);

        CarTypeConditionView carTypeConditionView3 = carTypeView;
        if (carTypeConditionView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cdTypeView");
        }
        // Picking a car type stores it and reloads the list with the current conditions.
        carTypeConditionView3.setCheckedCallBack(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String n) {
                onTypeChecked(n);
                return Unit.INSTANCE;
            }

            public final void onTypeChecked(String n) {
                Intrinsics.checkParameterIsNotNull(n, "");
                modelType = n;
                loadRankList();

            }
        });

        // Picking a condition logs an event labelled with the category followed by the item's
        // name, then reloads the list.
        cdView.setCheckedCallBack(new Function2<ConditionItem, String, Unit>() {
            @Override
            public Unit invoke(ConditionItem conditionItem, String s) {
                onConditionChecked(conditionItem, s);
                return Unit.INSTANCE;
            }

            public final void onConditionChecked(ConditionItem n, String category) {
                Intrinsics.checkParameterIsNotNull(n, "");
                if (TextUtils.equals(rankType, "1")) {
                    EventTracker.trackEventWithTag(getActivity(), "", category + "" + n.getName());
                } else if (TextUtils.equals(rankType, "2")) {
                    EventTracker.trackEventWithTag(getActivity(), "", category + "" + n.getName());
                } else {
                    EventTracker.trackEventWithTag(getActivity(), "", category + "" + n.getName());
                }
                loadRankList();

            }
        });

    }

    /**
     * The child merges these into its query parameters and refreshes from the first page.
     */
    private void loadRankList() {
        CarRankListFragment carRankListFragment = listFragment;
        if (carRankListFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
        }
        carRankListFragment.setModelType(conditions, modelType);
    }

    /**
     * Fetches the condition groups for rankType. A failure leaves the condition bar empty and
     * conditions null, and a response is ignored once the activity is gone.
     */
    private void loadRankData() {
        ApiFactory.create(BaojiaApi.class).getRankCondition(rankType)
                .enqueue((Callback) new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable e) {
                        if (ActivityUtils.isActivityDead((Activity) getActivity())) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (ActivityUtils.isActivityDead((Activity) getActivity())) {
                            return;
                        }
                        if (response != null) {
                            ApiResponse body = (ApiResponse) response.body();
                            if (body != null) {
                                List<RankCondition> data = (List) body.data;
                                if (data != null) {
                                    // Stored before the bar is filled, so any selection made in
                                    // the bar already sends this list to the child.
                                    conditions = data;
                                    ConditionView cdView = conditionView;
                                    if (cdView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cdView");
                                    }
                                    cdView.addConditions(data);
                                }
                            }
                        }
                    }
                });
    }

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores rankType under the "rankType" key, which initViews reads back; the child list
         * uses the same key.
         */
        public final CarRankFragment newInstance(String rankType) {
            Intrinsics.checkParameterIsNotNull(rankType, "rankType");
            CarRankFragment fragment = new CarRankFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankType", rankType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
