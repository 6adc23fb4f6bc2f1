/*
 * Shows the upcoming cars for one tab. The tab's value arrives in the fragment arguments and is
 * sent to getNewCarList. The returned date groups are flattened into a single list of date
 * headers, each followed by its cars, and handed to setItems. The same request runs on first load
 * and on every refresh. Paging is switched off, so one response holds the whole list.
 */
package cn.branonex.baojia.ui.fragment.extracarlist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.model.DateGroup;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.NewCarListAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider;
import cn.branonex.baojia.utils.ActivityUtils;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import java.util.List;

public final class NewCarIntoMarketListFragment extends ListFragment<NewCarListAdapter> {
    /**
     * Argument key written by Companion.newInstance and read back in loadData.
     */
    private static final String VALUE_TYPE = "value_type";

    /**
     * Set from the arguments in loadData before the first request, then sent unchanged as the
     * filter for getNewCarList on every refresh.
     */
    private String valueType = "";

    @Override
    public NewCarListAdapter getAdapter() {
        return new NewCarListAdapter();
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getString returns null when the key is absent, so valueType can become
                // null for a fragment not made through newInstance.
                valueType = bundle.getString(VALUE_TYPE);
            }
        }
        // Turned off before the first request so the list never asks for a next page; onLoadMore
        // stays empty.
        setHasLoadMore(false);
        requestList();

        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void requestList() {
        BaojiaApi call = ApiFactory.create(BaojiaApi.class);
        call.getNewCarList(valueType).enqueue(new Callback<ApiResponse<List<DateGroup>>>() {
            @Override
            public void onFailure(Call<ApiResponse<List<DateGroup>>> call, Throwable t) {
                if (ActivityUtils.isActivityDead(getActivity())) {
                    return;
                }
                // refreshComplete and hideTips run on failure and on success alike, before any
                // data check, so the same cleanup happens even when the body or data is null.
                refreshComplete();
                hideTips();
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<List<DateGroup>>> call, Response<ApiResponse<List<DateGroup>>> response) {
                if (ActivityUtils.isActivityDead(getActivity())) {
                    return;
                }
                refreshComplete();
                hideTips();
                ApiResponse<List<DateGroup>> body;
                if (response != null && (body = response.body()) != null) {
                    List<DateGroup> data = body.data;
                    if (data != null) {
                        buildItems(data);
                    }
                }
            }
        });
    }

    /**
     * Keeps group order. For groups [{"X", [a, b]}, {"", [c]}] the items are DateTitleItem("X"),
     * a, b, c, because a group with an empty or null name adds no header but still contributes its
     * cars.
     */
    private void buildItems(List<DateGroup> data) {
        MultiTypeItems items = new MultiTypeItems();
        for (DateGroup dateGroup : data) {
            String title = dateGroup.getGroup_name();
            if (title != null && !TextUtils.isEmpty(title)) {
                items.add(new NewCarDateViewProvider.DateTitleItem(title));
            }

            List<CarIntoMarketModel> list = dateGroup.getList();
            if (list != null) {
                // The CarIntoMarketModel objects are added directly; NewCarListAdapter registers a
                // provider for that class.
                items.addAll(list);
            }
        }
        setItems(items);
    }

    // Load more is disabled for this list, so nothing is fetched here.
    @Override
    public void onLoadMore() {}

    /**
     * Acts as a static factory holder: callers write
     * NewCarIntoMarketListFragment.Companion.newInstance(value), and the private constructor
     * leaves the single instance below as the only one.
     */
    public final static class Companion {
        private Companion() {

        }

        /**
         * NewCarVpAdapter passes a tab's value here, and it becomes valueType once loadData reads
         * the arguments.
         */
        public NewCarIntoMarketListFragment newInstance(String column) {
            NewCarIntoMarketListFragment fragment = new NewCarIntoMarketListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(VALUE_TYPE, column);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static final Companion Companion = new Companion();
}
