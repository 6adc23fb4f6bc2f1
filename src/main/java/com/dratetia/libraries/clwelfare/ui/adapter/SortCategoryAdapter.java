/*
 * Shows sort categories in a RecyclerView, one row each with an icon and a name. The adapter sizes
 * each icon to the iconSize given at construction and loads its picture. Tapping a row opens that
 * category's sort detail screen and logs a statistics event with the category name.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.SortCategory;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;

import java.util.List;

public class SortCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SortCategory> categories;
    /**
     * Pixel size applied to both the width and the height of every icon.
     */
    private int iconSize;

    public SortCategoryAdapter(Context context, List<SortCategory> categories, int iconSize) {
        this.context = context;
        this.categories = categories;
        this.iconSize = iconSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(
                R.layout.clwelfare_row_sort_category,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final SortCategory category = categories.get(position);

            itemHolder.nameView.setText(category.name);

            // The icon's existing layout params are reused and must be LinearLayout params, so the
            // icon has to sit directly in a LinearLayout in the row layout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.iconView.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            itemHolder.iconView.setLayoutParams(params);

            // A light gray color drawable stands in for the picture until it loads or when it
            // fails to load.
            ImageLoadHelper.display(context, category.picture, itemHolder.iconView,
                    new ColorDrawable(0xffe9e9e9));

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this category's id, passing the fixed value 3 as
                    // the last argument.
                    ClwelfareContainerActivity.startSortDetail(v.getContext(), category.id,
                            3);
                    ClStatistics.onEvent(context, "620_erclass", category.name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Every position is a category row with no header or footer; categories must not be null.
        return categories.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.clwelfare_sort_category_icon);
            nameView = (TextView) itemView.findViewById(R.id.clwelfare_sort_category_name);
        }
    }
}
