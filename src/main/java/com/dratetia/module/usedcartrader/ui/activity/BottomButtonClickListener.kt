/*
 * Click handler for the first bottom button: it passes that button's type to the activity's
 * performBottomAction.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.view.View

import com.dratetia.module.usedcartrader.model.PageBottomBean

internal class BottomButtonClickListener(private val bean: PageBottomBean, private val observer: DetailDataObserver<*>) : View.OnClickListener {

    override fun onClick(v: View?) {
        observer.activity.performBottomAction(bean.type)
    }

}
