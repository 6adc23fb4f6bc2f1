/*
 * Click handler that opens a message's jump URL in the in-app browser, using the clicked view's
 * context.
 */
package cn.branonex.transfer.ui.message.provider;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import cn.branonex.transfer.model.notify.MessageModel;
import cn.branonex.transfer.ui.CommonBrowserActivity;

final class MessageClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        // Throws if the clicked view is null, before its context is read.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        Context context = it.getContext();
        String link = this.model.getJump_url();
        CommonBrowserActivity.startBrowser(context, link);
    }

    MessageClickListener(MessageModel model) {
        this.model = model;
    }

    /**
     * Fixed at construction, so each listener always opens the same message's link.
     */
    final MessageModel model;
}
