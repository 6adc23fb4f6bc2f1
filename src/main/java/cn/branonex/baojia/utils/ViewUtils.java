/*
 * Small view helpers for inflating a layout into a parent and for getting a ViewHolder's context.
 * Null receivers are rejected by Intrinsics checks, which throw.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
    public static View inflate$default(ViewGroup viewGroup, int layoutRes, boolean attachToRoot, int mask, Object marker) {
        // Bit 2 of mask means attachToRoot was not given, so it becomes false: mask 2 gives false,
        // and mask 0 keeps the passed value.
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }
        return inflate(viewGroup, layoutRes, attachToRoot);
    }

    public static final View inflate(ViewGroup viewGroup, int layoutRes, boolean attachToRoot) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "receiver$0");
        // Uses the parent's context and passes the parent as root, so the parent's layout params
        // apply even when the view is not attached.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, attachToRoot);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…tRes, this, attachToRoot)");
        return view;
    }

    public static final void requireLogin(Context context, Function0<Unit> loginSuccess) {
        Intrinsics.checkParameterIsNotNull(loginSuccess, "loginSuccess");
    }

    public static final Context contextOf(RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "receiver$0");
        // The returned context is the one the item view was created with.
        View view = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        return context;
    }
}
