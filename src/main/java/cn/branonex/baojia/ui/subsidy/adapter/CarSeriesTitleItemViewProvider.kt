/*
 * Shows each CarSeriesTitleItem as one row built from the city list header layout, with the item's
 * title as its text. onCreateViewHolder hands off to createHolder, and onBindViewHolder hands off
 * to bindItem, so changes to inflating or binding belong in those two methods.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.utils.ViewUtils
import com.dratetia.libraries.clui.multitype.ItemViewProvider

/**
 * Renders a CarSeriesTitleItem as a single text row.
 */
class CarSeriesTitleItemViewProvider:ItemViewProvider<CarSeriesTitleItem,CarSeriesTitleItemViewProvider.ViewHolder>(){

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return createHolder(inflater, parent)
    }

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder{
        val view = ViewUtils.inflate(parent, R.layout.bj_row_city_list_header, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        c: CarSeriesTitleItem
    ) {
        bindItem(holder, c)
    }

    /**
     * The cast assumes the root of bj_row_city_list_header is a TextView; any other root view
     * throws a ClassCastException here.
     */
    protected fun bindItem(holder:ViewHolder, c: CarSeriesTitleItem){
        (holder.itemView as TextView).text = c.title
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)
}
