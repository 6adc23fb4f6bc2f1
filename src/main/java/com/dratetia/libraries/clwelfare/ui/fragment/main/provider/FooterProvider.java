/*
 * Provides the load-more footer row of a list and routes its retry action to an outside listener.
 * createViewHolder builds a FooterView in code and stores both it and its holder in fields.
 * bindItem then attaches the retry callback to that stored footerView. The listener is read only
 * when retry fires, so setListener can be called before or after binding.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.widgets.FooterView;

public class FooterProvider extends ItemViewProvider {

    public interface FooterClickListener {
        void onFooterClick();
    }

    /**
     * Holds loading, more-data and failure flags; bindItem receives an instance but reads none of
     * these fields.
     */
    public static class FooterState {
        public boolean loading = false;
        public boolean hasMore = true;
        public boolean failed = false;
    }

    private FooterViewHolder holder;
    private FooterClickListener listener;
    public FooterView footerView;

    public void setListener(FooterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((FooterViewHolder) holder, (FooterState) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected FooterViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        footerView = new FooterView(parent.getContext());
        holder = new FooterViewHolder(footerView);
        return holder;
    }

    protected void bindItem(FooterViewHolder holder, FooterState item) {
        footerView.setListener(new FooterView.FooterListener() {
            @Override
            public void onRetry() {
                // With no listener set, the retry is dropped.
                if (listener != null) {
                    listener.onFooterClick();
                }
            }
        });
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
