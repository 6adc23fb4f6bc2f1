/*
 * Shows a vertical list of recommendation rows and a "more" button that opens a URL when clicked.
 * Callers pass a list and a URL to setData, which rebuilds every row each time it is called. One
 * layout-params object is created lazily and shared by every divider the view adds.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.recommend.RecommendationItem;
import com.dratetia.support.common.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public class RecommendationListView extends LinearLayout {

    private LinearLayout recommendListLayout;
    private TextView moreButton;
    private LinearLayout.LayoutParams dividerLayoutParams;

    /**
     * Each instance gets its own client from CourierManager when it is constructed; onMoreClick
     * still checks it for null before use.
     */
    AppCourierClient courierClient = CourierManager.getInstance().create(AppCourierClient.class);

    public RecommendationListView(Context context) {
        super(context);
        initViews();
    }

    public RecommendationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendationListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is inflated with this view as its attached parent, so the two lookups below find
     * children inside this view; every constructor calls this before any other method can run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_recommendation_list, this, true);

        recommendListLayout = (LinearLayout) findViewById(R.id.forum_recommend_list_layout);
        moreButton = (TextView) findViewById(R.id.forum_recommend_more_button);
    }

    public void setData(List<RecommendationItem> list, final String moreUrl) {
        // An empty or null URL leaves the button's current click listener, if any, unchanged, so a
        // listener from an earlier call stays active.
        if (!TextUtils.isEmpty(moreUrl)) {
            moreButton.setOnClickListener(view -> onMoreClick(moreUrl, view));
        }
        // Clearing first keeps repeated calls from stacking rows; a null list throws in the loop
        // after the rows are already cleared.
        recommendListLayout.removeAllViews();
        for (RecommendationItem item : list) {
            RecommendationItemView itemView = new RecommendationItemView(getContext());
            itemView.setViewData(item);

            View divider = new View(getContext());
            divider.setLayoutParams(getDividerLayoutParams());
            divider.setBackgroundColor(Color.parseColor(""));

            // The divider is added before its item, so n items give 2n children in the order
            // divider, item, divider, item, and the first child is a divider.
            recommendListLayout.addView(divider);
            recommendListLayout.addView(itemView);
        }
    }

    private void onMoreClick(String moreUrl, View button) {
        if (courierClient != null) {
            courierClient.openUrl(getContext(), moreUrl, "");
        }
        EventTracker.Analytics.track(button.getContext(), "", "");
    }

    /**
     * Lazily builds one full-width params object whose height is 0.7dp converted to pixels, then
     * returns the same instance on every later call.
     */
    public LinearLayout.LayoutParams getDividerLayoutParams() {
        if (dividerLayoutParams == null) {
            dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.7f));
        }
        return dividerLayoutParams;
    }
}
