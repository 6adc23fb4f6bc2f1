/*
 * Shows a list of feedback issue categories passed in through the fragment arguments. newInstance
 * stores the list under "extraCategory". Once the host activity exists, showCategories reads the
 * list back, builds a FeedbackIssueCategoryAdapter and gives it the parent category and category
 * path taken from the host. When no arguments are set, the content area is hidden and a no-content
 * alert is shown instead.
 */
package com.dratetia.module.feedback.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.module.feedback.FeedbackIssueCategoriesActivity;
import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.adapter.FeedbackIssueCategoryAdapter;
import com.dratetia.module.feedback.model.FeedbackTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题分类
 */
public class FeedbackIssueCategoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PageAlertView alertView;
    private List<FeedbackTypeModel> categories;
    private RelativeLayout contentLayout;

    /**
     * Keeping the list in the arguments bundle lets it survive fragment recreation.
     */
    public static FeedbackIssueCategoryFragment newInstance(ArrayList<FeedbackTypeModel> list) {
        FeedbackIssueCategoryFragment fragment = new FeedbackIssueCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extraCategory", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clfb_fragment_issue_category, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fb_issue_category_rv);
        contentLayout = (RelativeLayout) view.findViewById(R.id.fb_issue_category_ll);
        alertView = (PageAlertView) view.findViewById(R.id.alert_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because it casts getActivity() to
        // FeedbackIssueCategoriesActivity, so the fragment must be hosted by that activity.
        showCategories();
    }

    /**
     * The branch depends only on whether arguments exist: a null or empty list under the key still
     * takes the adapter path.
     */
    private void showCategories() {
        if (getArguments() != null) {
            alertView.hide();
            categories = getArguments().getParcelableArrayList("extraCategory");
            FeedbackIssueCategoryAdapter adapter = new FeedbackIssueCategoryAdapter(getContext(), categories);
            adapter.setParentCategory(((FeedbackIssueCategoriesActivity) getActivity()).getParentCategory());
            adapter.setCategoryPath(((FeedbackIssueCategoriesActivity) getActivity()).getCategoryPath());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            contentLayout.setVisibility(View.GONE);
            alertView.showNoData(getString(R.string.clfb_no_content), R.drawable.clfb_alert_no_content);
        }
    }
}
