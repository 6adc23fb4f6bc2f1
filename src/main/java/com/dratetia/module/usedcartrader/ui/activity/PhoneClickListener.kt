/*
 * Handles the advisory view's phone tap. It asks the activity to call its hotline, then logs a
 * tracking event tagged with the partner and car ids.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.view.View

import com.dratetia.module.usedcartrader.utils.EventTracker

internal class PhoneClickListener(private val observer: DetailDataObserver<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        observer.activity.callHotlineNumber()
        EventTracker.trackEvent(observer.activity, "734_carC2C_hovercall", "咨询_${observer.activity.partnerId}_${observer.activity.pCarId}")
    }

}
