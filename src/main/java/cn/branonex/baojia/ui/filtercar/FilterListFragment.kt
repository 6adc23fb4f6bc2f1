/*
 * Shows a paged list of filtered cars and reloads it when filter conditions change. requestData
 * fills queryParams with the page cursor plus either the activity's filterParams or the checked
 * rank and extra conditions, then posts them to CarFilterViewModel. The LiveData observer ends the
 * refresh and passes results to handleResponse, which replaces or appends adapter items and stores
 * the server's pos as the next cursor. A ConditionChangedEvent with value 1 clears the activity's
 * params and restarts from the first page.
 */
package cn.branonex.baojia.ui.filtercar

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import cn.branonex.baojia.bean.ConditionChangedEvent
import cn.branonex.baojia.model.FilterCarList
import cn.branonex.baojia.model.RankCondition
import cn.branonex.baojia.viewmodel.CarFilterViewModel
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.common.util.CollectionUtils
import com.dratetia.support.cllistfragment.ListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FilterListFragment : ListFragment<FilterCarListAdapter>() {

    private lateinit var viewModel: CarFilterViewModel

    /**
     * Paging cursor sent as "page": ListFragment.TAG marks the first page, null sends an empty
     * string, and each response with a pos overwrites it.
     */
    private var pos: String? = null

    private lateinit var adapter: FilterCarListAdapter

    /**
     * Created once and reused, so keys from earlier requests remain unless a later put overwrites
     * them.
     */
    private var queryParams: HashMap<String, String>? = null

    override fun getAdapter(): FilterCarListAdapter{
        adapter = FilterCarListAdapter()
        return adapter
    }

    override fun onLoadMore() {
        requestData()
    }

    override fun onRefresh() {
        // Resetting to TAG makes handleResponse replace the list instead of appending to it.
        pos = ListFragment.TAG
        requestData()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy, so condition events arrive only between these
        // two points.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(CarFilterViewModel::class.java)
        viewModel.getFilterListData().observe(this,
            Observer<FilterCarList> { result ->
                if (result != null) {
                    // Both branches end the refresh and hide tips; a null result is treated as a
                    // failed request.
                    refreshComplete()
                    hideTips()
                    handleResponse(result)
                } else {
                    refreshComplete()
                    hideTips()
                    Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
                }
            })
        // Must follow the viewModel assignment, because requestData posts through it.
        requestData()
        recyclerView.setVerticalScrollBarEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun getEventFilterAction(event: ConditionChangedEvent) {
        if(event.value==1) {
            (activity as? FilterCarActivity)?.clearParams()
            onRefresh()
        }
    }



    private fun requestData() {
        if (queryParams == null) {
            queryParams = HashMap()
        }
        // Example: pos "3" sends page=3, while a null pos sends page="".
        pos?.let {
            queryParams?.put("page", it)
        } ?: queryParams?.put("page", "")
        collectConditions()
        queryParams?.let { viewModel.postFilterParams(it) }
    }

    // Params supplied by the activity take the place of the selected conditions
    private fun collectConditions() {
        val activity = activity
        if (activity is FilterCarActivity) {
            val rankList = activity.rankConditions
            val extraList = activity.extraConditions
            val params = activity.filterParams

            if (params != null && queryParams != null) {
                // queryParams is non-null here, because requestData creates it before calling
                // collectConditions.
                queryParams!!.putAll(params)
            } else {
                fillQueryParams(rankList)
                fillQueryParams(extraList)
            }
        }
    }


    /**
     * For each rank, builds one comma-joined string under its condition_field. A checked
     * extraConditon is used alone; otherwise each condition adds its own value if it has no
     * children and is checked, or the values of its checked children. Example: checked children 2
     * and 5, then a checked leaf 7, give "2,5,7".
     */
    private fun fillQueryParams(conditions: List<RankCondition>?) {
        conditions?.let {
            for (rank in it) {
                val c_list = rank.condition_list //搜索条件列表（级联菜单）
                val extraConditon = rank.extraConditon //单独的条件项
                val check = StringBuffer()
                if (extraConditon != null && extraConditon.isChecked) {
                    check.append(extraConditon.value.toString())
                } else if (c_list != null) {
                    for (condition in c_list) {
                        val getLists = condition.lists

                        val value = check.toString()
                        if (getLists == null || getLists.isEmpty()) {
                            if (condition.isChecked) {
                                if (TextUtils.isEmpty(value)) {
                                    check.append(condition.value.toString())
                                } else {
                                    check.append("," + condition.value)
                                }
                            }
                        } else {
                            val c_lists = condition.lists
                            if (c_lists != null) {
                                for (child in c_lists) {
                                    if (child.isChecked) {
                                        if (TextUtils.isEmpty(check)) {
                                            check.append(child.value.toString())
                                        } else {
                                            check.append("," + child.value)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                // A rank without condition_info is skipped, but a rank with nothing checked still
                // writes an empty string for its field.
                val condition_info = rank.condition_info ?: continue
                val field = condition_info.condition_field
                field?.let { queryParams?.put(field, check.toString()) }
            }
        }
    }



    /**
     * An empty first page hides the list and shows the empty state; an empty later page shows the
     * state but keeps the earlier items visible.
     */
    private fun handleResponse(listBean: FilterCarList) {
        val items = MultiTypeItems()
        val lists = listBean.lists
        if (lists != null && lists.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            items.addAll(lists)
            showItems(items, pos == ListFragment.TAG, listBean.more)
        } else if (pos == ListFragment.TAG) {
            recyclerView.visibility = View.GONE
            showState(pos == ListFragment.TAG, "暂无内容", "暂无内容")
        } else {
            showState(pos == ListFragment.TAG, "暂无内容", "暂无内容")
        }
        // A response without pos keeps the previous cursor.
        if (listBean.pos != null) {
            pos = listBean.pos
        }
    }



    /**
     * more equal to "1" means the end of the data, so load-more is turned off and the no-more
     * footer shown; any other value, null included, keeps load-more on.
     */
    fun showItems(items: MultiTypeItems, first: Boolean, more: String?) {
        if (CollectionUtils.isNotEmpty(items)) {
            if (first) {
                adapter.setItems(items)
            } else {
                adapter.addItems(items)
            }
            if (!TextUtils.equals("1", more)) {
                setHasLoadMore(true)
            } else {
                showNoMoreData()
                setHasLoadMore(false)
            }
        } else {
            setHasLoadMore(false)
        }
    }

    companion object {

        fun newInstance(): FilterListFragment {
            return FilterListFragment()
        }
    }
}
