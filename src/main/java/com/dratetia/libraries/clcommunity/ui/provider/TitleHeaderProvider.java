/*
 * Renders a section header row in a multitype list. The HeaderItem's title is written into the
 * title view, and the "more" view is hidden on every bind, so this header never offers a more
 * link. The holder looks up both views once when the row is inflated.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.home.HeaderItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

public class TitleHeaderProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this provider is registered for HeaderItem, with holders from
        // inflateItem.
        bindHeader((TitleHeaderHolder) holder, (HeaderItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    protected TitleHeaderHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View itemView = inflater.inflate(R.layout.clcom_main_item_header, parent, false);
        return new TitleHeaderHolder(itemView);
    }

    protected void bindHeader(TitleHeaderHolder holder, HeaderItem item) {
        holder.titleText.setText(item.title);
        // Hiding on each bind keeps a recycled holder from ever showing the view.
        holder.moreText.setVisibility(View.GONE);
    }

    /**
     * Holds the two text views that bindHeader writes, found by id in the header layout.
     */
    static class TitleHeaderHolder extends BaseHolder {
        TextView titleText;
        TextView moreText;

        TitleHeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.main_head_title);
            moreText = itemView.findViewById(R.id.main_head_title_more);
        }
    }
}
