/*
 * Finishes a favorite tap that needed login. Once the courier reports success, it makes the same
 * toggle call the click listener makes for a signed-in user.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.text.TextUtils

import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierResult
import com.dratetia.support.courier.callback.CourierCallback

internal class LoginCallback(private val listener: CollectionClickListener, private val client: AppCourierClient) : CourierCallback() {

    override fun onResult(courierData: CourierResult) {
        // Any other state, including a missing one, drops the tap.
        if (TextUtils.equals(courierData.get("state") as CharSequence?, "success")) {
            listener.observer.activity.viewModel.toggleFavorite(listener.observer.activity.handleCollectClick(), listener.observer.activity.partnerId, listener.observer.activity.pCarId)
        }
    }

}
