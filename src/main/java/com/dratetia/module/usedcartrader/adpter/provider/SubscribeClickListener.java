/*
 * Click handler for the manage-subscription button. It looks up the AppCourierClient from
 * CourierManager and does nothing at all if none is registered. Otherwise, a logged-in user gets
 * the manage-subscription url opened, a user who is not logged in is sent to login, and in both
 * cases a tracking event is recorded.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.view.View;

import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.user.storage.AccountStore;

final class SubscribeClickListener implements View.OnClickListener {
    final ShowSubscribeViewHolder holder;
    final SubscribeItem subscribeItem;

    @Override
    public final void onClick(View view) {
        AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (appCourierClient != null) {
            // Logged-in users open the subscription page, others are sent to login
            if (AccountStore.isLogin(ViewUtilsKt.getContext(this.holder))) {
                LinkOpener linkOpener = LinkOpener.INSTANCE;
                Context context = ViewUtilsKt.getContext(this.holder);
                BottomButtonData manageSubscribe = this.subscribeItem.getManageSubscribe();
                String url = null;
                // A missing manageSubscribe leaves url null, and that null is still passed to
                // openUrl.
                if (!(manageSubscribe == null)) {
                    url = manageSubscribe.getUrl();
                }
                linkOpener.openUrl(context, url);
            } else {
                appCourierClient.doLogin(ViewUtilsKt.getContext(this.holder), "", true);
            }
            // Tracking runs after either branch, so it also records clicks that only lead to the
            // login path.
            EventTracker.trackEvent(ViewUtilsKt.getContext(this.holder), "732_carC2C_sub", "订阅管理");
        }
    }

    SubscribeClickListener(ShowSubscribeViewHolder showSubscribeViewHolder, SubscribeItem subscribeItem) {
        this.holder = showSubscribeViewHolder;
        this.subscribeItem = subscribeItem;
    }
}
