/*
 * Shows a ranking-condition panel: the first three condition items go in a top flex row and the
 * rest in a bottom row, each a third of the screen wide. Taps change only the isPreChecked flags.
 * Items that have sub-tags open the shared evTagsView selector instead of toggling directly. The
 * result button copies every isPreChecked flag into isChecked and runs the callback from
 * bindCondition, while clearSelection does the reverse, dropping uncommitted picks and
 * re-rendering.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankCondition
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView
import com.dratetia.support.common.util.DensityUtils
import com.google.android.flexbox.FlexboxLayout

class ConditionRankView(context: Context?) : ConditionPanel(context) {

    private lateinit var layoutTop: FlexboxLayout
    private lateinit var layoutBottom: FlexboxLayout
    private lateinit var evTagsView: EvTagSelectView
    private lateinit var btnView: ResultNumberView
    private var screenWidth: Int = 0
    private var callback: (() -> Unit)? = null
    private var info: RankCondition? = null
    /**
     * Created once, on the first expansion, from that item's sub-tags and reused for every later
     * expansion.
     */
    private var expandedInfo: RankCondition? = null

    init {
        addBackgroundView()
    }

    private fun addBackgroundView() {
        // DisplayMetrics starts with zeroed fields and only an Activity context fills it, so
        // otherwise screenWidth stays 0.
        val outMetrics = DisplayMetrics()
        val context = context
        if (context is Activity) {
            context.windowManager.defaultDisplay.getMetrics(outMetrics)
        }

        screenWidth = outMetrics.widthPixels

        val view = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_rank_cview, null)
        layoutTop = view.findViewById(R.id.fblayout_top)
        layoutBottom = view.findViewById(R.id.fblayout_bottom)
        evTagsView = view.findViewById(R.id.ev_tag)
        btnView = view.findViewById(R.id.btn)
        evTagsView.setPreCheckRadioMode()
        addView(view)

        // Commits the pending selection: each item and each of its sub-tags takes its pre-checked
        // state as its checked state before the callback runs; until bindCondition runs, info and
        // callback are null and the click does nothing.
        btnView.setOnClickListener {
            info?.condition_list?.forEach {
                it.isChecked = it.isPreChecked
                it.lists?.forEach { ct ->
                    ct.isChecked = ct.isPreChecked
                }
            }
            callback?.invoke()
        }
    }

    /**
     * Discards uncommitted taps by resetting every pre-checked flag to the committed checked flag,
     * rebuilds the rows from that state and closes any open sub-tag selector.
     */
    override fun clearSelection() {
        evTagsView.visibility = View.GONE
        info?.let {
            info?.condition_list?.forEach {
                it.isPreChecked = it.isChecked
                it.lists?.forEach { ct ->
                    ct.isPreChecked = ct.isChecked
                }
            }
            renderConditions(it)
        }
        // Refreshes the count on the result button through the inherited setResultNumber.
        setResultNumber(btnView)
    }

    override fun bindCondition(info: RankCondition, onClick: () -> Unit) {
        this.callback = onClick
        this.info = info
        // Rows are rebuilt from scratch, so binding again replaces all earlier item views.
        renderConditions(info)
    }

    private fun renderConditions(info: RankCondition) {
        layoutTop.removeAllViews()
        // take(3) and drop(3) split at the same index, so with five items the top row gets items 0
        // to 2 and the bottom row gets items 3 and 4, each shown once.
        info.condition_list?.take(3)?.forEach { item ->
            val view = RankItemView(context)
            view.bind(item) { condition, iconView, textView -> onConditionChecked(condition, iconView, textView) }
            // With a width of 1080 px each item is 360 px wide, so three fit in a row.
            val layoutParams = FlexboxLayout.LayoutParams(screenWidth / 3, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f))
            view.layoutParams = layoutParams
            layoutTop.addView(view)
        }
        layoutBottom.removeAllViews()
        info.condition_list?.let {
            it.drop(3).forEach { item ->
                val view = RankItemView(context)
                view.bind(item) { condition, iconView, textView -> onConditionChecked(condition, iconView, textView) }
                val layoutParams = FlexboxLayout.LayoutParams(screenWidth / 3, FlexboxLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f))
                view.layoutParams = layoutParams
                layoutBottom.addView(view)
            }
        }
    }

    private fun onConditionChecked(item: ConditionItem, iconView: CheckedTextView, textView: CheckedTextView) {
        // The event tag joins the condition name and the item name with an underscore.
        EventTracker.trackEventWithTag(context, "", "${this.info?.condition_info?.condition_name}_${item.name}")
        val evTags = item.lists
        if (evTags == null || evTags.isEmpty()) {
            // 标签没有二级结构，直接处理checked状态
            if (iconView.isChecked) {
                iconView.isChecked = false
                textView.isChecked = false
                item.isPreChecked = false
            } else {
                iconView.isChecked = true
                textView.isChecked = true
                item.isPreChecked = true
            }
            setResultNumber(btnView)
        } else {
            // The same tap toggles the selector: it opens with an up arrow when hidden and closes
            // with a down arrow when shown.
            if (evTagsView.visibility == View.GONE) {
                evTagsView.visibility = View.VISIBLE
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.bj_icon_condition_up), null)
                if (expandedInfo == null) {
                    expandedInfo = RankCondition(this.info?.condition_info, item.lists, null, null)
                }
                expandedInfo?.let {
                    evTagsView.bindWithStyle(Color.WHITE, R.drawable.bj_selector_e5eefc_rounded_rectangle, it,
                            {
                                EventTracker.trackEventWithTag(context, "", "${this.info?.condition_info?.condition_name}_${item.name}_${it.name}")
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.bj_icon_condition_douwn), null)
                                evTagsView.visibility = View.GONE
                                // After a sub-tag is picked, the first pre-checked sub-tag wins:
                                // it marks the item, and its name becomes the label unless that
                                // name is empty, in which case the item name is used. The return
                                // ends the handler at that match.
                                item.lists?.forEach { tt ->
                                    if (tt.isPreChecked) {
                                        item.isPreChecked = true
                                        if ("" == tt.name) {
                                            textView.text = item.name
                                        } else {
                                            textView.text = tt.name
                                        }
                                        iconView.isChecked = true
                                        textView.isChecked = true
                                        setResultNumber(btnView)
                                        return@bindWithStyle
                                    }
                                }
                                // Reached only when no sub-tag is pre-checked, so the item is
                                // shown unselected.
                                item.isPreChecked = false
                                iconView.isChecked = false
                                textView.isChecked = false
                                setResultNumber(btnView)
                            },
                            false)
                }
            } else {
                // Collapses without changing any flags, keeping whatever sub-tags were picked
                // while it was open.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.bj_icon_condition_douwn), null)
                evTagsView.visibility = View.GONE
            }
        }
    }

}
