/*
 * Holds the LinearLayout found under id operate_layout in a row view, looked up once at
 * construction. A missing view makes the null check throw there, and a view of another type fails
 * the cast.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class BoxClassViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout operateLayout;

    public BoxClassViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.operate_layout);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.operate_layout)");
        this.operateLayout = (LinearLayout) findViewById;
    }

    public final LinearLayout getOperateLayout() {
        return this.operateLayout;
    }
}
