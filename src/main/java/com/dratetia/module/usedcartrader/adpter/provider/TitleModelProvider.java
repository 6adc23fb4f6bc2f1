/*
 * Renders SameStyleHeader items as plain title rows in a multitype RecyclerView list.
 * onCreateViewHolder builds a bare TextView in code and wraps it in a ViewHolder. onBindViewHolder
 * casts the holder and item and passes them to bindTitle, which sets the title and then replaces
 * the padding according to the header's type.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.support.common.util.DensityUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TitleModelProvider extends ItemViewProvider {

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull TextView textView) {
            super(textView);
            // Throws at once if textView is null, so getTextView can return the stored view
            // without checks.
            Intrinsics.checkParameterIsNotNull(textView, "textView");
            this.textView = textView;
        }

        private TextView textView;

        public final TextView getTextView() {
            return textView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume this provider is registered only for SameStyleHeader items and
        // receives holders made by createItemView; anything else throws ClassCastException.
        bindTitle((ViewHolder) holder, ((SameStyleHeader) item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    @NonNull
    protected ViewHolder createItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // No layout resource is inflated; the inflater only supplies the Context.
        TextView textView = new TextView(inflater.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.parseColor("#333333"));
        int padding = DensityUtils.dpToPx(10);
        // This uniform padding is only the starting value; bindTitle overwrites it for types 1 to
        // 4.
        textView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(textView);
    }

    protected void bindTitle(@NonNull ViewHolder holder, @NonNull SameStyleHeader c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        holder.getTextView().setText(c.getTitle());
        int padding = DensityUtils.dpToPx(10);
        int bigPadding = DensityUtils.dpToPx(15);

        // The header type decides which sides get padding
        switch (c.getType()) {
            // Each case sets all four sides, e.g. type 3 gives 15dp left and top and zero right
            // and bottom. Types other than 1 to 4 match no case and leave the view's current
            // padding.
            case 1:
                holder.getTextView().setPadding(padding, 0, 0, padding);
                break;
            case 2:
                holder.getTextView().setPadding(padding, padding, 0, 0);
                break;
            case 3:
                holder.getTextView().setPadding(bigPadding, bigPadding, 0, 0);
                break;
            case 4:
                holder.getTextView().setPadding(padding, padding, 0, padding);
                break;
        }
    }
}
