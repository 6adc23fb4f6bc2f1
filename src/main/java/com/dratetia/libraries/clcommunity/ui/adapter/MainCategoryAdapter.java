/*
 * Adapter for a category list inflated from clcom_item_main_category. Each row shows its title and
 * marks the selected category with an icon and the title's selected state. Taps are reported to an
 * OnCategoryClickListener by adapter position.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.MainCategoryModel;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter {

    private List<MainCategoryModel.Category> categories;
    private OnCategoryClickListener listener;

    public MainCategoryAdapter(List<MainCategoryModel.Category> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_item_main_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The category is read at the holder's current adapter position. A null entry leaves the
        // row as it was last bound.
        int layoutPos = holder.getAdapterPosition();
        MainCategoryModel.Category category = categories.get(layoutPos);
        if (category == null) {
            return;
        }

        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        categoryHolder.titleView.setText(category.title);
        categoryHolder.selectView.setVisibility(category.isSelect ? View.VISIBLE : View.GONE);
        // Rebinding replaces the listener, so each row keeps a single click handler.
        categoryHolder.itemView.setOnClickListener(v -> onCategoryClicked(holder, v));

        // Todo 是否可以不要在此处设置
        categoryHolder.titleView.setSelected(category.isSelect);
    }

    private void onCategoryClicked(RecyclerView.ViewHolder holder, View view) {
        // The position is read at click time, so it reflects inserts or moves since binding. The
        // listener receives an index, not the category.
        listener.onCategorySelected(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView selectView;

        CategoryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvItem);
            selectView = (ImageView) itemView.findViewById(R.id.ivSelect);
        }
    }

    /**
     * Implemented by the host to react to a chosen index. The adapter itself never changes
     * isSelect.
     */
    public interface OnCategoryClickListener {
        void onCategorySelected(int idx);
    }
}
