/*
 * Handles a tap on an icon cell by taking the context from the cell's holder and passing it, with
 * the bound item's link, to assertContext.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.branonex.baojia.model.citycar.IconItem;
import cn.branonex.baojia.utils.ContextUtilsKt;
import cn.branonex.baojia.utils.ViewUtils;

final class LinkClickListener implements View.OnClickListener {
    LinkClickListener(CarIconAdapter.Holder holder, Ref.ObjectRef item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        Context context = ViewUtils.contextOf((RecyclerView.ViewHolder)this.holder);
        // Reads the Ref at tap time; the Ref belongs to the bind call that created this listener.
        String link = ((IconItem)this.item.element).getLink();
        ContextUtilsKt.assertContext(context, link);
    }

    final CarIconAdapter.Holder holder;
    final Ref.ObjectRef item;
}
