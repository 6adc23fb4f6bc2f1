/*
 * A generic RecyclerView view holder whose constructor calls the subclass's initView on the item
 * view, ahead of later bindData calls.
 */
package com.dratetia.module.usedcartrader.views.banner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void bindData(T data);
}
