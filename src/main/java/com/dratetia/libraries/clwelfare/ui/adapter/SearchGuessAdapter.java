/*
 * Shows suggested goods as cards 120dp wide. setData copies the list and redraws; each bound card
 * gets its item through ChepingouView.bindData and a tap handler that opens the link through
 * ExternalLinkOpener.openAndReport.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested goods of the search page, in a horizontal row of fixed-width cards; a tap opens
 * the goods link and reports the click.
 */
public class SearchGuessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Filled by copying, so changes to the caller's list show only after setData runs again.
     */
    private final List<AlbumItem> items = new ArrayList<>();

    public SearchGuessAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<AlbumItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.clwelfare_row_chepingou_item, parent, false);
        // Replacing the inflated layout params fixes the width at 120dp in pixels (240px at
        // density 2), so cards sit side by side in a horizontal row; the height follows the
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumItem item = items.get(position);
        ChepingouView view = (ChepingouView) holder.itemView.findViewById(R.id.clwelfare_row_chepingou_item_view);
        // No fragment is passed here, unlike the search-result and list delegates, which pass
        // theirs.
        view.bindData(null, item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at each bind, so a recycled card's tap opens the item last
                // bound to it.
                ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
