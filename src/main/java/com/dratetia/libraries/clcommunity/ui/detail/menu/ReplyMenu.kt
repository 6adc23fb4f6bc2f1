/*
 * Runs moderation actions on one reply of a topic: delete, hide, block, ban or unban its author, a
 * pre-post check and a link fetch. Each action sends an asynchronous TopicApi call through
 * Retrofit and reports back through the host's Listener. The usual sequence is showProgress first,
 * then removeReply, refresh, setReplyContent and setReplyType on success, or showError or
 * onNetworkError otherwise. The actions share mContext, the nullable listener and the mutable
 * topicDetail. ReplyLoginCallback and ReplyDialogClickListener keep a reference to the menu and
 * reach deleteReply after login and confirmation.
 */
package com.dratetia.libraries.clcommunity.ui.detail.menu

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.dratetia.libraries.clcommunity.api.TopicApi
import com.dratetia.libraries.clcommunity.model.DataResponse
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.check.ConfirmData
import com.dratetia.libraries.clcommunity.model.base.ApiResponse
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResult.TopicDetail
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.ui.provider.ReplyProvider
import com.dratetia.libraries.clcommunity.utils.CourierUtils
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs
import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.libraries.clui.dialog.GridDialog
import com.dratetia.libraries.clui.tips.TipsUtils
import com.dratetia.support.network.ApiFactory
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mContext is internal so ReplyLoginCallback can build its dialog from it. topicDetail is a var
 * that is read when a call runs, so replacing it changes the topic used by later unban and link
 * calls.
 */
