/*
 * Builds a tabbed category page. onCreateView reads the title arguments, wires the tab listener
 * and the loading cover, then asks the server for the categories. On a usable answer the pager
 * gets one goods-list page per category and the tabs are tied to the pager; otherwise the loading
 * cover shows the error, and its retry sends the same request again. Both callbacks return early
 * once the fragment has no activity, so an answer that lands after the page has closed does not
 * touch the views.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.SortCategory;
import com.dratetia.libraries.clwelfare.data.SortCategoryResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSortDetail;
import com.dratetia.libraries.clwelfare.widgets.LoadingView;
import com.dratetia.support.network.ApiFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The welfare page: one tab per goods category (loaded from the server), each tab the category's
 * paged goods list. A selected tab is counted under "620_class" (ClWelfareFragment$2). The title bar
 * shows only when asked for; an empty title falls back to the module's name.
 * Only one anonymous class may stand here: ClWelfareFragment$2 is a class of its own.
 */
public class ClWelfareFragment extends ClwelfareBaseFragment implements LoadingView.LoadingListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same strings.
     */
    private static final String TITLE_NAME = "extar_title_name";
    private static final String TITLE_SHOW = "extar_title_show";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoadingView loadingView;

    /**
     * The title and its switch travel in the argument bundle rather than in fields, so they come
     * back when the system recreates the fragment.
     */
    public static ClWelfareFragment newInstance(String titleName, boolean showTitle) {
        ClWelfareFragment fragment = new ClWelfareFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_NAME, titleName);
        args.putBoolean(TITLE_SHOW, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.clwelfare_fragment_welfare, container, false);
        // Without arguments the title is null and falls back to the module title below, and
        // showTitle is false, which hides the bar.
        String titleName = getArguments() == null ? null : getArguments().getString(TITLE_NAME);
        boolean showTitle = getArguments() != null && getArguments().getBoolean(TITLE_SHOW);
        ClToolbar toolbar = (ClToolbar) root.findViewById(R.id.clwelfare_navigationbar);
        toolbar.setMiddleTitle(TextUtils.isEmpty(titleName) ? getString(R.string.clwelfare_chepingou_title) : titleName);
        toolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tabLayout = (TabLayout) root.findViewById(R.id.clwelfare_main_tabsview);
        viewPager = (ViewPager) root.findViewById(R.id.clwelfare_main_viewpager);
        loadingView = (LoadingView) root.findViewById(R.id.clwelfare_loading_view);
        loadingView.setListener(this);
        // Added before the request is sent, so it is already in place when the tabs are built from
        // the answer.
        tabLayout.addOnTabSelectedListener(new ClWelfareFragment$2(this));
        // The cover stays up until the answer either fills the pager or shows an error.
        loadingView.showLoading();
        loadCategories();
        return root;
    }

    @Override
    public void onRetry() {
        // A retry from the error cover repeats the whole category request; a good answer sets a
        // new adapter and rebuilds the tabs.
        loadCategories();
    }

    private void loadCategories() {
        ApiFactory.create(WelfareApi.class).getCategories().enqueue(new Callback<SortCategoryResponse>() {
            @Override
            public void onResponse(Call<SortCategoryResponse> call, Response<SortCategoryResponse> response) {
                // The answer may arrive after the fragment has left its activity; the views and
                // getChildFragmentManager are then left alone.
                if (getActivity() == null) {
                    return;
                }
                SortCategoryResponse res = response.body();
                // Success needs a body, code 0 and at least one category; an empty list is treated
                // as an error and shows the server's message.
                if (res != null && res.getCode() == 0 && res.data != null && !res.data.isEmpty()) {
                    loadingView.hideLoading();
                    viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager(), res.data));
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    // With no body, for example on an HTTP error status, the message passed is
                    // null.
                    loadingView.showError(res == null ? null : res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SortCategoryResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Network and parse failures carry no server message, so null is shown.
                loadingView.showError(null);
            }
        });
    }

    /** A category's goods list per tab, titled by the category's name. */
    static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Held as given, not copied; the pager reads it by position, so it must not change while
         * attached.
         */
        private final List<SortCategory> categories;

        CategoryPagerAdapter(FragmentManager fm, List<SortCategory> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are made on demand and, since this is a state adapter, may be destroyed and
            // made again from saved state as the user swipes.
            return FragmentSortDetail.newInstance(categories.get(position).id, 3);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab labels come from here once setupWithViewPager links the tabs to the pager.
            return categories.get(position).name;
        }

        @Override
        public int getCount() {
            // Never zero in practice, since the adapter is only set for a non-empty list.
            return categories.size();
        }
    }
}
