/*
 * Holds the four views of a merchant card: the logo, the name, the location and a go action shown
 * as a TextView. Each view is looked up once by id in the constructor. Each lookup is null-checked
 * before its cast, so a layout missing any of these ids throws during construction rather than
 * later, when a binder calls the getter.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class CarDetailStoreViewHolder extends RecyclerView.ViewHolder {
    /**
     * Typed as a TextView, so the layout's merchant_go view must be a TextView or a subclass of
     * it, or the cast throws.
     */
    private final TextView goButton;

    private final TextView locationView;

    private final ImageView logo;

    private final TextView nameView;

    public CarDetailStoreViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // Fields are filled in the order logo, go, name, location, and the first missing id stops
        // construction at that point.
        View merchantLogoView = itemView.findViewById(R.id.merchant_logo);
        Intrinsics.checkExpressionValueIsNotNull(merchantLogoView, "itemView.findViewById(co…rader.R.id.merchant_logo)");
        this.logo = (ImageView) merchantLogoView;
        View merchantGoView = itemView.findViewById(R.id.merchant_go);
        Intrinsics.checkExpressionValueIsNotNull(merchantGoView, "itemView.findViewById(co…rtrader.R.id.merchant_go)");
        this.goButton = (TextView) merchantGoView;
        View merchantNameView = itemView.findViewById(R.id.merchant_name);
        Intrinsics.checkExpressionValueIsNotNull(merchantNameView, "itemView.findViewById(co…rader.R.id.merchant_name)");
        this.nameView = (TextView) merchantNameView;
        View merchantLocationView = itemView.findViewById(R.id.merchant_location);
        Intrinsics.checkExpressionValueIsNotNull(merchantLocationView, "itemView.findViewById(co…r.R.id.merchant_location)");
        this.locationView = (TextView) merchantLocationView;
    }

    public final ImageView getLogo() {
        return this.logo;
    }

    public final TextView getGoButton() {
        return this.goButton;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final TextView getLocationView() {
        return this.locationView;
    }
}
