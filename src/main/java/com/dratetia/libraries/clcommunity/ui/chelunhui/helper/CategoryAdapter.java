/*
 * Renders forum categories into one of two LinearLayouts chosen by login state, building each row
 * by hand rather than through an Android adapter. onCategoriesLoaded ignores responses whose code
 * is not 1, takes the "forum" list, shows one container, hides the other and renders into the
 * shown one. Each row shows an icon, name, description and forum count. A click logs an analytics
 * event and opens the category listing by name or by id.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.CategoryResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumCategory;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.utils.common.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车轮会分类列表
 */
public class CategoryAdapter {
    /**
     * Kept across calls and replaced only when a response carries a "forum" list, so a response
     * without one re-renders the previous list.
     */
    private List<ForumCategory> categories  = new ArrayList<>();
    private Context             context;
    private LayoutInflater      inflater;

    private LinearLayout        primaryContainer;
    private LinearLayout        secondaryContainer;

    public CategoryAdapter(Context context, LinearLayout primaryContainer,
                           LinearLayout secondaryContainer) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
    }

    /**
     * response must be non-null. A code other than 1 leaves both containers and the list
     * unchanged.
     */
    public void onCategoriesLoaded(boolean notInLoginStatus, CategoryResponse response) {
        if (response.getCode() != 1) {
            return;
        }

        HashMap<String, List<ForumCategory>> info = response.getData();
        // Null data is treated as an empty map, so the stored categories are rendered again.
        if (info == null) {
            info = new HashMap<>();
        }
        List<ForumCategory> forum = info.get("forum");
        if (forum != null) {
            categories.clear();
            categories.addAll(forum);
        }

        if (notInLoginStatus) {
            primaryContainer.setVisibility(View.VISIBLE);
            secondaryContainer.setVisibility(View.GONE);
            renderCategories(primaryContainer);
        } else {
            primaryContainer.setVisibility(View.GONE);
            secondaryContainer.setVisibility(View.VISIBLE);
            renderCategories(secondaryContainer);
        }
    }

    /**
     * 绘制分类列表
     *
     * @param container containerView
     */
    private void renderCategories(ViewGroup container) {
        // Clearing first stops repeated calls from stacking duplicate rows.
        container.removeAllViews();
        if (categories.size() > 0) {
            container.setVisibility(View.VISIBLE);

            // Top divider: 1 px tall, with 15 dp side margins.
            View split = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
            final int padding = DensityUtils.dpToPx(15.0F);
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            split.setLayoutParams(lp);
            split.setBackgroundColor(0xffe8e8e8);
            container.addView(split);
            // Dividers between rows are indented 95 dp on the left. Three categories give: top
            // divider, row, divider, row, divider, row, with none after the last row.
            final int leftMargin = DensityUtils.dpToPx(95.0F);
            for (int i = 0; i < categories.size(); i++) {
                ForumCategory category = categories.get(i);
                View row = inflater.inflate(R.layout.clcom_row_chelunbar_barcategory_item, container, false);
                container.addView(row);
                if (i != categories.size() - 1) {
                    split = new View(context);
                    lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lp.leftMargin = leftMargin;
                    lp.rightMargin = padding;
                    split.setLayoutParams(lp);
                    split.setBackgroundColor(0xffe8e8e8);
                    container.addView(split);
                }
                bindCategoryItem(row, category);
            }
        } else {
            // An empty list hides the container even though onCategoriesLoaded just made it
            // visible.
            container.setVisibility(View.GONE);
        }
    }

    private void bindCategoryItem(View rowView, final ForumCategory category) {
        ImageView iconIv = (ImageView) rowView.findViewById(R.id.row_chelunbar_barclass_image);
        TextView titleTv = (TextView) rowView.findViewById(R.id.row_chelunbar_barclass_name);
        TextView decorTv = (TextView) rowView.findViewById(R.id.row_chelunbar_barclass_summary);
        TextView forumCountTv = (TextView) rowView.findViewById(R.id.row_chelunbar_barclass_forum_count);

        ImageLoader.displayImage(rowView.getContext(), new DisplayOptions.ImageRequestBuilder()
                .url(ImageUrlUtils.buildSizedUrl(4, category.getPic()))
                .imageView(iconIv)
                .build());

        titleTv.setText(category.getName());
        decorTv.setText(category.getCate_desc());
        // The count is wrapped in parentheses, e.g. 12 becomes "(12)".
        forumCountTv.setText(String.format("(%s)", category.getForum_count()));

        // The lambda captures this row's category, so each row opens its own category.
        rowView.setOnClickListener(view -> onCategoryClick(category, view));
    }

    /**
     * After logging the name, a host_forum of 1 opens the listing by name with true; any other
     * value opens it by id and name.
     */
    private void onCategoryClick(ForumCategory category, View view) {
        EventTracker.Analytics.onEvent(context, "340_chelunhui_more", category.getName());
        if (category.getHost_forum() == 1) {
            ForumListByCategoryActivity.startWithName(context,category.getName(), true);
        } else {
            ForumListByCategoryActivity.startWithId(context,
                    category.getId(), category.getName());
        }
    }

}
