/*
 * Renders a recommendation section in a multitype list. A SectionHeaderHolder header is bound by
 * bindSection, and a fixed row of child cells inside the content group each shows one
 * RecommendItem's picture, name and identity line. Each cell's click listener comes from the
 * holder's moreClickListener, built from the section type name and the item's link. Cells beyond
 * the item count are made invisible rather than removed.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clcommunity.model.home.RecommendItem;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class RecommendProvider extends ItemViewProvider {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Unchecked cast; the provider must be registered only for ItemList<RecommendItem> items.
        bindRecommend((RecommendHolder) holder, (ItemList<RecommendItem>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    protected RecommendHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null root drops the layout's own root layout parameters, so
        // RecyclerView supplies default ones.
        View itemView = View.inflate(parent.getContext(), R.layout.clcom_main_item_recommend, null);
        return new RecommendHolder(itemView);
    }

    protected void bindRecommend(RecommendHolder holder, ItemList<RecommendItem> item) {
        // An empty or null list returns before anything is touched, so the holder keeps whatever
        // it showed last.
        if (item.data == null || item.data.isEmpty()) {
            return;
        }

        holder.bindSection(item, holder.getAdapterPosition());
        ViewGroup viewGroup = holder.contentGroup;

        // Only the first data.size() children are bound and shown. Extra children are hidden.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (i < item.data.size()) {
                ViewGroup childGroup = (ViewGroup) viewGroup.getChildAt(i);
                childGroup.setVisibility(View.VISIBLE);
                // Each cell must hold its children in this order: image at 0, name at 1, identity
                // text at 2; a different layout order breaks these casts.
                RoundedImageView emblem = (RoundedImageView) childGroup.getChildAt(0);
                RichTextView name = (RichTextView) childGroup.getChildAt(1);
                TextView sign = (TextView) childGroup.getChildAt(2);

                RecommendItem recommendItem = item.data.get(i);
                ImageLoader.display(viewGroup.getContext(),
                        new DisplayOptions.ImageRequestBuilder()
                                .centerCrop()
                                .url(recommendItem.pic)
                                .into(emblem)
                                .build());
                name.setText(recommendItem.name);
                sign.setText(recommendItem.identity);

                childGroup.setOnClickListener(holder.moreClickListener(item.type_name, recommendItem.link));
            } else {
                // INVISIBLE keeps the empty cell's space, so with 3 items and 4 cells the first
                // three stay where they are.
                viewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    static class RecommendHolder extends SectionHeaderHolder {
        public ViewGroup contentGroup;

        RecommendHolder(View itemView) {
            super(itemView);

            contentGroup = itemView.findViewById(R.id.main_item_recommend_content);
        }
    }
}
