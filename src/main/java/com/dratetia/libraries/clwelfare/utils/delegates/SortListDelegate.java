/*
 * A goods-card delegate for the category and recommendation lists. Each AlbumItem row is bound
 * through ChepingouView with the owning fragment, and a tap opens the link with
 * ExternalLinkOpener.openUrl, then sends a separate request carrying the item id and the list type
 * as a string.
 */
package com.dratetia.libraries.clwelfare.utils.delegates;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.ListDelegate;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;

import java.util.List;

/**
 * A goods card of the category and recommendation lists. A tap opens the goods link and reports
 * the click with the list's type as its value.
 */
public class SortListDelegate implements ListDelegate<List<Object>> {

    private final Fragment fragment;
    /**
     * Sent as text with each tap report; a type of 3 is sent as "3".
     */
    private final int type;

    public SortListDelegate(Fragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        // Same test as SearchResultDelegates: any AlbumItem matches.
        return items.get(position) instanceof AlbumItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clwelfare_row_chepingou_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder) {
        final AlbumItem item = (AlbumItem) items.get(position);
        ChepingouView view = (ChepingouView) holder.itemView.findViewById(R.id.clwelfare_row_chepingou_item_view);
        view.bindData(fragment, item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the search delegates, which use openAndReport, opening and reporting are
                // two calls here, with the link opened first.
                ExternalLinkOpener.openUrl(v.getContext(), item.getUrl());
                ExternalLinkOpener.sendRequest(item.getId(), String.valueOf(type));
            }
        });
    }
}
