/*
 * Opens the bound model's source URL in CommonBrowserActivity when a sell-car video row is
 * clicked, using the context of the holder's row view rather than the clicked view.
 */
package cn.branonex.transfer.ui.main.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.transfer.ui.CommonBrowserActivity;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;

final class SellCarVideoClickListener implements View.OnClickListener {

    final SellCarVideoProvider.SellCarVideoViewHolder holder;
    final HeadTopicModel model;

    @Override
    public final void onClick(View it) {
        View itemView = this.holder.itemView;
        // Throws if the holder's itemView is null.
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        CommonBrowserActivity.openUrl(itemView.getContext(), this.model.getSrc_url());
    }

    SellCarVideoClickListener(SellCarVideoProvider.SellCarVideoViewHolder holder, HeadTopicModel model) {
        this.holder = holder;
        this.model = model;
    }
}
