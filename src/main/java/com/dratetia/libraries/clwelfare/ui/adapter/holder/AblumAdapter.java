/*
 * Shows a header view at position 0, one row per album item, and an optional footer at the end of
 * a RecyclerView. Item rows are bound with position minus one because the header takes the first
 * slot. The footer appears only after setFooterView has supplied a view and visibility is on.
 * Header and footer holders are created once and reused, and clear() drops them along with the
 * items.
 */
package com.dratetia.libraries.clwelfare.ui.adapter.holder;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;

import java.util.List;

public class AblumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment fragment;
    private LayoutInflater inflater;
    private List<AlbumItem> items;

    private View headView;
    private View footView;

    private HeadViewHolder headHolder;
    private FootViewHolder footHolder;

    public AblumAdapter(Fragment fragment, List<AlbumItem> items) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.items = items;
    }

    /**
     * Only positive values make a click log a statistics event; the default of -1 turns logging
     * off.
     */
    private int sourceType = -1;

    public AblumAdapter(Fragment fragment, List<AlbumItem> items, int sourceType) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.items = items;
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                // The holder wraps whatever headView holds at this moment, so setHeaderView must
                // be called before the list first lays out.
                if (headHolder == null) {
                    headHolder = new HeadViewHolder(headView);
                }
                return headHolder;

            case 2:
                return new ChepingouItemHolder(
                        inflater.inflate(R.layout.clwelfare_row_chepingou_item, parent, false));

            case 3:
                if (footHolder == null) {
                    footHolder = new FootViewHolder(footView);
                }
                return footHolder;

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ChepingouItemHolder) {
            // Position 0 is the header, so item n sits at adapter position n + 1.
            bindItem((ChepingouItemHolder) holder, items.get(position - 1));
        }
    }

    /**
     * The data and the listener are set again on each bind, so a recycled row opens its current
     * item.
     */
    private void bindItem(ChepingouItemHolder holder, final AlbumItem item) {
        holder.chepingouView.bindData(fragment, item);
        holder.chepingouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType > 0) {
                    ClStatistics.onEvent(v.getContext(), "", "");
                }
                ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
            }
        });
    }

    @Override
    public int getItemCount() {

        // The extra one counts the header, which is always present; for example, 3 items with the
        // footer shown give 5 positions.
        int count = items.size() + 1;
        return isFooterShown() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1) {
            if (isFooterShown()) {
                return 3;
            }
        }
        return 2;
    }

    public void setHeaderView(View headerView) {
        this.headView = headerView;
    }

    /**
     * Setting a footer view also turns visibility on, so setFooterVisible(false) is needed
     * afterwards to hide it.
     */
    public void setFooterView(View footerView) {
        footView = footerView;
        hasFooter = true;
    }

    private boolean isFooterShown() {
        return footView != null && hasFooter;
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChepingouItemHolder extends RecyclerView.ViewHolder {

        public ChepingouView chepingouView;

        public ChepingouItemHolder(View itemView) {
            super(itemView);
            chepingouView = (ChepingouView) itemView.findViewById(R.id.clwelfare_row_chepingou_item_view);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empties the caller's own list, since the constructor stored its reference. It also resets
     * the cached holders so that new header and footer views get fresh holders.
     */
    public void clear() {
        headView = null;
        headHolder = null;
        footView = null;
        footHolder = null;

        items.clear();
    }

    private boolean hasFooter;

    public void setFooterVisible(boolean visible) {
        this.hasFooter = visible;
    }
}
