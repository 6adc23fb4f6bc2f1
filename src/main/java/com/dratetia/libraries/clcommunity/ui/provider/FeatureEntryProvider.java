/*
 * Renders an ItemList of FeatureEntry as a flow of coloured text chips, each inflated from its own
 * row layout. Each bind with data rebuilds the FlowLayout's children from the list. Background and
 * text colours are parsed from colour strings on each entry, and the badge shows unread_num
 * whenever if_red is not 0. Tapping a chip hides its badge and opens the entry's link through the
 * courier client when one is available.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.FeatureEntry;
import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public class FeatureEntryProvider extends ItemViewProvider {

    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindFeatureEntries((FeatureEntryViewHolder) holder, (ItemList) item);
    }

    protected FeatureEntryViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = View.inflate(parent.getContext(), R.layout.clcom_main_item_feature_entry, null);
        return new FeatureEntryViewHolder(root);
    }

    protected void bindFeatureEntries(final FeatureEntryViewHolder holder, final ItemList<FeatureEntry> itemList) {
        // The section binding runs before the empty check, so it happens even when there are no
        // entries.
        holder.bindSection(itemList, holder.getAdapterPosition());
        List<FeatureEntry> entryList = itemList.data;
        // A null or empty list returns without touching the flow layout.
        if (entryList == null || entryList.isEmpty()) {
            return;
        }
        // Clears earlier chips so a recycled holder does not accumulate them across binds.
        holder.flowLayout.removeAllViews();
        for (final FeatureEntry entry : entryList) {
            final View root = View.inflate(holder.itemView.getContext(), R.layout.clcom_main_info_row_feature_entry, null);
            TextView textView = (TextView) root.findViewById(R.id.item_text);
            try {
                // Color.parseColor throws on a malformed colour string. A bad or missing
                // background colour falls back to a fixed light purple, while a bad text colour
                // only logs and keeps the layout's default.
                textView.setBackgroundColor(Color.parseColor(entry.color));
            } catch (Exception e) {
                textView.setBackgroundColor(0xFFBBA6E1);
            }
            textView.setText(entry.name);
            try {
                textView.setTextColor(Color.parseColor(entry.text_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final TextView tvBadge = (TextView) root.findViewById(R.id.item_badge);
            tvBadge.setText(entry.unread_num);
            // Only the value 0 hides the badge; any other value shows it.
            if (entry.if_red == 0) {
                tvBadge.setVisibility(View.GONE);
            } else {
                tvBadge.setVisibility(View.VISIBLE);
            }
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(lp);
            // The listener holds this chip's badge view and entry, so each chip hides only its own
            // badge.
            root.setOnClickListener(v -> onEntryClick(tvBadge, entry, v));
            holder.flowLayout.addView(root);
        }

    }

    private void onEntryClick(TextView tvBadge, FeatureEntry entry, View v) {
        // Only the view is hidden and the entry keeps its if_red value, so a later rebind shows
        // the badge again.
        tvBadge.setVisibility(View.GONE);
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), entry.link, "");
        }
    }

    static class FeatureEntryViewHolder extends BaseSectionHolder {

        FlowLayout flowLayout;

        FeatureEntryViewHolder(View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout);
        }
    }
}
