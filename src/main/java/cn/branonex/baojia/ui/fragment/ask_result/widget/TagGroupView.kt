/*
 * Shows a question title beside a wrapping row of tag cells, one cell per value of an
 * InfoTagsModel, and keeps at most one cell checked. setDataToView fills the FlexboxLayout with
 * TagInfoView2 cells and passes each one this view's onClick. A click logs an event, unchecks the
 * previous cell, stores the tag as the model's currentTag and checks the clicked cell. The
 * constructor runs initView, so the views exist before setDataToView is called.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.InfoTagsModel
import cn.branonex.baojia.model.TagInfo

import com.google.android.flexbox.FlexboxLayout

/**
 * 问题view
 */
class TagGroupView : LinearLayout {
    private lateinit var mainView: View

    private lateinit var titleView: TextView

    private lateinit var flexLayout: FlexboxLayout

    private var questionInfo: InfoTagsModel? = null

    //屏幕宽度
    private var screenWidth: Int = 0

    private var selectedView: CheckedTextView? = null

    constructor(ctx: Context) : super(ctx) {
        initView()
    }

    private fun initView() {

        val displayMetrics = DisplayMetrics()
        // Only an Activity context gives real display metrics. For any other context, widthPixels
        // keeps its default of 0.
        if (context is Activity) {
            val activity = (context as Activity)
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        screenWidth = displayMetrics.widthPixels

        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_tag_select_view, this, true)
        titleView = mainView.findViewById(R.id.tv_text)
        flexLayout = mainView.findViewById(R.id.fblayout)
        // The title takes half the screen width, so 1080 px gives a 540 px title.
        titleView.layoutParams.width = screenWidth / 2

    }

    fun setDataToView(info: InfoTagsModel) {
        this.questionInfo = info
        titleView.text = questionInfo?.questionName

        // Clearing the row first means calling this again replaces the tags instead of adding more
        // after them.
        flexLayout.removeAllViews()
        info.questionValue?.forEach {
            val tagView = TagInfoView2(context)
            tagView.bindData(content = it, onClick = this::onClick)

            flexLayout.addView(tagView)

        }

    }

    /**
     * 标签选择点击
     */
    private fun onClick(tag:TagInfo,textView: CheckedTextView) {
        questionInfo?.let {
            EventTracker.trackEventWithTag(textView.context, "", "${it.questionName}${tag.name}")
        }
        // Every click is tracked before this check. Clicking the cell that is already selected
        // returns early, so it stays checked, and clicking cannot uncheck it.
        if (selectedView != null) {
            if (textView == selectedView) {
                return
            }
            selectedView!!.isChecked = false
        }
        questionInfo?.currentTag = tag
        textView.isChecked = true
        selectedView = textView
    }


}
