/*
 * Confirm-button handler that deletes the reply held by a ReplyLoginCallback, using that
 * callback's ReplyMenu.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu

import android.content.DialogInterface

class ReplyDialogClickListener(private val callback: ReplyLoginCallback) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        callback.menu.deleteReply(callback.reply)
    }
}
