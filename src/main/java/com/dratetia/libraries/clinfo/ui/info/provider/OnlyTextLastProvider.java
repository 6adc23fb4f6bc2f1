/*
 * Shows a HeadTopicModel as a text-only row. Creating a holder inflates the text-only layout into
 * a LastHolder. Binding casts the holder and item, then passes both, with the holder's adapter
 * position, to the inherited bindTopic.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.R;

public class OnlyTextLastProvider extends MainTopicModelWithLastProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((LastHolder) holder, (HeadTopicModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    public OnlyTextLastProvider(Context context) {
        super(context);
    }

    protected LastHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_main_info_item_only_text, parent, false);
        return new LastHolder(view);
    }

    protected void bindItem(LastHolder hold, HeadTopicModel item) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while adapter changes are
        // pending, and bindTopic gets that value unchanged.
        bindTopic(item, hold, hold.getAdapterPosition());
    }
}
