/*
 * Shows a list of NewsItem entries in a MainViewSwitcher inside a single list cell. The switcher
 * keeps the ItemList it was given, and bindHolder replaces and resets it only when a different
 * list object arrives.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.main.ItemList;
import com.dratetia.libraries.clcommunity.model.main.NewsItem;
import com.dratetia.libraries.clcommunity.widget.MainViewSwitcher;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class NewsProvider extends ItemViewProvider {

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((NewsHolder) holder, (ItemList<NewsItem>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected NewsHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.clcom_main_item_news, null);
        return new NewsHolder(view);
    }

    protected void bindHolder(NewsHolder holder, final ItemList<NewsItem> news) {
        // A null or empty list leaves the switcher with its previous models.
        if (news.data == null || news.data.isEmpty()) {
            return;
        }
        // Compares identity, not equals: rebinding the same ItemList keeps the switcher's current
        // state, while a new object with equal content still triggers setModels and reset.
        if (holder.switcher.getModels() != news) {
            holder.switcher.setModels(news);
            holder.switcher.reset();
        }
    }

    static class NewsHolder extends RecyclerView.ViewHolder {

        MainViewSwitcher switcher;

        NewsHolder(View view) {
            super(view);
            switcher = (MainViewSwitcher) view.findViewById(R.id.news_switcher);
        }

    }

}
