/*
 * Handles taps on the favorite button. It looks up the app courier service and asks for login when
 * the user isn't signed in; otherwise it toggles the favorite for the current partner and car.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.view.View

import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

internal class CollectionClickListener(val observer: DetailDataObserver<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        val appCourier = Courier.getInstance().getService(AppCourierClient::class.java)
        // With no courier service registered, the click does nothing.
        if (appCourier != null) {
            if (!appCourier.isLogin(observer.activity)) {
                appCourier.doLogin(observer.activity, "二手车收藏", false, LoginCallback(this, appCourier))
            } else {
                observer.activity.viewModel.toggleFavorite(observer.activity.handleCollectClick(), observer.activity.partnerId, observer.activity.pCarId)
            }
        }
    }

}
