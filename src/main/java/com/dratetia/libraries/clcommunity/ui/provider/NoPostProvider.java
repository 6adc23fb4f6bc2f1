/*
 * Provides an empty-state row for a multi-type list. The holder inflates a fixed layout and
 * binding does nothing, so the row looks the same for every item.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

public class NoPostProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast still requires a ReplyToMeModel item, even though bindNoPost ignores it.
        bindNoPost((NoPostViewHolder) holder, (ReplyToMeModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }


    protected NoPostViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.clcom_no_post_layout, parent, false);
        return new NoPostViewHolder(row);
    }

    /**
     * Empty; a subclass can override it to use the model.
     */
    protected void bindNoPost(NoPostViewHolder holder, ReplyToMeModel model) {
    }


    /**
     * Holds no view references, because binding touches no views.
     */
    static class NoPostViewHolder extends RecyclerView.ViewHolder {

        NoPostViewHolder(View itemView) {
            super(itemView);
        }
    }


}
