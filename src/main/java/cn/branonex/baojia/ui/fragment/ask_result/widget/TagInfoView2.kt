/*
 * One tag cell for TagGroupView: it inflates a layout that holds a CheckedTextView. bindData sizes
 * the cell, shows the tag name, and sends clicks back with the tag and its text view. The caller
 * sets the checked state; this class never changes it.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout

import cn.branonex.baojia.R
import cn.branonex.baojia.model.TagInfo

import com.dratetia.support.common.util.DensityUtils

/**
 * 询问筛选item
 */
class TagInfoView2 : FrameLayout {

    private lateinit var mainView: View

    private lateinit var textView: CheckedTextView

    //屏幕宽度
    private var screenWidth: Int = 0

    constructor(ctx: Context) : super(ctx) {
        initView()
    }

    private fun initView() {

        val displayMetrics = DisplayMetrics()
        if (context is Activity) {
            val activity = (context as Activity)
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        screenWidth = displayMetrics.widthPixels
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_tag_info_view, this, true)
        textView = mainView.findViewById(R.id.tv_content)


    }


    fun bindData(content: TagInfo, onClick: (content: TagInfo,checkText:CheckedTextView) -> Unit) {
        // The width is a sixth of the screen, so 1080 px gives 180 px. That fits three cells in a
        // half-width span. The height is a fixed 30 dp.
        layoutParams = ViewGroup.LayoutParams(screenWidth / 2 / 3, DensityUtils.dpToPx(30f))
        textView.text = content.name
        // The listener is on the whole frame, so a tap anywhere in the cell counts, not just a tap
        // on the text.
        setOnClickListener {
            onClick(content,textView)
        }
    }


}
