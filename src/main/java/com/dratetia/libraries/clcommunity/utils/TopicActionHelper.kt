/*
 * Drives the actions offered on a forum topic: a more-actions menu with copy, share and report, a
 * report-reason picker, and floor labels for replies. showTopicMenu builds a MoreActionDialog
 * whose index callback does one of three things: it copies the title or content to the clipboard,
 * reuses a lazily created ShareDialog, or opens the report grid. Reporting flows from
 * showReportDialog to submitReport, which maps the chosen grid cell to a reason code. The request
 * is sent only after LoginUtils reports a successful login. Every status message, from both
 * reporting and sharing, goes through the single LoadingTips created at construction.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import android.content.Context
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clcommunity.api.TopicApi
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.common.share.ShareChannel
import com.dratetia.libraries.clcommunity.common.share.ShareDialog
import com.dratetia.libraries.clcommunity.common.share.ShareParams
import com.dratetia.libraries.clcommunity.common.share.ShareType
import com.dratetia.libraries.clcommunity.common.share.TopicShare
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.base.ApiResponse
import com.dratetia.libraries.clcommunity.widget.MoreActionDialog
import com.dratetia.libraries.clui.dialog.GridDialog
import com.dratetia.libraries.clui.dialog.model.ReportReason
import com.dratetia.libraries.clui.tips.dialog.LoadingTips
import com.dratetia.support.api.ApiFactory
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicActionHelper(context: Activity) {

    private val activity: Activity = context

    private val tags: ArrayList<String> = ArrayList()

    /**
     * Set once in init from the activity's clipboard service; the copy action writes to its text
     * property.
     */
    private val clipboardManager: ClipboardManager

    private var moreMenu: MoreActionDialog? = null

    /**
     * Stays null until the first share action, so hideShare does nothing before then; after that
     * the same instance is reused for every topic.
     */
    private var shareDialog: ShareDialog? = null

    /**
     * Shared by the report and share flows, so a newer message replaces whatever is showing.
     */
    val tipsDialog: LoadingTips

    init {
        tipsDialog = LoadingTips(activity)

        val clipboardService = Context.CLIPBOARD_SERVICE
        clipboardManager = activity.getSystemService(clipboardService) as ClipboardManager
    }

    fun hideShare() {
        shareDialog?.reset()
    }

    /**
     * pid and uid may be null, and a negative floor means no floor; showTopicMenu reports a whole
     * topic as null pid, its tid, null uid and -1.
     */
    fun showReportDialog(pid: String?, tid: String?, uid: String?, floor: Int) {
        val reasons = mutableListOf<ReportReason>()
        reasons.add(ReportReason("政治、敏感内容"))
        reasons.add(ReportReason("色情、不雅内容"))
        reasons.add(ReportReason("广告、骚扰信息"))
        reasons.add(ReportReason("人身攻击、不文明用语"))

        val dialog = GridDialog(activity, reasons)
        dialog.setClickListener(object : GridDialog.ItemClickListener {
            override fun onClickPb(position: Int) {
                // The reason code is the position plus one, so it depends on the order of the
                // reasons list above. Tapping the third entry (position 2) sends 3, and any other
                // position falls back to 1.
                val reason = when (position) {
                    0 -> 1
                    1 -> 2
                    2 -> 3
                    3 -> 4
                    else -> 1
                }
                submitReport(pid, tid, uid, reason, floor)
                // The dialog closes at once; the report continues in the login and network
                // callbacks.
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    private fun submitReport(pid: String?, tid: String?, uid: String?, reason: Int, floor: Int) {
        // The request is only built inside loginSuccess, so nothing is sent if login does not
        // succeed.
        LoginUtils.login(activity, object : LoginUtils.LoginHelper.LoginCallback {
            override fun loginSuccess() {
                val service = ApiFactory.create(TopicApi::class.java)
                // A floor of -1 reaches the API as null rather than the text "-1".
                val floorStr = if (floor >= 0) floor.toString() else null
                val request = service.report(pid, tid, uid, reason, floorStr)

                // Loading is shown before enqueue so that either callback can replace it with the
                // outcome.
                tipsDialog.showLoading("正在举报中...")
                request.enqueue(object : Callback<ApiResponse> {
                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        tipsDialog.showNetworkError()
                        tipsDialog.dismissTips()
                    }

                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        val body = response.body()
                        // Retrofit gives a null body for unsuccessful HTTP responses; the tips are
                        // then dismissed with no message.
                        if (body == null) {
                            tipsDialog.dismissTips()
                        } else {
                            // Only code 1 counts as success; any other code shows the server's
                            // msg.
                            if (body.code == 1) {
                                tipsDialog.showSuccess("举报成功")
                            } else {
                                tipsDialog.showFail(body.msg)
                            }
                            tipsDialog.dismissTips()
                        }
                    }
                })
            }
        })
    }

    /**
     * A null topic returns without showing anything. Each call builds a new MoreActionDialog and
     * replaces the previous reference.
     */
    fun showTopicMenu(topic: ForumTopicModel?, position: Int, pageUrl: String?) {
        if (topic == null) return
        moreMenu = MoreActionDialog(activity)

        moreMenu?.setListener(object : MoreActionDialog.OnActionClickListener {
            override fun onClickIndex(view: View, index: Int) {
                // Indexes 1, 2 and 3 mean copy, share and report; any other index just dismisses
                // the menu.
                when (index) {
                    1 -> {
                        // 复制文本
                        val title = ParseUtils.nullToEmpty(topic.title)
                        // Content is the fallback for an empty title. For example, a null title
                        // becomes "", so the content is copied instead.
                        val clip = if (TextUtils.isEmpty(title)) ParseUtils.nullToEmpty(topic.content) else title
                        clipboardManager.text = clip
                    }
                    2 -> {
                        // The share type is set only on creation. The listener and content
                        // provider are set again on every share, so they refer to the current
                        // topic and pageUrl.
                        if (shareDialog == null) {
                            shareDialog = ShareDialog(activity)
                            shareDialog?.setShareType(ShareParams.SHARE_TYPE_TOPIC)
                        }
                        shareDialog?.setHandlerListener(object : ShareChannel.ShareListener {
                            override fun onSelect(channel: ShareType) {
                                // TYPE_CHEYOU gets a success message with an explicit icon. The
                                // other callbacks show nothing for it.
                                if (channel == ShareType.TYPE_CHEYOU) {
                                    tipsDialog.showWithIcon("分享成功", R.drawable.clcom_widget_tips_dialog_success_icon)
                                } else {
                                    tipsDialog.showSuccess("分享成功")
                                }
                            }

                            override fun onShare(channel: ShareType) {
                                if (channel == ShareType.TYPE_CHEYOU) {
                                } else {
                                    tipsDialog.showLoading("准备分享..")
                                }
                            }

                            override fun onCancel(channel: ShareType) {
                                if (channel == ShareType.TYPE_CHEYOU) {
                                } else {
                                    tipsDialog.showFail("分享失败")
                                }
                            }

                            override fun onFinish(channel: ShareType) {
                                if (channel == ShareType.TYPE_CHEYOU) {
                                } else {
                                    tipsDialog.cancel()
                                }
                            }
                        })
                        shareDialog?.setContentProvider(TopicShare(topic, pageUrl))
                        shareDialog?.showShare()
                    }
                    3 -> {
                        showReportDialog(null, topic.tid, null, -1)
                    }
                }
                // Runs after every index, including unhandled ones.
                moreMenu?.dismiss()
            }
        })
        moreMenu?.show()
    }

    companion object {

        /**
         * Returns "" for a null model or for a floorType other than 1 to 3. With type 1, an oid of
         * "1" gives 沙发; otherwise the result is oid plus 楼, e.g. "5" gives "5楼".
         */
        fun formatFloor(replyToMeModel: ReplyToMeModel?, floorType: Int): String {
            if (replyToMeModel != null) {
                when (floorType) {
                    1 -> return if ("1" == replyToMeModel.oid) "沙发" else replyToMeModel.oid + "楼"
                    2, 3 -> return replyToMeModel.oid + "楼"
                }
            }
            return ""
        }
    }
}
