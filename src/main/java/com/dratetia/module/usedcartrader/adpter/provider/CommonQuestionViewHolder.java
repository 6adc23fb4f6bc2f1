/*
 * Holds the title text and the grid of a common-questions row, found once by id when the holder is
 * created, so binding code can fill them without repeated lookups.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class CommonQuestionViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final GridView gridView;

    public CommonQuestionViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.grid_title);
        this.gridView = itemView.findViewById(R.id.type_grid);
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final GridView getGridView() {
        return this.gridView;
    }

}
