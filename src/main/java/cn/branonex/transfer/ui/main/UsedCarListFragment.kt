package cn.branonex.transfer.ui.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.transfer.R
import cn.branonex.transfer.model.main.UsedCar
import cn.branonex.transfer.ui.CommonBrowserActivity

/**
 * Shows the cars the view model publishes and asks it for another page when the list is scrolled
 * to its end.
 */
class UsedCarListFragment : BaseFragment(), Observer<List<UsedCar>> {
    private var viewModel: UsedCarsViewModel? = null

    private var usedCarsAdapter: UsedCarAdapter? = null

    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.transfer_main_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = view?.findViewById(android.R.id.list)
        // initData must run before uiData, because the adapter is built from the view model;
        // reversed, no adapter would be created.
        initData()
        uiData()
    }

    private fun initData() {
        viewModel = ViewModelProviders.of(this).get(UsedCarsViewModel::class.java)
        viewModel?.cars?.observe(this, this)
    }

    private fun uiData() {
        recyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        usedCarsAdapter = viewModel?.let { UsedCarAdapter(it) }
        recyclerView?.adapter = usedCarsAdapter


        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val childCount = recyclerView?.childCount ?: 0
                // The last attached row must end exactly at the list's bottom edge. Every scroll
                // event that meets this calls loadMore again.
                if (childCount > 0 && recyclerView?.getChildAt(childCount - 1)?.bottom == recyclerView?.height && canLoadMore()) {
                    viewModel?.loadMore()
                }
            }
        })
    }

    /**
     * Elvis binds tighter than <, so this compares (item count or 0) with (total or 0). With no
     * view model, total is 0 and nothing more loads.
     */
    private fun canLoadMore(): Boolean = usedCarsAdapter?.items?.size ?: 0 < viewModel?.total ?: 0

    override fun onChanged(t: List<UsedCar>?) {
        // A null list is shown as empty.
        usedCarsAdapter?.setList(t ?: arrayListOf())
    }

    internal class UsedCarAdapter(private val viewModel: UsedCarsViewModel) : RecyclerView.Adapter<UsedCarHolder>() {

        var items: List<UsedCar> = arrayListOf()
            private set

        fun setList(list: List<UsedCar>) {
            // The whole list is swapped and every row rebinds, with no per-item diff.
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsedCarHolder =
                UsedCarHolder(LayoutInflater.from(parent.context).inflate(R.layout.transfer_used_car_item, parent, false))

        override fun onBindViewHolder(holder: UsedCarHolder, position: Int) {
            val car = items[position]
            val url = car.url
            // open the car page, then report the item's statistic link
            holder.itemView.setOnClickListener {
                CommonBrowserActivity.openUrl(holder.itemView.context, url)
                viewModel.sendStatistic(car.statisticUrl)
            }
        }
    }

    internal class UsedCarHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
