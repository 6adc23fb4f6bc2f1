/*
 * Caches the subscribeTitle, manage and subscribe TextViews plus the LinearLayout with id
 * subscribeLL, each found once in the constructor. As in the other subscription holders, each
 * lookup is checked for null before it is cast. A layout that lacks one of these ids, or uses
 * another view type for it, therefore fails when the holder is built. Callers read the cached
 * views through the getters.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import kotlin.jvm.internal.Intrinsics;

public final class SubscribeViewHolder extends RecyclerView.ViewHolder {
    private final TextView subscribeTitleView;
    private final TextView manageView;
    /**
     * The field is named subscribeLayout but is looked up by the id subscribeLL, so search the
     * layout for that id.
     */
    private final LinearLayout subscribeLayout;
    private final TextView subscribeView;

    public final TextView getSubscribeTitleView() {
        return this.subscribeTitleView;
    }

    public final TextView getManageView() {
        return this.manageView;
    }

    public final LinearLayout getSubscribeLayout() {
        return this.subscribeLayout;
    }

    public final TextView getSubscribeView() {
        return this.subscribeView;
    }

    /**
     * The manage id is also looked up by ShowSubscribeViewHolder and SubscribeItemViewHolder; each
     * holder searches only its own item view, so the layouts can reuse it.
     */
    public SubscribeViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View subscribeTitle = itemView.findViewById(R.id.subscribeTitle);
        Intrinsics.checkExpressionValueIsNotNull(subscribeTitle, "itemView.findViewById(R.id.subscribeTitle)");
        this.subscribeTitleView = (TextView) subscribeTitle;

        View manage = itemView.findViewById(R.id.manage);
        Intrinsics.checkExpressionValueIsNotNull(manage, "itemView.findViewById(R.id.manage)");
        this.manageView = (TextView) manage;

        View subscribeRow = itemView.findViewById(R.id.subscribeLL);
        Intrinsics.checkExpressionValueIsNotNull(subscribeRow, "itemView.findViewById(R.id.subscribeLL)");
        this.subscribeLayout = (LinearLayout) subscribeRow;

        View subscribe = itemView.findViewById(R.id.subscribe);
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "itemView.findViewById(R.id.subscribe)");
        this.subscribeView = (TextView) subscribe;
    }


}