class ReplyMenu(internal val mContext: Context,
                private val tag: String?,
                var topicDetail: TopicDetail?,
                private val listener: Listener?) {

    private var gridDialog: GridDialog? = null

    /**
     * One API instance shared by the delete, hide, block, ban and unban calls. confirmAction and
     * fetchAndOpen build their own through ApiFactory.
     */
    private val topicApi = ApiFactory.create(TopicApi::class.java)
    val courierClient = CourierManager.getInstance().create(AppCourierClient::class.java)
    /**
     * Adapter built around this menu and exposed so a ReplyProvider can report back to it.
     */
    val replyProviderListener: ReplyProvider.Listener = ReplyProviderAdapter(this)

    /**
     * Host-side operations the menu calls after each network result. Every call goes through the
     * nullable listener, so with no listener the UI updates are skipped while the requests still
     * go out.
     */
    interface Listener {

        fun bindReply(reply: ReplyToMeModel)

        fun bindUser(usernameView: TextView, user: UserInfo)

        fun bindTopic(topic: ForumTopicModel)

        fun refresh()

        fun recordEvent(eventId: String, requestUrl: String?, optType: Int)

        val replyType: Int

        fun setReplyType(type: Int)

        fun findUser(avn: String?): UserInfo?

        fun showProgress(message: String?)

        fun hideLoading()

        fun dismissDialog()

        fun onBanStatus(status: Int)

        fun removeReply(replyModel: ReplyToMeModel)

        fun isDetached(): Boolean

        fun updateReply(replyModel: ReplyToMeModel)

        fun setReplyContent(content: String?)

        fun showError(msg: String?)

        fun onNetworkError()
    }

    /**
     * Entered from ReplyDialogClickListener once the user is logged in and has confirmed. The
     * reply's tid and pid identify what the server deletes.
     */
    fun deleteReply(reply: ReplyToMeModel) {
        listener?.showProgress("")

        topicApi.deleteReply(reply.tid, reply.pid)
                .enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        // The result is dropped when there is no host or the host reports it is
                        // detached, so no UI method runs on a screen that has gone.
                        val listener = this@ReplyMenu.listener ?: return
                        if (listener.isDetached()) {
                            return
                        }

                        // Retrofit gives a null body for non-2xx responses. A 500 therefore makes
                        // result null, the code check fails and showError receives null.
                        val result = response.body()
                        if (result?.code == 1) {
                            // The reply is marked and its content replaced with fixed notice text
                            // before removeReply, so the host receives the already-updated model.
                            // The reply input is then cleared and its type reset to -1.
                            reply.type = "1"
                            reply.content = "此回复已被删除"
                            listener.removeReply(reply)
                            listener.hideLoading()
                            listener.refresh()
                            listener.setReplyContent("")
                            listener.setReplyType(-1)
                        } else {
                            listener.showError(result?.msg)
                        }
                    }

                    // Transport failures such as no connection land here, and they do not pass
                    // through the detach check.
                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        listener?.onNetworkError()
                    }
                })
    }

    // Checks with the server first: code 1 goes straight on, otherwise the server's
    // message is shown and the user may go on when the server allows it.
    private fun confirmAction(fid: String, uid: String) {
        listener?.showProgress("")
        // Only a code of 1 skips the dialog and goes straight to fetchAndOpen with the same two
        // ids.
        ApiFactory.create(TopicApi::class.java).checkPost(fid, uid).enqueue(object : Callback<DataResponse<ConfirmData>> {
            override fun onResponse(call: Call<DataResponse<ConfirmData>>, response: Response<DataResponse<ConfirmData>>) {
                val listener = this@ReplyMenu.listener ?: return
                if (listener.isDetached()) {
                    return
                }

                val result = response.body()

                if (result?.code == 1) {
                    fetchAndOpen(fid, uid)
                } else {
                    val data = result?.data
                    // Without ConfirmData there is no continue flag to act on, so the server
                    // message is shown as an error.
                    if (data == null) {
                        listener.showError(result?.msg)
                        return
                    }
                    listener.dismissDialog()

                    val dialog = DialogFactory.create(mContext)
                    dialog.setMessage(result?.msg)
                    dialog.setNegativeButton("", null)
                    // When if_continue is 1, the positive button re-checks the login state at
                    // click time, so a user who logged out meanwhile goes no further.
                    if (data.if_continue == 1) {
                        dialog.setPositiveButton("", DialogInterface.OnClickListener { dialogInterface, i ->
                            if (UserPrefs.isLoggedIn(mContext)) {
                                fetchAndOpen(fid, uid)
                            }
                        })
                    } else {
                        dialog.setNegativeButton("", null)
                    }
                    // Any Throwable from show() is caught and ignored, so the response callback
                    // always returns normally.
                    try {
                        dialog.show()
                    } catch (e: Throwable) {
                    }

                }
            }

            override fun onFailure(call: Call<DataResponse<ConfirmData>>, t: Throwable) {
            }
        })
    }

    /**
     * Sends a hideReply request for the reply's pid in forum fid. Success stays silent, and any
     * other code shows the server message.
     */
    private fun notifyReply(reply: ReplyToMeModel, fid: String) {
        topicApi.hideReply(fid, reply.pid).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val result = response.body()
                if (result?.code != 1) {
                    listener?.showError(result?.msg)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                listener?.onNetworkError()
            }
        })
    }

    /**
     * Sends a blockReply request. Code 1 is silent, code 18 refreshes the host instead of showing
     * an error, and every other code shows the server message.
     */
    private fun banReply(reply: ReplyToMeModel, fid: String) {
        topicApi.blockReply(fid, reply.pid).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val result = response.body()
                if (result?.code != 1) {
                    if (result?.code == 18) {
                        listener?.refresh()
                    } else {
                        listener?.showError(result?.msg)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                listener?.onNetworkError()
            }
        })
        // This broadcast runs right after the request is enqueued, before any response arrives.
        UserPrefs.broadcastNickUpdate(mContext)
    }

    private fun banUser(reply: ReplyToMeModel?, type: Int, user: UserInfo?, msg: String?) {
        // A null reply returns before showProgress, so no loading state is left behind.
        reply ?: return

        listener?.showProgress("")
        topicApi.banUser(reply.tid, reply.pid, type, msg).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val listener = this@ReplyMenu.listener ?: return
                if (listener.isDetached()) {
                    return
                }

                val result = response.body()

                if (result?.code == 1) {
                    reply.type = "1"
                    // type 1 keeps the reply, shows the ban notice, sets is_ban to 1 on the user
                    // and reports ban status 2. Any other type, for example 2, removes the reply
                    // from the host and then replaces its content.
                    if (type == 1) {
                        reply.content = "此用户被关小黑屋中"
                        user?.is_ban = 1
                        listener.onBanStatus(2)
                    } else {
                        reply.type = "1"
                        listener.removeReply(reply)
                        reply.content = "此回复已被删除"
                    }
                    listener.hideLoading()
                    listener.refresh()
                    listener.setReplyContent("")
                    listener.setReplyType(-1)
                } else {
                    listener.showError(result?.msg)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                listener?.onNetworkError()
            }
        })
    }

    fun unbanUser(reply: ReplyToMeModel?, user: UserInfo?) {
        // Both the user's uid and the topic's fid are needed for the request, so a missing one
        // shows a tip instead of calling the server.
        if (user == null || topicDetail == null) {
            TipsUtils.show(mContext, "")
            return
        }

        listener?.showProgress("")
        // topicDetail is a mutable property, so Kotlin cannot smart-cast it after the null check.
        // Copying it to a local gives a non-null value for the call.
        val tmp = topicDetail ?: return
        topicApi.unbanUser(tmp.topic.fid, user.uid, "").enqueue(
                object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        val result = response.body()

                        if (result?.code == 1) {
                            // Only a non-null reply is marked and triggers refresh. The user's
                            // is_ban flag is cleared either way.
                            reply?.run {
                                type = "1"
                                listener?.refresh()
                            }
                            user.is_ban = 0
                            listener?.setReplyContent("")
                            listener?.onBanStatus(2)
                        } else {
                            listener?.showError(result?.msg)
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        listener?.onNetworkError()
                    }
                })
    }

    private fun fetchAndOpen(tid: String?, pid: String?) {
        listener?.showProgress("")

        ApiFactory.create(TopicApi::class.java).fetchLink(tid, pid).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // The raw response is wrapped in ResponseAction and passed to
                // CourierUtils.withBothNonNull together with the current topicDetail and listener.
                CourierUtils.withBothNonNull(topicDetail, listener, ResponseAction(response))
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                // Failures keep the same detach rule as the other callbacks: no host or a detached
                // host means nothing is shown.
                val listener = this@ReplyMenu.listener ?: return
                if (listener.isDetached()) {
                    return
                }

                listener.onNetworkError()
            }
        })
    }
}
