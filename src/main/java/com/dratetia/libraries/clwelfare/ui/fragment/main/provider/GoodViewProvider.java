/*
 * Shows one goods entry as a list row. Each holder inflates the row layout and finds its
 * ChepingouView. Binding lets that view render the AlbumItem using the fragment passed to the
 * constructor, then sets a click handler that opens the item's URL and id through
 * ExternalLinkOpener.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;

public class GoodViewProvider extends ItemViewProvider {

    /**
     * This fragment is handed to ChepingouView on every bind and held for the provider's whole
     * lifetime.
     */
    private Fragment fragment;

    public GoodViewProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((ViewHolder) holder, (AlbumItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clwelfare_row_chepingou_item, parent, false));
    }

    protected void bindItem(ViewHolder holder, final AlbumItem item) {
        holder.chepingouView.bindData(fragment, item);
        // A new listener is set on each bind, so a recycled row opens the item it currently shows,
        // not one it showed earlier.
        holder.chepingouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both trailing arguments are passed as empty strings.
                ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ChepingouView chepingouView;

        ViewHolder(View itemView) {
            super(itemView);
            chepingouView = (ChepingouView) itemView.findViewById(R.id.clwelfare_row_chepingou_item_view);
        }
    }
}
