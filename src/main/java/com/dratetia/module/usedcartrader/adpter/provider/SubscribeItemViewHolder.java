/*
 * Caches six TextViews of one subscription row: brand, price, go, manage, delete and message. Each
 * is found by id in the constructor, checked for null and cast to TextView. A missing id throws
 * IllegalStateException naming that lookup. The holder sets no text or listeners itself; binding
 * code does that through the getters.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class SubscribeItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView brandView;
    private final TextView priceView;
    /**
     * go, manage and delete are plain TextViews like the rest; any click handling on them is
     * attached by whoever binds the row.
     */
    private final TextView goView;
    private final TextView manageView;
    private final TextView deleteView;
    private final TextView messageView;

    public final TextView getBrandView() {
        return this.brandView;
    }

    public final TextView getPriceView() {
        return this.priceView;
    }
    public final TextView getGoView() {
        return this.goView;
    }

    public final TextView getManageView() {
        return this.manageView;
    }

    public final TextView getDeleteView() {
        return this.deleteView;
    }

    public final TextView getMessageView() {
        return this.messageView;
    }

    /**
     * Lookups run in field order, and the first missing id or wrong view type ends construction
     * with an exception.
     */
    public SubscribeItemViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View brand = itemView.findViewById(R.id.brand);
        Intrinsics.checkExpressionValueIsNotNull(brand, "itemView.findViewById(R.id.brand)");
        this.brandView = (TextView) brand;

        View price = itemView.findViewById(R.id.price);
        Intrinsics.checkExpressionValueIsNotNull(price, "itemView.findViewById(R.id.price)");
        this.priceView = (TextView) price;

        View go = itemView.findViewById(R.id.go);
        Intrinsics.checkExpressionValueIsNotNull(go, "itemView.findViewById(R.id.go)");
        this.goView = (TextView) go;

        View manage = itemView.findViewById(R.id.manage);
        Intrinsics.checkExpressionValueIsNotNull(manage, "itemView.findViewById(R.id.manage)");
        this.manageView = (TextView) manage;

        View delete = itemView.findViewById(R.id.delete);
        Intrinsics.checkExpressionValueIsNotNull(delete, "itemView.findViewById(R.id.delete)");
        this.deleteView = (TextView) delete;

        View message = itemView.findViewById(R.id.message);
        Intrinsics.checkExpressionValueIsNotNull(message, "itemView.findViewById(R.id.message)");
        this.messageView = (TextView) message;
    }


}
