package cn.branonex.transfer.ui.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.api.DratetiaApi
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.dratetia.UserInfoPrefs
import cn.branonex.transfer.model.notify.UnreadCounts
import cn.branonex.transfer.ui.message.MessageActivity

import com.dratetia.support.hosts.ApiManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Message icon of the home title bar with a badge of unread notices. A tap opens the message list
 * and clears the badge; the count comes from notify/notify_count for a logged-in user, or from a
 * MsgNumberEvent through setBadgeCount.
 */
class MsgIconView : FrameLayout {
    private lateinit var iconView: ImageView
    private lateinit var badgeView: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        iconView = ImageView(context)
        iconView.setImageResource(R.drawable.icon_main_msg)
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(iconView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        badgeView = TextView(context)
        badgeView.setBackgroundResource(R.drawable.red_point)
        badgeView.gravity = Gravity.CENTER
        badgeView.textSize = 9f
        badgeView.setTextColor(resources.getColor(R.color.white))
        badgeView.visibility = View.GONE
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT or Gravity.TOP))

        setOnClickListener {
            MessageActivity.launcher.start(it.context)
            setBadgeCount(0)
        }
        refreshUnread()
    }

    /**
     * Counts from 1 to 99 show as they are, larger counts show "99", zero or less hides the badge.
     */
    fun setBadgeCount(count: Int) {
        if (count <= 0) {
            badgeView.visibility = View.GONE
        } else {
            badgeView.text = if (count > 99) "99" else count.toString()
            badgeView.visibility = View.VISIBLE
        }
    }

    /**
     * Without login the badge is cleared; with login the unread notice count is fetched again.
     */
    fun refreshUnread() {
        if (!UserInfoPrefs.isLogin(context)) {
            setBadgeCount(0)
            return
        }
        ApiManager.create(DratetiaApi::class.java).notifyCount.enqueue(object : Callback<ApiResponse<UnreadCounts>> {
            override fun onResponse(call: Call<ApiResponse<UnreadCounts>>, response: Response<ApiResponse<UnreadCounts>>) {
                val result = response.body()
                if (response.isSuccessful && result != null && result.code == 1) {
                    result.data?.also { setBadgeCount(it.unread_notifies) }
                }
            }

            override fun onFailure(call: Call<ApiResponse<UnreadCounts>>, t: Throwable) {
            }
        })
    }
}
