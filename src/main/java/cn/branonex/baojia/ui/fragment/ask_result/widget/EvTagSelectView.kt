/*
 * Shows one group of selectable tags under an optional title. The tags are built from a
 * RankCondition, with one TagInfoView per entry of condition_list, placed in a FlexboxLayout.
 * Callers set a selection mode first and then bind data. Each tag tap goes to onItemClick, which
 * updates the CheckedTextView and the flags on the ConditionItem or on the group's currentSelect,
 * then passes the item to the stored callback. The mode, text colour and background are fields
 * that keep their values across later binds.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankCondition
import com.google.android.flexbox.FlexboxLayout

class EvTagSelectView : LinearLayout {
    private lateinit var mainView: View
    private lateinit var flexLayout: FlexboxLayout
    private lateinit var textView: TextView
    private var conditionGroup: RankCondition? = null
    private lateinit var onSelect: (clickTagModel: ConditionItem) -> Unit
    /**
     * These defaults stay in use unless bindWithStyle passes a positive resource id.
     */
    private var itemTextColor: Int = R.color.bj_selector_dark_blue
    private var itemBackground: Int = R.drawable.bj_selector_rounded_blue_storke
    /**
     * Stays 0 when the context is not an Activity, because the new DisplayMetrics is never filled
     * in that case.
     */
    private var screenWidth: Int = 0
    // 选择模式：1 多选，0 预选多选，-1 单选，2 预选单选
    private var selectMode: Int = 1
    /**
     * Only written in single-select mode (-1), where it holds the tag tapped last.
     */
    private var selectedView: CheckedTextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val metrics = DisplayMetrics()
        if (context is Activity)
            (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        mainView = LayoutInflater.from(context).inflate(R.layout.widget_ev_tag_select_view, this, true)
        textView = mainView.findViewById(R.id.tv_text)
        flexLayout = mainView.findViewById(R.id.fblayout)
        // The title takes half the screen width, for example 540 px when screenWidth is 1080, and
        // 0 px when no Activity supplied the metrics.
        textView.layoutParams.width = screenWidth / 2
    }

    /**
     * Set a mode before binding, because bindInfo reads selectMode to decide which flag each tag
     * displays.
     */
    fun setRadioMode() {
        selectMode = -1
    }

    fun setPreCheckRadioMode() {
        selectMode = 2
    }

    fun setPreCheckMode() {
        selectMode = 0
    }

    fun bindWithStyle(textColorRes: Int, backgroundRes: Int, info: RankCondition, onClick: ((clickTagModel: ConditionItem) -> Unit), showTitle: Boolean) {
        this@EvTagSelectView.apply {
            // An id of 0 or less keeps the current value. The chosen values also apply to every
            // later bind, since nothing resets them.
            if (textColorRes > 0) itemTextColor = textColorRes
            if (backgroundRes > 0) itemBackground = backgroundRes
            bindInfo(info, onClick, showTitle)
        }

    }

    /**
     * Shows the title whenever the group has a non-empty condition_name.
     */
    fun bind(info: RankCondition, onClick: ((clickTagModel: ConditionItem) -> Unit)) {
        this@EvTagSelectView.apply {
            bindInfo(info, onClick, true)
        }
    }

    fun bindInfo(info: RankCondition, onClick: ((clickTagModel: ConditionItem) -> Unit), showTitle: Boolean) {
        // onSelect is lateinit, and it is assigned here before any tag exists, so no tap can reach
        // onItemClick while it is unset.
        onSelect = onClick
        this@EvTagSelectView.conditionGroup = info
        if (!info.condition_info?.condition_name.isNullOrEmpty() && showTitle) {
            textView.text = info.condition_info?.condition_name
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        // Old tags are removed even when condition_list is null, which leaves the group empty.
        flexLayout.removeAllViews()
        info.condition_list?.apply {
            this.forEach {
                val tagInfoView = TagInfoView(context)
                // Modes 2 and -1 show each item's isPreChecked, while modes 1 and 0 show its
                // isChecked.
                if (selectMode != 2 && selectMode != -1)
                    tagInfoView.bind(false, it, itemTextColor, itemBackground) { item: ConditionItem, checkedTextView: CheckedTextView ->
                        onItemClick(item, checkedTextView)
                    }
                else
                    tagInfoView.bind(true, it, itemTextColor, itemBackground) { item: ConditionItem, checkedTextView: CheckedTextView ->
                        onItemClick(item, checkedTextView)
                    }

                flexLayout.addView(tagInfoView)
            }
        }
    }

    private fun onItemClick(item: ConditionItem, view: CheckedTextView) {
        when(selectMode){
            1 -> {
                if (view.isChecked) {
                    view.isChecked = false
                    item.isChecked = false
                } else {
                    view.isChecked = true
                    item.isChecked = true
                }
            }
            -1 -> {
                // Tapping the tag that is already selected keeps it checked. The previous
                // currentSelect loses both flags and the tapped item gains both.
                uncheckOthers(flexLayout, view)
                selectedView = view
                selectedView!!.isChecked = true
                this.conditionGroup?.currentSelect?.isChecked = false
                this.conditionGroup?.currentSelect?.isPreChecked = false
                this.conditionGroup?.currentSelect = item
                this.conditionGroup?.currentSelect?.isChecked = true
                this.conditionGroup?.currentSelect?.isPreChecked = true
            }
            0 -> {
                // This mode changes only isPreChecked on the item, although the view's starting
                // state was taken from isChecked at bind time.
                if (view.isChecked) {
                    view.isChecked = false
                    item.isPreChecked = false
                } else {
                    view.isChecked = true
                    item.isPreChecked = true
                }

            }
            2 -> {
                // Unchecking clears isPreChecked on currentSelect but leaves currentSelect
                // pointing at that item.
                if (view.isChecked) {
                    view.isChecked = false
                    this.conditionGroup?.currentSelect?.isPreChecked = false
                } else {
                    uncheckOthers(flexLayout, view)
                    view.isChecked = true
                    this.conditionGroup?.currentSelect?.isPreChecked = false
                    this.conditionGroup?.currentSelect = item
                    this.conditionGroup?.currentSelect?.isPreChecked = true
                }
            }
        }
        // Runs after the state update on every tap, and also when selectMode holds a value that
        // matches no branch.
        onSelect(item)
    }

    /**
     * Returns the title view so callers can restyle it directly.
     */
    fun getTitleView(): TextView {
        return textView
    }

    /**
     * Recurses into child groups because each CheckedTextView sits inside a TagInfoView wrapper,
     * not directly in the FlexboxLayout. The check uses reference identity, so only keep stays
     * checked.
     */
    private fun uncheckOthers(group: ViewGroup, keep: CheckedTextView) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is CheckedTextView) {
                if (child !== keep) child.isChecked = false
            } else if (child is ViewGroup) {
                uncheckOthers(child, keep)
            }
        }
    }
}
