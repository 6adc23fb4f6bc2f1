/*
 * Shows the notices page by page in a pull-to-refresh list. The first load starts in operateView,
 * later pages load from the scroll listener, and onRefresh starts over from the first page. Four
 * fields are shared by all three paths: items, pos, loading and pending. Only the answer to the
 * newest request (pending) changes them, so a cancelled or stale call cannot mix old rows into a
 * fresh list.
 */
package cn.branonex.transfer.ui.message.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.branonex.transfer.api.DratetiaApi
import cn.branonex.transfer.model.notify.MessageModel
import cn.branonex.transfer.model.notify.NotifyResponse
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.ui.message.provider.MessageItemViewProvider

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.hosts.ApiManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 消息通知: the notices of notify/index, a page of LIMIT at a time. The list pulls to refresh from
 * the first page and asks for the next page (the pos cursor of the last answer) when its last row
 * comes into view.
 */
class FragmentMessage : SimpleListFragment() {
    /**
     * Holds the rows of every page loaded so far. It is cleared only when the answer to a
     * first-page request arrives.
     */
    private val items = MultiTypeItems()
    /**
     * Cursor of the next page; null asks for the first page.
     */
    private var pos: String? = null
    /**
     * Stops a second request while one is in flight, because onScrolled fires many times as the
     * list moves.
     */
    private var loading = false
    /**
     * Turns false once a page comes back empty or without a cursor, and from then on scrolling
     * asks for nothing more.
     */
    private var hasMore = true
    /**
     * The newest request. A callback whose call is not this one is ignored.
     */
    private var pending: Call<NotifyResponse>? = null

    override fun registerListType(simpleMultiAdapter: SimpleMultiAdapter) {
        // Rows open their own jump_url, so the row callback has nothing left to do.
        simpleMultiAdapter.register(MessageModel::class.java, MessageItemViewProvider { })
    }

    override fun operateView() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Loads more once the last row is visible. For example, with 20 rows this happens
                // when position 19 shows.
                if (hasMore && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
                    loadMessages()
                }
            }
        })
        showNoDataLoading()
        loadMessages()
    }

    override fun getRefresh(): Boolean = true

    override fun onRefresh() {
        // Retrofit still calls onFailure for the cancelled call, but that call no longer matches
        // pending, so it changes nothing.
        pending?.cancel()
        pending = null
        loading = false
        pos = null
        hasMore = true
        loadMessages()
    }

    private fun loadMessages() {
        if (loading) {
            return
        }
        loading = true
        // Decided before the request goes out, because pos is replaced when the answer arrives.
        val firstPage = pos == null
        val request = ApiManager.create(DratetiaApi::class.java).getNotifyIndex(LIMIT, pos)
        pending = request
        request.enqueue(object : Callback<NotifyResponse> {
            override fun onResponse(call: Call<NotifyResponse>, response: Response<NotifyResponse>) {
                if (request !== pending) {
                    return
                }
                pending = null
                loading = false
                // The state above is reset first, so a detached fragment leaves nothing blocking a
                // later load.
                if (activity == null) {
                    return
                }
                refreshComplete()
                hideNoDataLoading()
                val data = response.body()?.data
                val list = data?.notifies
                // A first page replaces the list, so after a refresh no earlier rows remain.
                if (firstPage) {
                    items.clear()
                }
                if (list != null) {
                    items.addAll(list)
                }
                pos = data?.pos
                // For example, 20 notices with pos "abc" keep paging, while 0 notices or an empty
                // pos stop it.
                hasMore = list != null && list.isNotEmpty() && !pos.isNullOrEmpty()
                if (items.isEmpty()) {
                    showNoDataErrorMsg("暂无消息")
                } else {
                    setItem(items)
                }
            }

            override fun onFailure(call: Call<NotifyResponse>, t: Throwable) {
                if (request !== pending) {
                    return
                }
                pending = null
                loading = false
                if (activity == null) {
                    return
                }
                refreshComplete()
                hideNoDataLoading()
                showNoDataErrorMsg("")
            }
        })
    }

    companion object {
        /**
         * Page size sent as the first argument of getNotifyIndex.
         */
        private const val LIMIT = 20

        fun newInstance() = FragmentMessage()
    }
}
