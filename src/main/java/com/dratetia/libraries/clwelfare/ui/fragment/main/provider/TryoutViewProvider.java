/*
 * Binds a ListData row to a CommodityTryoutView placed at full width inside a LinearLayout. On
 * each call createHolder makes a new layout and ViewHolder and also records them in public fields.
 * bindData passes the item's data list to the holder's view. Both ViewHolder and its view field
 * are public, so code outside this class can reach the CommodityTryoutView directly.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.viewmodule.CommodityTryoutView;

public class TryoutViewProvider extends ItemViewProvider {


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        // ViewHolder here is the nested class below, not RecyclerView.ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        ListData listData = (ListData) object;
        bindData(holder, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    public LinearLayout layout;
    /**
     * Inside bindData the parameter named holder shadows this field, so binding uses the holder
     * passed in, not the last one created.
     */
    public ViewHolder holder;

    // Each holder gets a layout of its own; the last created layout and holder stay accessible.
    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        layout = new LinearLayout(viewGroup.getContext());
        holder = new ViewHolder(layout);
        return holder;
    }

    protected void bindData(ViewHolder holder, ListData listData) {
        // The list goes to the view without a null or empty check, and the view's visibility is
        // left unchanged.
        holder.view.setData(listData.data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CommodityTryoutView view;

        ViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            view = new CommodityTryoutView(linearLayout.getContext());
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class TryoutPlaceholder {

    }

}
