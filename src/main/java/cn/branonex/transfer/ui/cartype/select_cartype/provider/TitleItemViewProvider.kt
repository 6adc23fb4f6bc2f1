/*
 * Binds CarTitle items to a single-TextView header row in a multitype RecyclerView list, adding a
 * "款" suffix to the title and indenting the row by a constructor-chosen level.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.utils.inflateView
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.common.util.DensityUtils

/**
 * indentLevel 1 gives a 15dp left padding; any other value gives 30dp.
 */
class TitleItemViewProvider(private val indentLevel: Int = 1) :
    ItemViewProvider<CarTitle, TitleItemViewProvider.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflateView(R.layout.row_cartype_list_header)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, c: CarTitle) {
        // The cast needs the inflated layout's root view to be a TextView, or binding throws
        // ClassCastException.
        val text = holder.itemView as TextView
        val title = c.title
        // A null title clears the text, so a recycled row shows no old title.
        if (title != null) {
            // The suffix is added only when missing, so "2018" shows as "2018款" while "2018款"
            // stays unchanged.
            if (title.endsWith("款")) {
                text.text = c.title
            } else {
                text.text = c.title + "款"
            }
        } else {
            text.text = ""
        }
        // Padding is reset on each bind, with 3dp top and bottom and no right padding.
        if (indentLevel == 1) {
            text.setPadding(
                DensityUtils.dpToPx(15f), DensityUtils.dpToPx(3f), 0,
                DensityUtils.dpToPx(3f)
            )
        } else {
            text.setPadding(
                DensityUtils.dpToPx(30f), DensityUtils.dpToPx(3f), 0,
                DensityUtils.dpToPx(3f)
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
