/*
 * Renders a group heading row in a multitype list. createItemViewHolder inflates the title layout,
 * and the ViewHolder looks up the title TextView once. bindItemViewHolder then only copies
 * TitleModel.title into that view.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.PositionViewProvider

class DisplaceTitleViewProvider : PositionViewProvider<DisplaceTitleViewProvider.ViewHolder, DisplaceTitleViewProvider.TitleModel>() {

    class TitleModel(val title: String)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.bj_car_group_title)
    }

    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_carinfo_introduce_list_group_title, parent, false)
        return ViewHolder(view)
    }

    override fun bindItemViewHolder(holder: ViewHolder, model: TitleModel) {
        holder.titleView.text = model.title
    }
}
