/*
 * Caches the eight child views of one manufacturer car row, so binding code reaches them through
 * getters instead of searching the view tree on each bind. All lookups happen once in the
 * constructor and the fields are final, so a holder keeps the same views for its whole life.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class ManufacturerItemViewHolder extends RecyclerView.ViewHolder {

    private final ImageView carImage;
    private final TextView carName;
    private final TextView carPrice;
    private final TextView carDetail;
    private final TextView carAuthentication;
    private final LinearLayout carTags;
    private final ImageView brandIcon;
    private final TextView brandSeeMore;

    /**
     * Each id is looked up in itemView and cast to the widget type the getters expose. A view of a
     * different type throws ClassCastException, while a missing id leaves its field null.
     */
    public ManufacturerItemViewHolder(View itemView) {
        super(itemView);
        View carImageView = itemView.findViewById(R.id.car_image);
        this.carImage = (ImageView) carImageView;
        View carNameView = itemView.findViewById(R.id.car_name);
        this.carName = (TextView) carNameView;
        View carPriceView = itemView.findViewById(R.id.car_price);
        this.carPrice = (TextView) carPriceView;
        View carDetailView = itemView.findViewById(R.id.car_detail);
        this.carDetail = (TextView) carDetailView;
        View carAuthenticationView = itemView.findViewById(R.id.car_authentication);
        this.carAuthentication = (TextView) carAuthenticationView;
        View carTagsView = itemView.findViewById(R.id.car_tags);
        this.carTags = (LinearLayout) carTagsView;
        View brandIconView = itemView.findViewById(R.id.brand_icon);
        this.brandIcon = (ImageView) brandIconView;
        View brandSeeMoreView = itemView.findViewById(R.id.brand_see_more);
        this.brandSeeMore = (TextView) brandSeeMoreView;
    }

    public final ImageView getCarImage() {
        return this.carImage;
    }

    public final TextView getCarName() {
        return this.carName;
    }

    public final TextView getCarPrice() {
        return this.carPrice;
    }

    public final TextView getCarDetail() {
        return this.carDetail;
    }

    public final TextView getCarAuthentication() {
        return this.carAuthentication;
    }

    /**
     * Returns the container the adapter fills with tag images, or hides when an item has no tags.
     */
    public final LinearLayout getCarTags() {
        return this.carTags;
    }

    public final ImageView getBrandIcon() {
        return this.brandIcon;
    }

    public final TextView getBrandSeeMore() {
        return this.brandSeeMore;
    }
}
