/*
 * Once login succeeds, shows a confirmation dialog for one reply whose positive button passes this
 * callback to ReplyDialogClickListener, which calls menu.deleteReply(reply); menu and reply are
 * public vals so that listener can read them.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu

import com.dratetia.libraries.clcommunity.utils.LoginUtils
import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel

class ReplyLoginCallback(val menu: ReplyMenu,
                         val reply: ReplyToMeModel) : LoginUtils.LoginHelper.LoginCallback {
    override fun loginSuccess() {
        val dialog = DialogFactory.create(menu.mContext)
        dialog.setTitle("")
        dialog.setNegativeButton("", null)
        dialog.setPositiveButton("",
                ReplyDialogClickListener(this))
        dialog.show()
    }
}
