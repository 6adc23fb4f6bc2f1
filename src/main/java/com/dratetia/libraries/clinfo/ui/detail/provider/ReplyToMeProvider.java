/*
 * Shows a fixed empty-state row, inflated from the no-post layout, for a ReplyToMeModel item in a
 * multi-type list. The holder keeps no view references and binding changes nothing, so every such
 * row looks the same whatever the model holds.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

public class ReplyToMeProvider extends ItemViewProvider<ReplyToMeModel, ReplyToMeProvider.ReplyToMeHolder> {

    @Override
    protected ReplyToMeHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ReplyToMeHolder holder, ReplyToMeModel replyToMeModel) {
        bindHolder(holder, replyToMeModel);
    }

    static class ReplyToMeHolder extends RecyclerView.ViewHolder {

        ReplyToMeHolder(View itemView) {
            super(itemView);
        }
    }

    protected ReplyToMeHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.clinfo_no_post_layout, parent, false);
        return new ReplyToMeHolder(root);
    }

    /**
     * Left empty because no part of the row depends on the bound model.
     */
    protected void bindHolder(final ReplyToMeHolder holder, ReplyToMeModel replyToMeModel) {
    }
}
