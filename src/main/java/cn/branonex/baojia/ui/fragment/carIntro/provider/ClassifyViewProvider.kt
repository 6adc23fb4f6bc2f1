/*
 * Builds a list row that shows a horizontal strip of year tabs and reports which tab is tapped.
 * bindItemViewHolder rebuilds the tabs only when the year list changes. Each click handler
 * recolours the old and new tabs and calls clickCallback with the chosen year. The provider-level
 * lastIndex tracks which tab is currently highlighted.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.inflate
import com.dratetia.libraries.clui.multitype.PositionViewProvider
import com.dratetia.support.common.util.DensityUtils

class ClassifyViewProvider(private val clickCallback: ((String) -> Unit)) : PositionViewProvider<ClassifyViewProvider.ViewHolder, ClassifyViewProvider.YearListModel>() {

    /**
     * Index of the highlighted tab. It belongs to the provider, not the holder, so every row this
     * provider binds shares it.
     */
    private var lastIndex = 0

    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = parent.inflate(R.layout.bj_row_category_item)
        return ViewHolder(view)
    }

    override fun bindItemViewHolder(holder: ViewHolder, cls: YearListModel) {
        // Kotlin list == compares contents, so rebinding with an equal list keeps the existing
        // tabs and the user's current selection.
        if (holder.years == cls.years) {
            return
        }
        // A copy is stored so that later changes to the model's list cannot make the next
        // comparison match by accident.
        holder.years = ArrayList(cls.years)
        val list = cls.years
        holder.cateView.removeAllViews()
        val context = holder.cateView.context
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Adds one inflated tab per year, in list order, after the old tabs are cleared.
        list.forEachIndexed { index, s ->
            val view = layoutInflater.inflate(R.layout.bj_tab_car_type_layout_new, null)
            val cateTv = view.findViewById<TextView>(R.id.tv_tab)
            val frameLayout = view.findViewById<LinearLayout>(R.id.ll_tab)
            cateTv.tag = s
            cateTv.text = if (index == 0) s else String.format("", s)
            cateTv.setTextColor(context.resources.getColor(R.color.bj_gray))
            // Assumes each tab root added to cateView is a LinearLayout whose first child is the
            // TextView. Example with three tabs: tapping the third greys tab lastIndex 0, turns
            // tab 2 blue, and sets lastIndex to 2.
            frameLayout.setOnClickListener { v ->
                val linearLayout = holder.cateView.getChildAt(lastIndex) as LinearLayout
                val tv = linearLayout.getChildAt(0) as TextView
                val img = linearLayout.getChildAt(1)
                tv.setTextColor(context.resources.getColor(R.color.bj_gray))
                tv.isSelected = false
                img?.visibility = View.GONE
                cateTv.setTextColor(context.resources.getColor(R.color.bj_blue))
                cateTv.isSelected = true
                lastIndex = index
                // The callback receives the raw year string taken from the list, not the displayed
                // text.
                clickCallback.invoke(s)
                EventTracker.track(v.context, "", "" + cateTv.text)
            }
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // On every rebuild, the first tab starts highlighted and lastIndex is reset to 0.
            if (index == 0) {
                layoutParams.leftMargin = DensityUtils.dip2px(5F)
                cateTv.setTextColor(context.resources.getColor(R.color.bj_blue))
                cateTv.isSelected = true
                lastIndex = index
            }

            holder.cateView.addView(view, layoutParams)
        }
    }

    class YearListModel(val years: List<String>)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Container that holds the year tabs.
         */
        val cateView = itemView.findViewById<LinearLayout>(R.id.bj_carinfo_introduction_cate)

        // 标签只在新建 ViewHolder 或年份列表变化后填充
        var years: List<String>? = null

    }
}
