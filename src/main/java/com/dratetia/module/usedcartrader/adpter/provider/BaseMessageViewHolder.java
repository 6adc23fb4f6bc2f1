/*
 * Caches the GridView with id type_grid from a row view, so binders can fill it without repeating
 * the lookup. A missing id makes the null check throw during construction, and a view of another
 * type fails the cast.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    private final GridView gridView;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.type_grid);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.type_grid)");
        this.gridView = (GridView) findViewById;
    }

    public final GridView getGridView() {
        return this.gridView;
    }
}
