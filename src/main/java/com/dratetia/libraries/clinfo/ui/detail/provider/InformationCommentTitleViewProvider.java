/*
 * Supplies the header row above the comment list: it inflates clinfo_row_information_comment_title
 * for each CommentTitleItem item and binds nothing by default, leaving the layout's static
 * content as is.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.CommentTitleItem;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class InformationCommentTitleViewProvider extends ItemViewProvider<CommentTitleItem, InformationCommentTitleViewProvider.TitleViewHolder> {
    public InformationCommentTitleViewProvider() {
    }

    @Override
    protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createTitleViewHolder(inflater, parent);
    }

    /**
     * Protected so a subclass can inflate another title layout while keeping TitleViewHolder.
     */
    protected TitleViewHolder createTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_information_comment_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TitleViewHolder holder, CommentTitleItem item) {
        bindTitle(holder, item);
    }

    /**
     * Empty hook: a subclass overrides it to fill the title from the header data.
     */
    protected void bindTitle(TitleViewHolder titleViewHolder, CommentTitleItem data) {

    }

    /**
     * Holds only the root view; it caches no children.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TitleViewHolder(View view) {
            super(view);
        }
    }
}
