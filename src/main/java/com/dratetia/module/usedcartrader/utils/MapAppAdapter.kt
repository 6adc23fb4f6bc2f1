/*
 * Lists map app package names for the chooser dialog and shows a readable label for each known
 * package.
 */
package com.dratetia.module.usedcartrader.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * ArrayAdapter is given no items; the count and the items both come from list.
 */
internal class MapAppAdapter(private val list: List<String>, private val dialogContext: Context, context: Context, resource: Int,
                             textViewResourceId: Int) : ArrayAdapter<String>(context, resource, textViewResourceId) {

    override fun getItem(position: Int): String? {
        return getItemPackage(position)
    }

    override fun getCount(): Int {
        return list.size
    }

    private fun getItemPackage(position: Int): String {
        return list[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates or reuses the simple_list_item_1 row and fills it from getItem,
        // so a package not matched below shows its raw package name.
        val textView = super.getView(position, convertView, parent) as TextView
        val itemName = getItemPackage(position)
        if (itemName == "com.baidu.BaiduMap") {
            textView.text = "百度地图"
        } else if (itemName == "com.autonavi.minimap") {
            textView.text = "高德地图"
        }
        return textView
    }


}
