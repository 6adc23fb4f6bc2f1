/*
 * Renders one car brand per row, with its logo and name, and reports taps to a callback given at
 * construction. onCreateViewHolder inflates the row layout through ViewUtilsKt and caches its
 * three child views in the nested ViewHolder. onBindViewHolder casts its arguments and forwards
 * them to bindItem, which sets the name, loads or clears the logo and attaches a click listener.
 * The callback is the only state the provider keeps, so one provider can serve every row.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.JsonCarBrandData;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CarBrandRowItemViewProvider extends ItemViewProvider {

    /**
     * Invoked with the bound brand on each row tap, and fixed for the provider's lifetime.
     */
    private final Function1<JsonCarBrandData, Unit> clickListener;

    public CarBrandRowItemViewProvider(Function1<? super JsonCarBrandData, Unit> itemClickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(itemClickListener, "clickListener");
        // The wildcard-typed callback is narrowed by an unchecked cast. This holds because the
        // field only ever passes JsonCarBrandData into it.
        this.clickListener = (Function1<JsonCarBrandData, Unit>) itemClickListener;
    }

    protected ViewHolder createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Inflates the brand row layout for the parent through the ViewUtilsKt helper, using the
        // helper's default for its attach setting.
        View inflate = ViewUtilsKt.inflate$default(viewGroup, R.layout.cluct_row_brand_item, false, 2, null);
        return new ViewHolder(inflate);
    }

    protected void bindItem(ViewHolder viewHolder, final JsonCarBrandData jsonCarBrandData) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(jsonCarBrandData, "c");
        // The holder's lookups are not null-checked, so this check throws if the layout lacks
        // brand_name.
        TextView brandName = viewHolder.getBrandName();
        Intrinsics.checkExpressionValueIsNotNull(brandName, "holder.brandName");
        brandName.setText(jsonCarBrandData.getName());
        String photo = jsonCarBrandData.getPhoto();
        // A null photo skips loading and clears the image left over from a recycled row.
        if (photo != null) {
            ImageLoader.loadImage(viewHolder.getBrandImage(), photo);
        } else if (viewHolder.getBrandImage() != null) {
            // Glide.clear cancels any pending request for this view, so a late load for the
            // previous item cannot overwrite the cleared image.
            Glide.clear(viewHolder.getBrandImage());
            viewHolder.getBrandImage().setImageDrawable(null);
        }
        RelativeLayout rowLayout = viewHolder.getRowLayout();
        // rowLayout is null when the layout has no view with id row, and the row then gets no
        // click handling at all.
        if (rowLayout != null) {
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Passes the item captured at bind time, so a recycled row reports the brand
                    // it currently shows.
                    CarBrandRowItemViewProvider.this.clickListener.invoke(jsonCarBrandData);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((ViewHolder) holder, (JsonCarBrandData) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rowLayout;

        private final ImageView brandImage;

        private final TextView brandName;

        /**
         * Unlike the other holders, these lookups are not null-checked, so any of the three fields
         * can be null, and bindItem guards the image and the row itself.
         */
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            this.rowLayout = (RelativeLayout) view.findViewById(R.id.row);
            this.brandImage = (ImageView) view.findViewById(R.id.brand_img);
            this.brandName = (TextView) view.findViewById(R.id.brand_name);
        }

        public final RelativeLayout getRowLayout() {
            return this.rowLayout;
        }

        public final ImageView getBrandImage() {
            return this.brandImage;
        }

        public final TextView getBrandName() {
            return this.brandName;
        }
    }
}
