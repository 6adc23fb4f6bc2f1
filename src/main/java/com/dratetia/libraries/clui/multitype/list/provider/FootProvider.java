/*
 * Draws a list's footer row by placing one shared footer view inside whichever footer holder is
 * being bound. A view set through setFootView, or either of its two aliases, is kept as that
 * shared view. If none is set when the first holder is made, a LoadMoreView is created and kept
 * for all later holders. Each holder is an empty full-width FrameLayout, and binding moves the
 * shared view into it.
 */
package com.dratetia.libraries.clui.multitype.list.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.LoadMoreView;

/**
 * Draws the footer row (FootItem / FootModel) of a list with the list's one load-more view. The
 * view moves into whichever footer holder is bound; without one set, a plain LoadMoreView is made.
 */
public class FootProvider extends ItemViewProvider<Object, FootProvider.FootHolder> {

    /**
     * The one view shown by every footer holder; a view has one parent, so it sits in at most one
     * container at a time.
     */
    private View footView;

    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setFooterView(View footerView) {
        setFootView(footerView);
    }

    public void setLoadMoreHelper(LoadMoreView loadMoreHelper) {
        setFootView(loadMoreHelper);
    }

    public View getFootView() {
        return footView;
    }

    @Override
    protected FootHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Created only when no view was set before the first holder is made; the RecyclerView is
        // passed only when the parent is one, otherwise null.
        if (footView == null) {
            RecyclerView recyclerView = parent instanceof RecyclerView ? (RecyclerView) parent : null;
            footView = new LoadMoreView(parent.getContext(), 0, recyclerView);
        }
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FootHolder(container);
    }

    @Override
    protected void onBindViewHolder(FootHolder holder, Object item) {
        ViewGroup container = (ViewGroup) holder.itemView;
        // Already in this container, so nothing is removed or re-added.
        if (footView.getParent() == container) {
            return;
        }
        // Detaches the view from the previous holder's container first, because addView throws for
        // a view that still has a parent.
        if (footView.getParent() instanceof ViewGroup) {
            ((ViewGroup) footView.getParent()).removeView(footView);
        }
        container.addView(footView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }
}
