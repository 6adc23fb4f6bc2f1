/*
 * Renders a car-type list header as a single TextView showing a model-year title with the "款"
 * suffix. The left indent depends on the viewType the provider was built with. Both bound items
 * and holders are cast, so any item that is not a CarTitle throws ClassCastException.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.utils.inflate
import com.dratetia.support.common.util.DensityUtils

/**
 * A viewType of 1 gives a 15dp left inset, and any other value gives 30dp.
 */
class TitleItemViewProvider(private val viewType: Int = 1) : ItemViewProvider<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Passing a non-CarTitle item, or a holder from another provider, fails with
        // ClassCastException.
        bindTitle(holder as ViewHolder, item as CarTitle)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The layout root must be a TextView, because bindTitle casts itemView to TextView.
        val view = parent.inflate(
                R.layout.cluct_row_cartype_list_header)
        return ViewHolder(view)
    }

    protected fun bindTitle(holder: ViewHolder, c: CarTitle) {
        val view = holder.itemView as TextView
        val title = c.title
        // Appends "款" unless it is already there, so "2018" shows "2018款". A null title clears the
        // view's text.
        if (title != null) {
            if (title.endsWith("款")) {
                view.text = c.title
            } else {
                view.text = c.title + "款"
            }
        } else {
            view.text = ""
        }

        // Top and bottom padding are 3dp in both cases, and right padding is 0.
        if (viewType == 1) {
            view.setPadding(DensityUtils.dp2px(15f), DensityUtils.dp2px(3f), 0, DensityUtils.dp2px(3f))
        } else {
            view.setPadding(DensityUtils.dp2px(30f), DensityUtils.dp2px(3f), 0, DensityUtils.dp2px(3f))
        }
    }

    /**
     * The holder caches no child views, since itemView itself is the TextView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
