/*
 * Loads a paged car ranking for the rank type given in the fragment arguments and renders it with
 * RankListAdapter. loadData(Bundle) reads the type and starts the first request. onRefresh resets
 * the page cursor pagePos to TAG, and onLoadMore reuses the cursor as it stands. Each response
 * goes through onDataLoaded to bindList, which builds the rows, hands them to setPagedItems and
 * keeps the next cursor from the response. Callbacks do nothing once the host activity is dead.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.RankCarModel;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.model.RankCommonModel;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankListAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.cllistfragment.ListFragment;
import com.dratetia.support.network.ApiFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EvCarRankListFragment extends ListFragment<RankListAdapter> {
    public static final EvCarRankListFragment.Companion Companion = new EvCarRankListFragment.Companion(null);

    /**
     * Sent with every request; it also picks the row style in bindList and the tracked event in
     * onResume.
     */
    private String rankType = "";
    /**
     * Paging cursor. It is null before the first response, TAG after a refresh (which marks the
     * first page), and otherwise the pos value of the last response.
     */
    private String pagePos;

    /**
     * Created on the first request and reused for every later one.
     */
    private HashMap<String, String> requestParams;

    @Override
    public RankListAdapter getAdapter() {
        return new RankListAdapter();
    }

    @Override
    public void onRefresh() {
        // Setting TAG first makes bindList treat the reply as the first page: it adds the title
        // row and passes true as the first-page flag to setPagedItems.
        pagePos = TAG;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Sends the pos value kept from the previous response, unchanged.
        loadData();
    }

    /**
     * Starts the initial load. It throws if the arguments hold no rankType string, because the
     * not-null check fails. The first request goes out with pagePos still null.
     */
    @Override
    public void loadData(Bundle bundle) {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                String type = arguments.getString("rankType");
                Intrinsics.checkNotNullExpressionValue(type, "bundle.getString(CarRankFragment.RANK_TYPE)");
                rankType = type;
            }
        }

        loadData();
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mRecyclerView");
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One of three events is tracked on each resume: one for rank type "1", one for "2", and
        // one for anything else.
        if (TextUtils.equals(rankType, "1")) {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        } else if (TextUtils.equals(rankType, "2")) {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        } else {
            EventTracker.trackEventWithTag(getActivity(), "", "");
        }
    }

    private void loadData() {
        if (requestParams == null) {
            requestParams = new HashMap();
        }

        ApiFactory.create(BaojiaApi.class).getEnergyRankList(rankType, pagePos,requestParams).enqueue(new Callback<ApiResponse<RankCarModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<RankCarModel>> call, Response<ApiResponse<RankCarModel>> response) {
                // Skips all view work once the activity is gone, since its views may no longer be
                // usable.
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    // The indicators are stopped on every live response, even one with no body.
                    refreshComplete();
                    finishLoading(EvCarRankListFragment.this);
                    if (response != null) {
                        ApiResponse<RankCarModel> bean = response.body();
                        if (bean != null) {
                            RankCarModel data = bean.data;
                            if (data != null) {
                                // A missing response, body or data leaves both the list and
                                // pagePos as they were.
                                onDataLoaded(EvCarRankListFragment.this, data);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RankCarModel>> call, Throwable t) {
                if (!ActivityUtils.isActivityDead(getActivity())) {
                    refreshComplete();
                    finishLoading(EvCarRankListFragment.this);
                    Toast.makeText(getActivity(), (CharSequence)"", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private final void bindList(RankCarModel model) {
        MultiTypeItems items = new MultiTypeItems();
        // The title row from common.desc is added only on the first page, and only when desc is
        // non-empty.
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
                // Rank type "1" renders rows in style 1; every other type uses style 2.
                items.add(TextUtils.equals("1", rankType) ? new CarItemNumberViewProvider.NumberItem(info, 1) : new CarItemNumberViewProvider.NumberItem(info, 2));
            }

            // The second argument tells setPagedItems whether this batch is the first page.
            this.setPagedItems(items, Intrinsics.areEqual(pagePos, TAG), 20);
        } else {
            // A null list hides the recycler only on the first page, so later pages keep what is
            // already shown. showState gets the same first-page flag.
            if (Intrinsics.areEqual(pagePos, TAG)) {
                Intrinsics.checkNotNullExpressionValue(recyclerView, "mRecyclerView");
                recyclerView.setVisibility(View.GONE);
            }

            this.showState(Intrinsics.areEqual(pagePos, TAG), "", "");
        }

        // A null pos keeps the old cursor. For example, after a refresh (pagePos = TAG) and a
        // reply whose pos is null, the next load-more sends TAG again.
        if (model != null) {
            String it = model.getPos();
            if (it != null) {
                pagePos = it;
            }
        }
    }

    public static final void finishLoading(EvCarRankListFragment fragment) {
        fragment.hideTips();
    }

    public static final void onDataLoaded(EvCarRankListFragment fragment, RankCarModel model) {
        fragment.bindList(model);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores rankType under the key that loadData(Bundle) reads back.
         */
        public final EvCarRankListFragment newInstance(String rankType) {
            Intrinsics.checkNotNullParameter(rankType, "rankType");
            EvCarRankListFragment fragment = new EvCarRankListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankType", rankType);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
