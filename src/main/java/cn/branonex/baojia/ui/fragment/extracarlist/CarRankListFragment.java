/*
 * Paged ranking list for one rank type. Each load sends rankType, a page cursor and a map of query
 * parameters to BaojiaApi.getRankList. The returned cars become rows whose kind depends on the
 * rank type. The response's pos becomes the cursor for the next load. A refresh resets the cursor
 * to TAG, which bindPage treats as the first page. The parent calls setModelType to rewrite the
 * parameters and trigger a refresh. Starting a request cancels any earlier one still pending.
 */
package cn.branonex.baojia.ui.fragment.extracarlist;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.model.RankCarModel;
import cn.branonex.baojia.model.RankCommonModel;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankListAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 车型榜单
 */
public final class CarRankListFragment extends ListFragment<RankListAdapter> {

    public static final Factory Companion = new Factory(null);

    /**
     * Latest request, kept so the next request can cancel it.
     */
    private Call<ApiResponse<RankCarModel>> call;

    private String rankType = "";

    /**
     * Page cursor sent with each request. It equals TAG after a refresh and otherwise holds the
     * last response's pos. It is null before either happens, so the load started from loadData is
     * not treated as a first page.
     */
    private String position;

    /**
     * Query parameters. Entries are only added or overwritten, never removed, so a condition field
     * set once stays in later requests.
     */
    private HashMap<String, String> params;

    @Override
    public RankListAdapter getAdapter() {
        return new RankListAdapter();
    }

    /**
     * Load-more keeps the cursor from the last response.
     */
    @Override
    public void onLoadMore() {
        requestData();
    }

    @Override
    public void onRefresh() {
        // Resetting to TAG makes bindPage add the title row and mark the items as a first page.
        this.position = TAG;
        requestData();
    }

    /**
     * Reads rankType the same way the parent does, so a missing argument throws here too. It then
     * starts the first request.
     */
    @Override
    public void loadData(Bundle bundle) {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String string = arguments.getString("rankType");
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "bundle.getString(CarRankFragment.RANK_TYPE)");
                rankType = string;
            }
        }
        requestData();
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "mRecyclerView");
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.equals(rankType, "1")) {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        } else if (TextUtils.equals(rankType, "2")) {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        } else {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        }
    }

    private final void requestData() {
        // The default model_type "1" is set only when no map exists yet; a map already created by
        // setModelType is left as it is.
        if (params == null) {
            params = new HashMap<>();
            HashMap<String, String> hashMap = params;
            if (hashMap != null) {
                hashMap.put("model_type", "1");
            }
        }
        Call<ApiResponse<RankCarModel>> previousCall = this.call;
        // Cancelling keeps an older response from binding after a newer request; the cancelled
        // call's onFailure returns early on isCanceled.
        if (previousCall != null && !previousCall.isCanceled()) {
            previousCall.cancel();
        }

        call = ApiFactory.create(BaojiaApi.class).getRankList(rankType, position, params);
        Call<ApiResponse<RankCarModel>> call = this.call;
        if (call != null) {
            call.enqueue(new Callback<ApiResponse<RankCarModel>>() {
                @Override
                public void onFailure(Call<ApiResponse<RankCarModel>> call, Throwable e) {
                    if (call.isCanceled() || ActivityUtils.isActivityDead((Activity) getActivity())) {
                        return;
                    }
                    refreshComplete();
                    hideTips();
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ApiResponse<RankCarModel>> call, Response<ApiResponse<RankCarModel>> response) {
                    // Refresh and tip state are cleared before binding, even when the body or its
                    // data turns out to be null.
                    if (ActivityUtils.isActivityDead((Activity) getActivity())) {
                        return;
                    }
                    refreshComplete();
                    hideTips();
                    if (response != null) {
                        ApiResponse<RankCarModel> body = response.body();
                        if (body != null) {
                            RankCarModel data = body.data;
                            if (data != null) {
                                bindPage(data);
                            }
                        }
                    }
                }
            });
        }
    }

    private final void bindPage(RankCarModel data) {

        MultiTypeItems items = new MultiTypeItems();

        // The title row is added only on the first page and only when the description is
        // non-empty.
        if (Intrinsics.areEqual((Object) position, (Object) TAG)) {
            RankCommonModel common = data.getCommon();
            if (common != null && !TextUtils.isEmpty(common.getDesc())) {
                items.add(new RankTitleViewProvider.RankTitleItem(common.getDesc()));
            }
        }

        List<RankCarInfo> lists = data.getLists();
        if (lists != null) {
            RecyclerView recyclerView = this.recyclerView;
            Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "mRecyclerView");
            recyclerView.setVisibility(View.VISIBLE);
            // The rank type picks the row kind: "1" gives NumberItem, "2" gives PopularItem, and
            // any other value, such as "3", gives SafeItem.
            if (TextUtils.equals("1", rankType)) {
                for (RankCarInfo info : lists) {
                    items.add(new CarItemNumberViewProvider.NumberItem(info, 0));
                }
            } else if (TextUtils.equals("2", rankType)) {
                for (RankCarInfo info : lists) {
                    items.add(new CarItemPopularViewProvider.PopularItem(info));
                }
            } else {
                for (RankCarInfo info : lists) {
                    items.add(new CarItemSafeViewProvider.SafeItem(info));
                }
            }
            // The boolean passed is true only when the cursor is TAG.
            setPagedItems(items, Intrinsics.areEqual((Object) position, (Object) TAG), 20);
        } else {
            // When there is no list, the recycler is hidden only on the first page; showState gets
            // the same first-page flag.
            if (Intrinsics.areEqual((Object) position, (Object) TAG)) {
                RecyclerView recyclerView = this.recyclerView;
                Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "mRecyclerView");
                recyclerView.setVisibility(View.GONE);
            }
            showState(Intrinsics.areEqual((Object) position, (Object) TAG), "", "");
        }
        // The cursor moves only when pos is non-null. If a response omits pos, the next load-more
        // sends the same cursor again.
        if (data != null) {
            String pos = data.getPos();
            if (pos != null) {
                this.position = pos;
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final CarRankListFragment newInstance(String rankType) {
            Intrinsics.checkParameterIsNotNull(rankType, "rankType");
            CarRankListFragment fragment = new CarRankListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankType", rankType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Sets model_type, then adds field-to-value entries for each condition that has a current
     * selection with a value and a condition field. Example: model type "2" and one condition with
     * field "price" whose selected value is "10-15" give {model_type=2, price=10-15}. Conditions
     * with no selection keep any earlier entry. The map is always replaced from the first page.
     */
    public final void setModelType(List<RankCondition> conditions, String modelType) {
        Intrinsics.checkParameterIsNotNull(modelType, "model_type");
        if (params == null) {
            params = new HashMap<>();
        }
        HashMap<String, String> hashMap = params;
        if (hashMap != null) {
            hashMap.put("model_type", modelType);
            if (conditions != null) {
                for (RankCondition condition : conditions) {
                    ConditionItem currentSelect = condition.getCurrentSelect();
                    if (currentSelect != null) {
                        String value = currentSelect.getValue();
                        if (value != null) {
                            ConditionInfo conditionInfo = condition.getCondition_info();
                            if (conditionInfo != null) {
                                String conditionField = conditionInfo.getCondition_field();
                                if (conditionField != null) {
                                    hashMap.put(conditionField, value);
                                }
                            }
                        }
                    }
                }
            }
        }
        onRefresh();
    }
}
