/*
 * Looks up the five child views of one car row once, when the holder is made, so binding code can
 * fill them through the getters without searching the row layout on every bind.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

/** A car of the subscribe card: picture, title, licence date and mileage, price, certification badge. */
public final class SubscribeCarSourceViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView infoView;
    private final TextView priceView;
    private final TextView certificationView;

    public SubscribeCarSourceViewHolder(View itemView) {
        super(itemView);
        // Each lookup uses an id from the row layout; if the inflated layout lacks that id,
        // findViewById returns null, the field stays null and its getter hands back null.
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        infoView = itemView.findViewById(R.id.info);
        priceView = itemView.findViewById(R.id.price);
        certificationView = itemView.findViewById(R.id.certification);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getInfoView() {
        return infoView;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public TextView getCertificationView() {
        return certificationView;
    }
}
