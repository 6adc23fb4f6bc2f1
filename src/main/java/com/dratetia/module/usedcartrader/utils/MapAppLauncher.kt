/*
 * Lets the user pick an installed map app to show a named point. navigate builds one view intent
 * per supported package and keeps the package names whose intent resolves. It then shows a
 * single-choice dialog: MapAppAdapter draws the rows and MapAppClickListener turns a tap into the
 * matching intent. Both share one package list, so row positions map straight to intents.
 */
package com.dratetia.module.usedcartrader.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.app.AlertDialog
import java.util.ArrayList

internal object MapAppLauncher {
    fun navigate(longitude: String, latitude: String, name: String, context: Context): Boolean {
        val baiduIntent = buildBaiduIntent(longitude, latitude, name, context)
        val amapIntent = buildAmapIntent(longitude, latitude, name, context)
        val list = ArrayList<String>()
        // The order of these checks sets the dialog order, with the Baidu package first when both
        // resolve; a package that does not resolve is never offered.
        if (context.packageManager.resolveActivity(baiduIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            list.add("com.baidu.BaiduMap")
        }
        if (context.packageManager.resolveActivity(amapIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            list.add("com.autonavi.minimap")
        }
        if (list.isNotEmpty()) {
            val builder = AlertDialog.Builder(context)
            val listener = MapAppClickListener(list, context, baiduIntent, amapIntent)
            val adapter = MapAppAdapter(list, context, context, android.R.layout.simple_list_item_1, android.R.id.text1)
            // -1 leaves no row checked. Returns true once the dialog is shown, and false with no
            // dialog when neither app resolves.
            builder.setSingleChoiceItems(adapter, -1, listener).show()
            return true
        }
        return false
    }

    private fun buildBaiduIntent(longitude: String, latitude: String, name: String, context: Context): Intent {
        // This scheme takes latitude before longitude and is told the coordinates are gcj02; the
        // calling app's package name goes in as src.
        val uri = Uri.parse("baidumap://map/marker?location=$latitude,$longitude&title=$name&coord_type=gcj02&src=" + context.packageName)
        val baiduIntent = Intent(Intent.ACTION_VIEW, uri)
        baiduIntent.setPackage("com.baidu.BaiduMap")
        return baiduIntent
    }

    private fun buildAmapIntent(longitude: String, latitude: String, name: String, context: Context): Intent {
        // com.autonavi.minimap
        val uri = Uri.parse("androidamap://viewMap?sourceApplication=" + context.packageName + "&poiname=" + name
                + "&lat=" + latitude + "&lon=" + longitude + "&dev=0")
        val amapIntent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage pins the intent to this app, so resolveActivity reports only whether this
        // package can handle it.
        amapIntent.setPackage("com.autonavi.minimap")
        return amapIntent
    }
}
