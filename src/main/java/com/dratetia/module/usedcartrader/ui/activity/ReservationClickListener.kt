/*
 * Opens the reservation screen for the current partner and car when the reservation button is
 * tapped.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.view.View

internal class ReservationClickListener(private val observer: DetailDataObserver<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        ReservationActivity.launcher.start(observer.activity,
                observer.activity.partnerId,
                observer.activity.pCarId)
    }

}
