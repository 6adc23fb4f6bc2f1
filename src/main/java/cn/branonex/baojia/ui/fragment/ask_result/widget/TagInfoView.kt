/*
 * Renders one ConditionItem as a checkable tag and sends taps on the whole frame, together with
 * the inner CheckedTextView, to the caller, which decides the new checked state. bind sizes the
 * tag to a quarter of the width left after subtracting DensityUtils.dp(50F). It shows the item's
 * name and takes the starting state from either isChecked or isPreChecked.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import com.dratetia.support.common.util.DensityUtils

class TagInfoView : FrameLayout {
    private lateinit var mainView: View
    private lateinit var textView: CheckedTextView
    private var screenWidth: Int = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        val metrics = DisplayMetrics()
        if (context is Activity)
            (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // Stays 0 when the context is not an Activity, which makes the computed tag width
        // negative.
        screenWidth = metrics.widthPixels
        mainView = LayoutInflater.from(context).inflate(R.layout.widget_ev_tag_info_view, this, true)
        textView = mainView.findViewById(R.id.tv_content)
    }

    fun bind(usePreChecked: Boolean, content: ConditionItem, textColorRes: Int, backgroundRes: Int, onClick: ((clickTagModel: ConditionItem, checkBox: CheckedTextView) -> Unit)) {
        // Four tags plus four left margins of dp(10) use at most dp(40), inside the dp(50) that is
        // subtracted, so four tags fit across the screen width. For example, a 1080 px screen with
        // dp(50F) = 150 gives tags (1080 - 150) / 4 = 232 px wide.
        val params = LayoutParams((screenWidth - DensityUtils.dp(50F)) / 4, LayoutParams.WRAP_CONTENT).apply {
            setMargins(DensityUtils.dp(10F), 0, 0, DensityUtils.dp(10F))
        }
        textView.layoutParams = params
        textView.text = content.name

        // The owner sets usePreChecked from its selection mode.
        if (!usePreChecked)
            textView.isChecked = content.isChecked
        else
            textView.isChecked = content.isPreChecked
        textView.setTextColor(ContextCompat.getColorStateList(context, textColorRes))
        textView.setBackgroundResource(backgroundRes)
        // The listener sits on the frame rather than the text view, and each bind replaces the
        // previous one.
        setOnClickListener {
            onClick(content, textView)
        }
    }

}
