/*
 * Click handler for the second bottom button; like the first one, it passes the button's type to
 * performBottomAction.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.view.View

import com.dratetia.module.usedcartrader.model.PageBottomBean

internal class SecondBottomButtonClickListener(private val bean: PageBottomBean, private val observer: DetailDataObserver<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        observer.activity.performBottomAction(bean.type)
    }

}
