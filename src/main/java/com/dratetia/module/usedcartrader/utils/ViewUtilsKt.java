/*
 * Static view helpers. One inflates a layout with a ViewGroup's context and that group as parent,
 * with a mask-based variant for when attachToRoot is omitted. Another gets a ViewHolder's context
 * from its itemView. The intrinsic checks throw if the receiver or a platform result is null.
 */
package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtilsKt {

    /**
     * Default-argument bridge: bit 2 of mask means attachToRoot was left out and becomes false;
     * marker is ignored.
     */
    public static View inflate$default(ViewGroup viewGroup, int layoutRes, boolean attachToRoot, int mask, Object marker)  {
        if ((mask & 2) != 0)
            attachToRoot = false;

        return inflate(viewGroup, layoutRes, attachToRoot);
    }

    public static final View inflate(ViewGroup viewGroup, int layoutRes, boolean attachToRoot) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "receiver$0");
        // The group is passed as parent even when attachToRoot is false. The inflated root then
        // takes layout params from it without being added.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, attachToRoot);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(this…tRes, this, attachToRoot)");
        return inflate;
    }

    public static final Context getContext(RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "receiver$0");
        // The context comes from itemView, the view the holder wraps.
        View view = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        return context;
    }
}
