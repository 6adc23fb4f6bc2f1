/*
 * Shows search results for a set of filters in a two-column staggered grid. The filters arrive as
 * a JSON string in the arguments. On every request that string is parsed again into filterParams,
 * which then gets the rank type, a fixed is_show_data flag and the page cursor added before it is
 * posted to searchEnergyLists. Paging works as in the rank list: onRefresh resets pagePos to TAG,
 * bindList turns each response into FilterItem rows, and the response's pos becomes the next
 * cursor. Callbacks do nothing once the host activity is dead.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.RankCarModel;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.model.RankCommonModel;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterResultListAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider;
import cn.branonex.baojia.utils.ActivityUtils;
import cn.branonex.baojia.utils.GsonUtils2;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.cllistfragment.ListFragment;
import com.dratetia.support.network.ApiFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EvFilterResultListFragment extends ListFragment<EvFilterResultListAdapter> {
    public static final EvFilterResultListFragment.Companion Companion = new EvFilterResultListFragment.Companion(null);

    /**
     * Sent as the type entry of each request and used in onResume to choose the tracked event.
     */
    private String rankType = "";
    /**
     * Null until the first response; after a refresh it is TAG, which marks the first page.
     */
    private String pagePos;
    /**
     * Request map, rebuilt from paramsResult on each load whenever that string is present.
     */
    private HashMap<String, String> filterParams;
    private String paramsResult;

    /**
     * Two columns with vertical scrolling, so rows of different heights pack into a staggered
     * grid.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return (RecyclerView.LayoutManager) (new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public EvFilterResultListAdapter getAdapter() {
        return new EvFilterResultListAdapter();
    }

    @Override
    public void onRefresh() {
        // Resetting to TAG makes the next reply count as the first page in bindList.
        pagePos = TAG;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Reads rankType, which must be present or the not-null check throws, and paramsResult, which
     * may be absent. It then starts the first request with pagePos null.
     */
    @Override
    public void loadData(Bundle bundle) {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String type = arguments.getString("rankType");
                Intrinsics.checkNotNullExpressionValue(type, "bundle.getString(RANK_TYPE)");
                rankType = type;
                paramsResult = arguments.getString("paramsResult");
            }
        }

        loadData();
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mRecyclerView");
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rank type "1" gets its own event; all other types share one.
        if (TextUtils.equals("1", rankType)) {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        } else {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        }
    }

    private void loadData() {
        // Parsing again on every call throws away the entries the previous call put in the map;
        // the lines below add them back.
        String paramsJson = paramsResult;
        if (paramsJson != null) {
            filterParams = GsonUtils2.fromJson(paramsJson);
        }

        // Falls back to an empty map when there is no JSON or when parsing yields null.
        if (filterParams == null) {
            filterParams = new HashMap();
        }

        HashMap map = filterParams;
        if (map != null) {
            // type and is_show_data are written after parsing, so these keys from the JSON are
            // always overwritten.
            map.put("type", rankType);
        }

        map = filterParams;
        if (map != null) {
            map.put("is_show_data", "1");
            // With pagePos null the page key is removed. For example, rankType "1", no cursor and
            // JSON holding one key k give {k, type=1, is_show_data=1}; after a reply with pos p,
            // the next load adds page=p.
            if (pagePos != null) {
                map.put("page", pagePos);
            } else {
                map.remove("page");
            }
        }
        BaojiaApi api = ApiFactory.create(BaojiaApi.class);
        HashMap requestMap = filterParams;

        api.searchEnergyLists((Map) requestMap).enqueue(new Callback<ApiResponse<RankCarModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<RankCarModel>> call, Response<ApiResponse<RankCarModel>> response) {
                // Once the activity is gone there is no view work. Otherwise the indicators are
                // stopped before the body is checked, so an empty reply still ends loading.
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    refreshComplete();
                    finishLoading(EvFilterResultListFragment.this);
                    if (response != null) {
                        ApiResponse<RankCarModel> bean = response.body();
                        if (bean != null) {
                            RankCarModel data = bean.data;
                            if (data != null) {
                                // Only non-null data is bound; anything else leaves the grid and
                                // pagePos unchanged.
                                onDataLoaded(EvFilterResultListFragment.this, data);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RankCarModel>> call, Throwable t) {
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    refreshComplete();
                    finishLoading(EvFilterResultListFragment.this);
                    // A failed call shows a short toast and keeps the current items and cursor.
                    Toast.makeText((Context) getActivity(), (CharSequence) "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Unlike the rank list, every entry becomes a FilterItem whatever the rank type; the optional
     * title row is still added on the first page.
     */
    private void bindList(RankCarModel model) {
        MultiTypeItems items = new MultiTypeItems();
        if (Intrinsics.areEqual(pagePos, TAG)) {
            RankCommonModel common = model.getCommon();
            if (common != null && !TextUtils.isEmpty(common.getDesc())) {
                items.add(new RankTitleViewProvider.RankTitleItem(common.getDesc()));
            }
        }

        List lists = model.getLists();
        if (lists != null) {
            Intrinsics.checkNotNullExpressionValue(recyclerView, "mRecyclerView");
            recyclerView.setVisibility(View.VISIBLE);
            Iterator iterator = lists.iterator();

            while(iterator.hasNext()) {
                RankCarInfo info = (RankCarInfo)iterator.next();
                items.add(new EvFilterItemViewProvider.FilterItem(info));
            }

            this.setPagedItems(items, Intrinsics.areEqual(pagePos, TAG), 20);
        } else {
            // A null list hides the grid only on the first page, then shows the state view with
            // the same first-page flag.
            if (Intrinsics.areEqual(pagePos, TAG)) {
                Intrinsics.checkNotNullExpressionValue(recyclerView, "mRecyclerView");
                recyclerView.setVisibility(View.GONE);
            }

            this.showState(Intrinsics.areEqual(pagePos, TAG), "", "");
        }

        // A null pos leaves the cursor as it was, so the next load-more sends the same page key.
        if (model != null) {
            String it = model.getPos();
            if (it != null) {
                pagePos = it;
            }
        }
    }

    public static final void finishLoading(EvFilterResultListFragment fragment) {
        fragment.hideTips();
    }

    public static final void onDataLoaded(EvFilterResultListFragment fragment, RankCarModel model) {
        fragment.bindList(model);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * params is the filter JSON. Both values go under the keys that loadData(Bundle) reads
         * back.
         */
        public final EvFilterResultListFragment newInstance(String rankType, String params) {
            Intrinsics.checkNotNullParameter(rankType, "rankType");
            Intrinsics.checkNotNullParameter(params, "params");
            EvFilterResultListFragment fragment = new EvFilterResultListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankType", rankType);
            bundle.putString("paramsResult", params);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
