/*
 * Turns BrandItem entries into brand rows for a multi-type list. onCreateViewHolder inflates the
 * brand item layout into a ViewHolder, and onBindViewHolder casts the holder and item and hands
 * them to bindBrand, which fills in the logo and name and wires the click.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BrandItem;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

public final class BrandProvider2 extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBrand((ViewHolder) holder, (BrandItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBrandViewHolder(inflater, parent);
    }

    protected ViewHolder createBrandViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_popular_brands_item, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindBrand(ViewHolder holder, BrandItem c) {
        String logo = c.getLogo();
        // A null logo skips loading, so the image view keeps whatever it showed from an earlier
        // bind.
        if (logo != null) {
            ImageLoader.loadImage(holder.getImageView(), logo);
        }
        holder.getNameView().setText(c.getName());
        // Each bind sets a fresh listener that replaces the earlier one, so a click always uses
        // the item most recently bound.
        holder.itemView.setOnClickListener(new BrandClickListener(holder, c));
    }
}
