/*
 * Binds a TitleSubtitle item, a pair of strings, to a TitleSubtitleView that is itself the
 * holder's item view. createHolder creates that view from the parent's context and wraps it in a
 * holder with no fields. bindData reaches the view again through holder.itemView and sets both
 * strings on it.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.widgets.TitleSubtitleView;

public class TitleSubtitleViewProvider extends ItemViewProvider {


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        TitleSubtitleViewHolder holder = (TitleSubtitleViewHolder) viewHolder;
        // An item that is not a TitleSubtitle throws ClassCastException here.
        TitleSubtitle titleSubtitle = (TitleSubtitle) object;
        bindData(holder, titleSubtitle);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected TitleSubtitleViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        TitleSubtitleView titleSubtitleView = new TitleSubtitleView(viewGroup.getContext());
        return new TitleSubtitleViewHolder(titleSubtitleView);
    }

    protected void bindData(TitleSubtitleViewHolder holder, TitleSubtitle titleSubtitle) {
        // This check passes for every holder this createHolder makes. If a subclass returns a
        // different item view, binding does nothing instead of throwing.
        if (holder.itemView instanceof TitleSubtitleView) {
            ((TitleSubtitleView) holder.itemView).setTitleAndSubtitle(titleSubtitle.title, titleSubtitle.subtitle);
        }
    }

    /**
     * Mutable item type. Both fields may be null and go to the view without any checks.
     */
    public static class TitleSubtitle {
        public String title;
        public String subtitle;

        public TitleSubtitle(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }


    static class TitleSubtitleViewHolder extends RecyclerView.ViewHolder {

        TitleSubtitleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
