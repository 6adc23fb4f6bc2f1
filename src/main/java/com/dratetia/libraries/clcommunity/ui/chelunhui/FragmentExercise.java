/*
 * Loads a forum's activities into a classified list and pages through them. onPreLoad reads the
 * forum id, and onViewCreated creates the API client and loads at once only if the page is already
 * visible; otherwise onShown loads on first show, with loaded preventing a second load. Each
 * response is added as items, and the server's pos is kept in pagePosition. Pull-to-refresh resets
 * pagePosition to emptyHint so the next response counts as the first page.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.chelunhui.ExerciseResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.HotExercise;
import com.dratetia.libraries.clcommunity.model.chelunhui.PageRange;
import com.dratetia.libraries.clcommunity.topic.TopicCallback;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.HotExerciseProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TipFootProvider;
import com.dratetia.libraries.clcommunity.utils.TipsPreferences;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.SupportUtil;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;

/**
 * 精彩活动
 */

public class FragmentExercise extends FragmentBaseClassify {

    private String forumId;

    private TopicApi apiClient;

    private String pagePosition;

    /**
     * Both "pos" and "fid" are stored, but only "fid" is read back by this class.
     */
    public static FragmentExercise newInstance(int type, String id) {
        Bundle args = new Bundle();
        args.putInt("pos", type);
        args.putString("fid", id);
        FragmentExercise frag = new FragmentExercise();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void onPreLoad() {
        super.onPreLoad();
        if (getArguments() != null) {
            forumId = getArguments().getString("fid");
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        apiClient = ApiFactory.create(TopicApi.class);
        if (userVisible) {
            loaded = true;
            onRefreshRequested();
        }
    }

    private void onRefreshRequested() {
        // With no forum id, or before onViewCreated has created the client, nothing is requested
        // and the refresh and loading states are left alone.
        if (TextUtils.isEmpty(forumId) || apiClient == null) {
            return;
        }
        // The update time is recorded before the request is sent, so it is saved even if the
        // request later fails.
        TipsPreferences.setForumActUpdateTime(getActivity(), SupportUtil.getCurrentTime());
        apiClient.getForumActivities(forumId).O000000o(new O00000o<ExerciseResponse>() {
            @Override
            public void onResponse(O00000Oo_2<ExerciseResponse> call, O00oOooO<ExerciseResponse> response) {
                stopRefresh();
                hideLoading();

                ExerciseResponse result = response.O00000Oo();
                if (result == null || result.getCode() != 1 || result.getData() == null
                        || result.getData().getActivity() == null || result.getData().getActivity().isEmpty()) {
                    // A failed, empty or activity-less result goes to handleLoadResult with the
                    // first-page flag, the server message if there is one, and the fallback text.
                    handleLoadResult(TextUtils.equals(pagePosition, emptyHint), result != null ? result.getMsg() : null, "活动暂无内容");
                    return;
                }

                MultiTypeItems items = new MultiTypeItems();
                items.addAll(result.getData().getActivity());
                addItems(items, TextUtils.equals(pagePosition, emptyHint), 20);
                recyclerView.onLoadComplete();
                // Only on the first page with fewer than 3 activities is a PageRange footer added
                // for TipFootProvider; for example, 2 items add PageRange(2, 3).
                if (3 > items.size() && TextUtils.equals(pagePosition, emptyHint)) {
                    addItem(new PageRange(items.size(), 3));
                }

                // Stored after the items are added, so the first-page checks above still compare
                // the previous position against emptyHint.
                pagePosition = result.getPos();
            }

            @Override
            public void onFailure(O00000Oo_2<ExerciseResponse> call, Throwable t) {
                stopRefresh();
                handleLoadResult(TextUtils.equals(pagePosition, emptyHint), null, null);
            }
        });
    }

    @Override
    public void setupAdapter(ListAdapter adapter) {
        adapter.register(HotExercise.class, new HotExerciseProvider(getActivity()));
        adapter.register(PageRange.class, new TipFootProvider());
    }

    @Override
    public void initArguments() {
        // Sizes the header to the provider's height, reusing the existing layout params or
        // creating match-parent ones if there are none.
        if (headerProvider != null) {
            if (headerView.getLayoutParams() != null) {
                headerView.getLayoutParams().height = (int) headerProvider.getHeaderHeight();
            } else {
                headerView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) headerProvider.getHeaderHeight()));
            }
        }
    }

    @Override
    public void loadData() {
        onRefreshRequested();
    }

    @Override
    public void onPullRefresh() {
        // Resetting to emptyHint makes the next response replace the content as a first page; the
        // parent is told that data is ready before the reload starts.
        this.pagePosition = emptyHint;
        if (getParentFragment() != null && (TopicCallback) getParentFragment() != null) {
            ((TopicCallback) getParentFragment()).onDataReady();
        }
        onRefreshRequested();
    }

    @Override
    protected void onShown() {
        // Shares the loaded flag with onViewCreated, so whichever runs first does the single
        // initial load.
        if (!loaded) {
            loaded = true;
            onRefreshRequested();
        }
    }
}
