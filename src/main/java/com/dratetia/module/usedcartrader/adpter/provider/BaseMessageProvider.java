/*
 * Turns a CarBasicInfoMessage into one list row whose inner grid shows its key/value pairs.
 * onCreateViewHolder inflates the row layout through createBaseMessageHolder, and onBindViewHolder
 * hands each message to bindMessage, which puts a TypeGridAdapter over the message's list onto the
 * holder's grid view.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.CarBasicInfoMessage;
import com.dratetia.module.usedcartrader.model.KeyValue;

import java.util.List;

/**
 * Binds a CarBasicInfoMessage's key/value items into a grid-like list inside one row. Each row gets its
 * own adapter built from that group.
 */
public final class BaseMessageProvider extends ItemViewProvider<CarBasicInfoMessage, BaseMessageViewHolder> {
    @Override
    public void onBindViewHolder(BaseMessageViewHolder baseMessageViewHolder, @NonNull CarBasicInfoMessage messageGroup) {
        bindMessage(baseMessageViewHolder, messageGroup);
    }

    @NonNull
    @Override
    public BaseMessageViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createBaseMessageHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected BaseMessageViewHolder createBaseMessageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cluct_base_message, parent, false);
        return new BaseMessageViewHolder(view);
    }

    protected void bindMessage(@NonNull BaseMessageViewHolder holder, @NonNull CarBasicInfoMessage c) {
        List<KeyValue> list = c.getCarBasicInfo();
        // A new adapter is set on every bind, so a recycled row never shows the previous message's
        // items; the adapter keeps a reference to this list rather than a copy.
        holder.getGridView().setAdapter(new TypeGridAdapter(holder, list));
    }
}
