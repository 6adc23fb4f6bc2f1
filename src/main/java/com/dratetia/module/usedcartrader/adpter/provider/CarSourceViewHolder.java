/*
 * Caches the seven child views of a car listing row: the image, name, price, detail text,
 * authentication label, tag container and status image. A binder can then fill them without
 * repeated lookups. The constructor looks each one up by id, null-checks it and casts it to its
 * expected type. All fields are final, so the holder's views are fixed for its lifetime and every
 * getter returns a non-null view.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class CarSourceViewHolder extends RecyclerView.ViewHolder {

    private final TextView authView;

    private final ImageView image;

    private final TextView nameView;

    private final TextView priceView;

    private final TextView detailView;

    /**
     * A container rather than a text view, so any children a binder adds stay in it when the
     * holder is recycled, until the binder removes them.
     */
    private final LinearLayout tagsLayout;

    private final ImageView statusView;

    public CarSourceViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // The image is looked up first and the status view last, and the first missing id throws
        // and stops construction.
        View carImageView = itemView.findViewById(R.id.car_image);
        Intrinsics.checkExpressionValueIsNotNull(carImageView, "itemView.findViewById(R.id.car_image)");
        this.image = (ImageView) carImageView;
        View carNameView = itemView.findViewById(R.id.car_name);
        Intrinsics.checkExpressionValueIsNotNull(carNameView, "itemView.findViewById(R.id.car_name)");
        this.nameView = (TextView) carNameView;
        View carPriceView = itemView.findViewById(R.id.car_price);
        Intrinsics.checkExpressionValueIsNotNull(carPriceView, "itemView.findViewById(R.id.car_price)");
        this.priceView = (TextView) carPriceView;
        View carDetailView = itemView.findViewById(R.id.car_detail);
        Intrinsics.checkExpressionValueIsNotNull(carDetailView, "itemView.findViewById(R.id.car_detail)");
        this.detailView = (TextView) carDetailView;
        View carAuthView = itemView.findViewById(R.id.car_authentication);
        Intrinsics.checkExpressionValueIsNotNull(carAuthView, "itemView.findViewById(R.id.car_authentication)");
        this.authView = (TextView) carAuthView;
        View carTagsView = itemView.findViewById(R.id.car_tags);
        Intrinsics.checkExpressionValueIsNotNull(carTagsView, "itemView.findViewById(R.id.car_tags)");
        this.tagsLayout = (LinearLayout) carTagsView;
        // car_status must be an ImageView in the layout, or this cast throws a ClassCastException.
        View carStatusView = itemView.findViewById(R.id.car_status);
        Intrinsics.checkExpressionValueIsNotNull(carStatusView, "itemView.findViewById(R.id.car_status)");
        this.statusView = (ImageView) carStatusView;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final TextView getPriceView() {
        return this.priceView;
    }

    public final TextView getDetailView() {
        return this.detailView;
    }

    public final TextView getAuthView() {
        return this.authView;
    }

    public final LinearLayout getTagsLayout() {
        return this.tagsLayout;
    }

    public final ImageView getStatusView() {
        return this.statusView;
    }
}
