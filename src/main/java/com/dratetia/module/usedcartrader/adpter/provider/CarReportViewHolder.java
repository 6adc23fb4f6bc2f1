/*
 * Holds the TextView with id go_report from a row view, found once in the constructor. A missing
 * id throws at construction and a view of another type fails the cast, so getReportView never
 * returns null.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class CarReportViewHolder extends RecyclerView.ViewHolder {

    private final TextView reportView;

    public CarReportViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.go_report);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.go_report)");
        this.reportView = (TextView) findViewById;
    }

    public final TextView getReportView() {
        return this.reportView;
    }
}
