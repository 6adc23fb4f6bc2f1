/*
 * Shows a paged list of SysMsgModel messages in a SimpleListFragment, fetching pages of up to
 * limit items and appending them to mainData. operateView installs a scroll listener and starts
 * the first load; reaching the last row while isloadMore is set requests the next page, passing
 * the cursor pos returned by the previous response. The type argument, set through newInstance,
 * chooses between getMessages and getMessagesByType. Each request remembers the mainData instance
 * it started with, so once a refresh swaps in a new list, responses to older requests are dropped.
 */
package cn.branonex.transfer.ui.message.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.branonex.transfer.R
import cn.branonex.transfer.api.DratetiaApi
import cn.branonex.transfer.base.SimpleMultiAdapter
import cn.branonex.transfer.model.message.MessageListResponse
import cn.branonex.transfer.model.message.SysMsgModel
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.message.provider.MessageItemViewProvider
import cn.branonex.transfer.utils.ImageLoader
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentPushIndexMessage : SimpleListFragment() {
    /**
     * Rows of all pages loaded so far; onRefresh replaces it with a new instance, and that
     * identity change is how late responses are recognised.
     */
    lateinit var mainData: Items
    /**
     * Paging cursor taken from the last successful response; null makes the next request fetch the
     * first page.
     */
    var pos: String? = null
    /**
     * Gate for loading the next page: set after a full page arrives and cleared by the scroll
     * listener before it requests, so repeated scroll events do not send repeated requests.
     */
    var isloadMore = false
    val limit = 20
    /**
     * Read again from the fragment arguments on every load; 1 selects getMessages, any other value
     * getMessagesByType.
     */
    var type = 1

    override fun registerListType(adapter: SimpleMultiAdapter) {
        // Each SysMsgModel row is drawn by MessageItemViewProvider, whose click callback is routed
        // to rowClick.
        adapter.register(SysMsgModel::class.java, MessageItemViewProvider { this.rowClick(it) })
    }

    override fun operateView() {
        loadingView.setBackgroundColor(0xffffffff.toInt())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val recyclerManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = recyclerManager.itemCount
                // findLastVisibleItemPosition also counts a partly visible row, so the next page
                // is requested as soon as the last row starts to show.
                val lastCompletelyVisibleItemPosition = recyclerManager.findLastVisibleItemPosition()
                // itemCount - 1 is the last adapter position; with 20 rows the check passes once
                // position 19 is visible.
                if (isloadMore && lastCompletelyVisibleItemPosition >= itemCount - 1) {
                    isloadMore = false
                    reload()
                }
            }
        })


        // mainData must exist before loadData, because each request captures it for the staleness
        // check.
        mainData = Items()

        loadData()
    }

    private fun loadData() {
        // Missing arguments or a missing key fall back to type 1.
        type = arguments?.getInt("type", 1) ?: 1

        requestMessages()
    }

    internal fun reload() {
        loadData()
    }

    /**
     * Clearing pos makes the next request start from the first page, into a fresh list.
     */
    override fun onRefresh() {
        mainData.clear()
        pos = null
        mainData = Items()
        loadData()
    }
    override fun getRefresh(): Boolean {
        return true
    }

    private fun requestMessages() {
        // Captures the list instance at request time; onResponse compares it by reference with the
        // current mainData.
        val requestData = mainData
        if (type == 1) {
            ApiClient.create(DratetiaApi::class.java).getMessages(limit, pos).enqueue(object : Callback<MessageListResponse> {
                override fun onFailure(call: Call<MessageListResponse>?, t: Throwable?) {
                    // Skips all UI work once the fragment is no longer attached to an activity.
                    if (activity == null) return
                    // A failed next-page request leaves paging enabled so scrolling can retry it.
                    this@FragmentPushIndexMessage.isloadMore = pos != null
                    showNoDataErrorMsg("")
                    ImageLoader.showToast("网络连接失败")
                    refreshComplete()
                }

                override fun onResponse(call: Call<MessageListResponse>?, response: Response<MessageListResponse>?) {
                    // Drops the response if the fragment is detached or a refresh has replaced
                    // mainData since this request started.
                    if (activity == null || requestData !== mainData) return
                    refreshComplete()
                    hideNoDataLoading()
                    // A missing body, data or notifies list leaves pos, the list and isloadMore
                    // unchanged.
                    response?.body()?.data?.notifies?.let {
                        this@FragmentPushIndexMessage.pos = response.body()?.data?.pos
                        mainData.addAll(it)
                        setItem(mainData)
                        // A short page is taken as the last one: 20 items keep scroll loading on,
                        // 7 turn it off.
                        this@FragmentPushIndexMessage.isloadMore = it.size >= limit
                        loadingView.visibility = View.GONE
                    }
                    // Checked whether or not the body held a list, so an empty first page, or an
                    // unreadable response while the list is empty, shows the no-message state.
                    if (mainData.size == 0) {
                        showNoDataErrorMsg(R.drawable.img_no_message, "暂无消息")
                    }
                }
            })
        } else {
            // Same handling as the type 1 branch; only the endpoint differs.
            ApiClient.create(DratetiaApi::class.java).getMessagesByType(limit, pos).enqueue(object : Callback<MessageListResponse> {
                override fun onFailure(call: Call<MessageListResponse>?, t: Throwable?) {
                    if (activity == null) return
                    // A failed next-page request leaves paging enabled so scrolling can retry it.
                    this@FragmentPushIndexMessage.isloadMore = pos != null
                    showNoDataErrorMsg("")
                    ImageLoader.showToast("网络连接失败")
                    refreshComplete()
                }

                override fun onResponse(call: Call<MessageListResponse>?, response: Response<MessageListResponse>?) {
                    if (activity == null || requestData !== mainData) return
                    refreshComplete()
                    hideNoDataLoading()
                    response?.body()?.data?.notifies?.let {
                        this@FragmentPushIndexMessage.pos = response.body()?.data?.pos
                        mainData.addAll(it)
                        setItem(mainData)
                        this@FragmentPushIndexMessage.isloadMore = it.size >= limit
                        loadingView.visibility = View.GONE
                    }
                    if (mainData.size == 0) {
                        showNoDataErrorMsg(R.drawable.img_no_message, "暂无消息")
                    }
                }
            })
        }
    }

    fun rowClick(msg: SysMsgModel) {
        // Row clicks currently trigger no action.
    }


    companion object {
        /**
         * Stores type in the arguments, where loadData reads it before every request.
         */
        fun newInstance(type: Int): FragmentPushIndexMessage {
            val fragment = FragmentPushIndexMessage()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
