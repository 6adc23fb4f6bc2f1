/*
 * Shows a paged list of MessageModel push messages, loaded up to 20 at a time from getPushMessage,
 * passing the cursor pos from the previous response. operateView adds a scroll listener that
 * requests the next page when the last row becomes visible and isloadMore is set, then starts the
 * first load. onRefresh clears the cursor and swaps in a fresh mainData; because each request
 * keeps the list it started with, responses belonging to the old list are ignored.
 */
package cn.branonex.transfer.ui.message.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.branonex.transfer.R
import cn.branonex.transfer.api.DratetiaService
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.model.notify.MessageModel
import cn.branonex.transfer.model.notify.NotifyResponse
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.message.provider.MessageItemViewProvider
import cn.branonex.transfer.util.ViewHelpersKt as ImageLoader
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentPushMessage : SimpleListFragment() {
    lateinit var mainData: Items
    var pos: String? = null
    /**
     * Set after a full page or a failed next-page request, and cleared before each
     * scroll-triggered load so repeated scroll events send one request.
     */
    var isloadMore = false
    val limit = 20

    override fun registerListType(adapter: SimpleMultiAdapter) {
        adapter.register(MessageModel::class.java, MessageItemViewProvider { this.rowClick(it) })
    }

    override fun operateView() {
        loadingView.setBackgroundColor(0xffffffff.toInt())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val recyclerManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = recyclerManager.itemCount
                val lastCompletelyVisibleItemPosition = recyclerManager.findLastVisibleItemPosition()
                // itemCount - 1 is the last position; the check passes once that row is even
                // partly visible.
                if (isloadMore && lastCompletelyVisibleItemPosition >= itemCount - 1) {
                    isloadMore = false
                    reload()
                }
            }
        })


        // Must be created before loadData, which captures this instance for the staleness check.
        mainData = Items()

        loadData()
    }

    private fun loadData() {
        // Request-time list identity; onResponse compares it by reference with mainData.
        val requestData = mainData
        ApiFactory.create(DratetiaService::class.java).getPushMessage(limit, pos).enqueue(object : Callback<NotifyResponse> {
            override fun onFailure(call: Call<NotifyResponse>?, t: Throwable?) {
                if (activity == null) return
                // A failed next-page request leaves paging enabled so scrolling can retry it.
                this@FragmentPushMessage.isloadMore = pos != null
                showNoDataErrorMsg("")
                ImageLoader.showToast("网络连接失败")
                refreshComplete()
            }

            override fun onResponse(call: Call<NotifyResponse>?, response: Response<NotifyResponse>?) {
                // Ignores responses that arrive after detachment or after a refresh replaced
                // mainData.
                if (activity == null || requestData !== mainData) return
                refreshComplete()
                hideNoDataLoading()
                // With no notifies list, pos, the rows and isloadMore stay as they were.
                response?.body()?.data?.notifies?.let {
                    this@FragmentPushMessage.pos = response.body()?.data?.pos
                    mainData.addAll(it)
                    setItem(mainData)
                    // For example, 20 notifies keep paging on, while 7 mark the last page and stop
                    // it.
                    this@FragmentPushMessage.isloadMore = it.size >= limit
                    loadingView.visibility = View.GONE
                }
                // Runs even when the body was unreadable, so an empty list always ends in the
                // no-message state.
                if (mainData.size == 0) {
                    showNoDataErrorMsg(R.drawable.img_no_message, "暂无消息")
                }
            }
        })
    }

    internal fun reload() {
        loadData()
    }

    /**
     * Resets list and cursor, then loads the first page again.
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


    fun rowClick(msg: MessageModel) {
        // Row clicks currently trigger no action.
    }


    companion object {
        /**
         * Takes no arguments; every instance loads from the same push-message endpoint.
         */
        fun newInstance() = FragmentPushMessage()
    }
}
