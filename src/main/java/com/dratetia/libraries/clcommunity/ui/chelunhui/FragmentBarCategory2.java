/*
 * Shows one list made of three sections in this order: a header, a list of bars, then a list of
 * forums. Each section is also kept in its own MultiTypeItems, so that section's position in the
 * adapter can be found from the sizes of the sections before it. loadData creates the API, adds
 * the header, and starts two asynchronous requests. Each response, whether from the first load or
 * from onRefresh, removes the old rows of its own section and then inserts the new ones. Because
 * of this, the section order stays the same whichever response arrives first.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;

import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.RowHeadItem;
import com.dratetia.libraries.clcommunity.model.DataResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.Banner;
import com.dratetia.libraries.clcommunity.model.chelunhui.CategoryResponse;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BarCategoryAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.cllistfragment.ListFragment;

import java.util.List;

public class FragmentBarCategory2 extends ListFragment {


    /**
     * Holds the current bar rows; their count is the offset at which forum rows begin.
     */
    private MultiTypeItems barItems;
    private MultiTypeItems forumItems;
    private MultiTypeItems headerItems;

    private BarCategoryAdapter barCategoryAdapter;

    private int type;
    private TopicApi forumApi;

    private String threadId;

    /**
     * The "type" and "tid" keys set here are the ones onPreInit reads back; both are also passed
     * to the adapter.
     */
    public static FragmentBarCategory2 newInstance(int type, String threadId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("tid", threadId);
        FragmentBarCategory2 fragment = new FragmentBarCategory2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            threadId = getArguments().getString("tid");
        }
        // Created in onPreInit, so the section lists exist before loadData or any response uses
        // their sizes.
        barItems = new MultiTypeItems();
        forumItems = new MultiTypeItems();
        headerItems = new MultiTypeItems();
        barCategoryAdapter= new BarCategoryAdapter(type, threadId);
    }

    @Override
    public ListAdapter getAdapter() {
        return barCategoryAdapter;
    }

    @Override
    public void loadData(Bundle bundle) {
        forumApi = ApiFactory.create(TopicApi.class);
        // Paging is not used: onLoadMore is empty, so the footer shows no-more-data from the
        // start.
        showNoMoreData();
        addHeaderItems();
        loadBarList();
        loadForumList();
    }

    /**
     * 添加头部
     */
    private void addHeaderItems() {
        // The header is a single RowHeadItem; setItems replaces the adapter contents with
        // it.
        headerItems.add(new RowHeadItem());
        setItems(headerItems);
    }

    private void loadBarList() {
        forumApi.getBarList().enqueue(new Callback<DataResponse<List<Banner>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<Banner>>> call, Response<DataResponse<List<Banner>>> response) {
                refreshComplete();
                showLoading();
                DataResponse<List<Banner>> resp = response.body();
                // Only a body with code 1 and non-null data is used; otherwise, and on network
                // failure, the current rows are left as they are.
                if (resp != null && resp.getData() != null && resp.code == 1) {

                    List<Banner> barList = resp.getData();
                    // An empty result returns early, so any bars already shown stay on screen.
                    if (barList.isEmpty()) {
                        return;
                    }
                    MultiTypeItems barTypeItems = new MultiTypeItems();
                    barTypeItems.add(barList);


                    if (!barItems.isEmpty()) {
                        // Example: one header row and three old bars means rows 1 to 3 are
                        // removed, and the new bars are inserted starting at row 1.
                        removeItemRange(headerItems.size(), barItems.size());
                        barItems.clear();
                    }
                    // 添加板块到Items
                    barItems.addAll(barTypeItems);
                    insertItems(barItems, headerItems.size());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<List<Banner>>> call, Throwable t) {
                refreshComplete();
            }
        });
    }

    private void loadForumList() {
        forumApi.getForumList().enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse resp = response.body();
                // Only the "forum" entry of the response map is shown; a missing entry leaves the
                // current forum rows in place.
                if (resp != null && resp.getData() != null && resp.getData().get("forum") != null) {
                    MultiTypeItems forumTypeItems = new MultiTypeItems();
                    forumTypeItems.addAll(resp.getData().get("forum"));

                    if (!forumItems.isEmpty()) {
                        // Forums start after the header and bars; with one header row and two bar
                        // rows, old forums are removed from row 3.
                        removeItemRange(headerItems.size() + barItems.size(), forumItems.size());
                        forumItems.clear();
                    }
                    forumItems.addAll(forumTypeItems);
                    // If the forum response arrives before the bars, forums are inserted at row 1,
                    // and later bars are inserted at row 1 in front of them, which keeps the order
                    // header, bars, forums.
                    insertItems(forumItems, headerItems.size() + barItems.size());
                }

            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads both sections; each response recomputes its offset from the current section
        // sizes, so the order of the calls does not matter.
        loadForumList();
        loadBarList();
    }

    @Override
    public void onLoadMore() {

    }




}
