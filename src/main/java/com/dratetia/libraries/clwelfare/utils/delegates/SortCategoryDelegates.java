/*
 * Draws each SortCategory row of a list as an icon-and-name cell. A tap opens the container
 * activity's sort-detail page for that category id with type 3, the same value ClWelfareFragment's
 * pager passes, and records an event labelled with the category name. SortHeaderDelegate reuses
 * this class unchanged.
 */
package com.dratetia.libraries.clwelfare.utils.delegates;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.SortCategory;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.ListDelegate;

import java.util.List;

/**
 * A category cell: icon and name; a tap opens the category's goods list.
 */
public class SortCategoryDelegates implements ListDelegate<List<Object>> {

    private final Activity activity;

    public SortCategoryDelegates(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        // Only SortCategory items match; other rows are left to other delegates.
        return items.get(position) instanceof SortCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clwelfare_row_sort_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder) {
        final SortCategory category = (SortCategory) items.get(position);
        ImageView iconView = (ImageView) holder.itemView.findViewById(R.id.clwelfare_sort_category_icon);
        TextView nameView = (TextView) holder.itemView.findViewById(R.id.clwelfare_sort_category_name);
        nameView.setText(category.name);
        // The fourth argument here is an opaque light grey drawable (0xffe9e9e9), where the tryout
        // rows pass null.
        ImageLoadHelper.display(activity, category.picture, iconView, new ColorDrawable(0xffe9e9e9));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page starts from the view's context. The event is recorded with the activity
                // held since construction and is labelled by the category name;
                // ClStatistics.onEvent files a null name under an empty key.
                ClwelfareContainerActivity.startSortDetail(v.getContext(), category.id, 3);
                ClStatistics.onEvent(activity, "620_erclass", category.name);
            }
        });
    }
}
