/*
 * Supplies the row for a car report entry in a multi-type RecyclerView list. onCreateViewHolder
 * inflates the report layout into a CarReportViewHolder, and onBindViewHolder shows the report
 * container with a CarReportClickListener only when the item carries a non-empty URL. Both
 * callbacks cast their arguments, so this provider must be registered only for CarReportItem data.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.CarReportItem;

public final class CarReportAdapter extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Throws ClassCastException if the holder was not created by this provider or the item is
        // not a CarReportItem.
        this.bindCarReport((CarReportViewHolder) holder, (CarReportItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return this.inflateViewHolder(inflater, parent);
    }

    protected CarReportViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while the
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.cluct_car_report_item, parent, false);
        return new CarReportViewHolder(view);
    }

    protected void bindCarReport(CarReportViewHolder holder, CarReportItem item) {
        String url = item.getReportUrl();
        // A null or empty URL hides the container and clears any click listener it already had,
        // since the row may be recycled.
        if (url != null) {
            int length = url.length();
            if (length > 0) {
                holder.getReportView().setVisibility(View.VISIBLE);
                holder.getReportView().setOnClickListener(new CarReportClickListener(url, holder));
                return;
            }
        }
        holder.getReportView().setVisibility(View.GONE);
        holder.getReportView().setOnClickListener(null);
    }
}
