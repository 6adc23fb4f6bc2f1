/*
 * Handles taps on a subscription card's manage link. When the courier client is available, a
 * logged-in user gets the manage URL opened and anyone else is sent to login, and the tap is
 * tracked either way.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import cn.branonex.user.storage.AccountStore;

class ManageClickListener implements View.OnClickListener {
    final SubscribeViewHolder holder;
    final SubscribeItem item;

    ManageClickListener(SubscribeViewHolder holder, SubscribeItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        // With no AppCourierClient registered the tap does nothing at all, not even tracking.
        if (client != null) {
            if (AccountStore.isLogin(ViewUtilsKt.getContext(holder))) {
                // A missing BottomButtonData passes a null URL to LinkOpener.
                LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder),
                        item.getManageSubscribe() == null
                                ? null
                                : item.getManageSubscribe().getUrl());
            } else {
                // No callback is passed, so nothing here opens the manage page after login; the
                // user has to tap again once signed in.
                client.doLogin(ViewUtilsKt.getContext(holder),
                        "",
                        true);
            }
            EventTracker.track(ViewUtilsKt.getContext(holder),
                    "732_carC2C_sub",
                    "订阅管理");
        }
    }
}
