/*
 * Opens the map app picked in the chooser, dismissing the dialog first.
 */
package com.dratetia.module.usedcartrader.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

internal class MapAppClickListener(private val list: List<String>,
                                   private val context: Context,
                                   private val baiduIntent: Intent,
                                   private val amapIntent: Intent) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // which indexes the same list the adapter displays, so each row always maps to its
        // package. An unknown name only dismisses the dialog.
        val itemName = list[which]
        if (itemName == "com.baidu.BaiduMap") {
            context.startActivity(baiduIntent)
        } else if (itemName == "com.autonavi.minimap") {
            context.startActivity(amapIntent)
        }
    }
}
