/*
 * Spacer footer that fills the space left when a list holds fewer items than a minimum. Its
 * divider view gets a height proportional to the number of missing items, measured against 600dp
 * for the full minimum.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.TipFoot;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.utils.DensityUtils;

public class TipFootProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((FootHolder) holder, (TipFoot) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected FootHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_tip_foot_holder, parent, false);
        return new FootHolder(itemView);
    }

    protected void bindHolder(FootHolder holder, final TipFoot model) {
        int maxHeight = DensityUtils.dip2px(600);
        // Number of missing rows. For example, minNum 10 and dataSize 4 give 6, so the height is
        // 6/10 × 600dp = 360dp. The result is meaningful when minNum is above 0 and dataSize is
        // between 0 and minNum.
        int height = model.getMinNum() - model.getDataSize();

        // A new params object replaces the divider's params on every bind, so no height carries
        // over from a previous bind; the width always matches the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (height / (float) model.getMinNum() * maxHeight));
        holder.divider.setLayoutParams(layoutParams);
    }

    static class FootHolder extends RecyclerView.ViewHolder {

        private final View divider;

        FootHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view);
        }
    }

}
