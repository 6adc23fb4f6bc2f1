/*
 * Renders a row of second-level category tiles. Each bind clears the container and builds one
 * fixed-size ImageView per category, in list order. Each tile's logo is loaded through
 * ImageLoader, and tile size is computed once in the constructor. Clicking a tile starts
 * InfoActivity with that category's name and id. A row with no categories is hidden.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.SecondCategoryData;
import com.dratetia.libraries.clinfo.model.SecondCategoryModel;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 二级分类
 */
public final class InformationSecondCategoryProvider extends ItemViewProvider {

    /**
     * Each tile gets its own instance, which holds the model it was created for together with the
     * row's holder.
     */
    private static final class CategoryClickListener implements View.OnClickListener {

        final SecondCategoryModel model;
        final SecondCategoryViewHolder holder;

        CategoryClickListener(SecondCategoryModel secondCategoryModel, SecondCategoryViewHolder secondCategoryViewHolder) {
            this.model = secondCategoryModel;
            this.holder = secondCategoryViewHolder;
        }

        @Override
        public final void onClick(View v) {
            // The context is read from the holder's row view at click time.
            Context context = this.holder.itemView.getContext();
            InfoActivity.start(context, this.model.getName(), this.model.getId());
        }
    }

    public static final class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;

        public final LinearLayout getContainer() {
            return this.container;
        }

        /**
         * A layout without clinfo_second_category_container fails here with NullPointerException,
         * at holder creation rather than later at bind.
         */
        public SecondCategoryViewHolder(View view) {
            super(view);
            View containerView = view.findViewById(R.id.clinfo_second_category_container);
            if (containerView != null) {
                this.container = (LinearLayout) containerView;
                return;
            }
            throw new NullPointerException();
        }
    }

    /**
     * Tile size in pixels, from 115 by 60 dp converted once in the constructor.
     */
    private final int categoryWidth;
    private final int categoryHeight;

    protected SecondCategoryViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clinfo_row_second_category, parent, false);
        return new SecondCategoryViewHolder(itemView);
    }

    protected void bindCategories(SecondCategoryViewHolder secondCategoryViewHolder, SecondCategoryData secondCategoryData) {
        // Holders are recycled, so old tiles are removed first; otherwise each rebind would append
        // another set.
        secondCategoryViewHolder.getContainer().removeAllViews();
        // getCategories must not return null. An empty list hides the whole row with GONE, so it
        // takes no space.
        if (secondCategoryData.getCategories().isEmpty()) {
            secondCategoryViewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        // The row is made visible again, because a recycled holder may have been hidden by an
        // earlier empty bind.
        secondCategoryViewHolder.itemView.setVisibility(View.VISIBLE);
        for (SecondCategoryModel secondCategoryModel : secondCategoryData.getCategories()) {
            View itemView = secondCategoryViewHolder.itemView;
            Context context = itemView.getContext();
            ImageView imageView = new ImageView(context);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(categoryWidth, categoryHeight);
            // Each tile has a 10 dp right margin, so tiles are spaced from their right-hand
            // neighbour.
            layoutParams.rightMargin = DensityUtils.dp2px(10.0f);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new CategoryClickListener(secondCategoryModel, secondCategoryViewHolder));
            // Inserting at the current child count appends, so tiles keep the order of the
            // category list.
            secondCategoryViewHolder.getContainer().addView(imageView, secondCategoryViewHolder.getContainer().getChildCount());
            DisplayOptions.ImageRequestBuilder imageRequestBuilder = new DisplayOptions.ImageRequestBuilder()
                    .into(imageView)
                    .placeholder(AdDefaults.placeholder);
            // relative logo paths live on the picture host
            String logo = secondCategoryModel.getLogo();
            if (logo != null && logo.startsWith("http")) {
                logo = secondCategoryModel.getLogo();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("http://img.example/");
                sb.append(secondCategoryModel.getLogo());
                logo = sb.toString();
            }
            // The request targets this tile and shows AdDefaults.placeholder until the logo loads.
            ImageLoader.displayImage(imageView.getContext(),
                    imageRequestBuilder.url(logo)
                            .build());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindCategories((SecondCategoryViewHolder) holder, (SecondCategoryData) item);
    }

    public InformationSecondCategoryProvider() {
        // Converted from dp to pixels per provider instance, so all rows built by this provider
        // share one tile size.
        this.categoryWidth = DensityUtils.dp2px(115.0f);
        this.categoryHeight = DensityUtils.dp2px(60.0f);
    }
}
