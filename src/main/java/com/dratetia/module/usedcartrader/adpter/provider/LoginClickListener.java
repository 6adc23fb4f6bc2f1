/*
 * Handles a tap on the bottom button of the subscription list. It first looks up the app courier
 * client and does nothing at all when none is registered. With a client, a logged-in user gets the
 * bean's URL opened and anyone else is sent to the client's login flow. In both cases a tracking
 * event is logged afterwards.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;

import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.user.storage.AccountStore;

final class LoginClickListener implements View.OnClickListener {

    final SubscribeMoreBeanViewHolder holder;
    final BottomButtonData bean;

    @Override
    public final void onClick(View it) {
        AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (appCourierClient != null) {
            // Open the full list when logged in, otherwise ask the user to log in first
            if (AccountStore.isLogin(ViewUtilsKt.getContext(holder))) {
                LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), bean.getUrl());
            } else {
                // This branch does not open the bean's URL.
                appCourierClient.doLogin(ViewUtilsKt.getContext(holder), "", true);
            }
            // Tracked in both branches, so the event counts taps rather than opened lists.
            EventTracker.track(ViewUtilsKt.getContext(holder), "732_carC2C_sub", "全部订阅车源");
        }
    }

    LoginClickListener(SubscribeMoreBeanViewHolder subscribeMoreBeanViewHolder, BottomButtonData bottomButtonData) {
        holder = subscribeMoreBeanViewHolder;
        bean = bottomButtonData;
    }

}
