/*
 * Builds a horizontal filter bar of brand, price, year and mileage tabs plus a certification
 * checkbox, and shows the matching filter panel inside a FrameLayout supplied from outside. A tab
 * tap goes through setCurrentView, which toggles: tapping the open tab again hides its panel, and
 * tapping another tab swaps in that tab's panel. Each panel's selection callback first closes the
 * open panel by replaying setCurrentView with the current tab, then reports the choice to
 * ConditionListener as NormalRange values. Until setConditionContentView is called, tab taps only
 * recolor labels and no panel appears.
 */
package com.dratetia.module.usedcartrader.views.condition

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.JsonCarBrandData
import com.dratetia.module.usedcartrader.model.JsonCarSeriesData
import com.dratetia.module.usedcartrader.model.NormalRange
import com.dratetia.module.usedcartrader.views.MileageFilterView
import com.dratetia.module.usedcartrader.views.PriceRangeView
import com.dratetia.module.usedcartrader.views.YearRangeView
import com.dratetia.support.config.ConfigManager2

class ConditionView : LinearLayout {

    /**
     * Receives panel show and hide events and each filter choice; while no listener is set, these
     * calls are dropped.
     */
    interface ConditionListener {
        fun onContentShown()

        fun onContentHidden()

        fun onBrandSelected(brand: NormalRange)

        fun onBrandSeriesSelected(brand: NormalRange, series: NormalRange)

        fun onBrandReset()

        fun onPriceSelected(range: NormalRange)

        fun onYearsSelected(year: NormalRange)

        fun onMileageSelected(mileage: NormalRange)

        fun onCertificationChanged(certification: Int)
    }

    private lateinit var brandView: TextView
    private lateinit var priceView: TextView
    private lateinit var yearsView: TextView
    private lateinit var mileageView: TextView
    private lateinit var identifyView: AppCompatCheckBox

    lateinit var brandLayout: LinearLayout
    lateinit var priceLayout: LinearLayout
    lateinit var mileageLayout: LinearLayout
    lateinit var yearsLayout: LinearLayout
    lateinit var identifyLayout: LinearLayout

    /**
     * Host for the open filter panel, set only by setConditionContentView; while it is null, no
     * panel is shown or hidden.
     */
    private var contentContainer: FrameLayout? = null
    /**
     * Label of the tab whose panel is open, or null when none is; setCurrentView compares against
     * it to decide whether to toggle closed.
     */
    private var currentView: TextView? = null
    private var listener: ConditionListener? = null

    /**
     * 鉴定车数据
     * 0 普通车
     * 1 鉴定车
     */
    var certification: Int = 0
        /**
         * Written only by the checkbox listener in initView, so it always mirrors the checkbox
         * state.
         */
        private set

    /**
     * Each panel is created once in initView and reused; setCurrentContentView re-adds the same
     * instance every time its tab opens.
     */
    lateinit var carYearsContent: YearRangeView
    lateinit var carMileageContent: MileageFilterView
    lateinit var carPriceContent: PriceRangeView

    lateinit var carBrandContent: CarBrandView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so initView runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.HORIZONTAL
        // Inflating with attachToRoot set to true makes the layout a child of this view, so the
        // lookups below search inside it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.cluct_widget_condition_group, this, true)
        brandView = view.findViewById(R.id.tv_brand)
        priceView = view.findViewById(R.id.tv_price)
        yearsView = view.findViewById(R.id.tv_year)
        mileageView = view.findViewById(R.id.tv_mileage)
        identifyView = view.findViewById(R.id.cb_identify)
        brandLayout = view.findViewById(R.id.ll_brand)
        priceLayout = view.findViewById(R.id.ll_price)
        yearsLayout = view.findViewById(R.id.ll_year)
        mileageLayout = view.findViewById(R.id.ll_mileage)
        identifyLayout = view.findViewById(R.id.ll_identify)
        // Panels are built in code and stay detached until their tab is first opened.
        carBrandContent = CarBrandView(context)
        carMileageContent = MileageFilterView(context)
        carPriceContent = PriceRangeView(context)
        carYearsContent = YearRangeView(context)

        // 鉴定车
        val hasIdentify = ConfigManager2.getInstance().getCommonValue("transfer_car_filter_brand")
        // The checkbox row is shown only when the config value is exactly "1"; a null value
        // compares unequal and hides the row.
        if (TextUtils.equals(hasIdentify, "1")) {
            identifyLayout.visibility = View.VISIBLE
        } else {
            identifyLayout.visibility = View.GONE
        }
        // Each tab passes its own label to setCurrentView; the checkbox row has no panel and is
        // handled separately.
        brandLayout.setOnClickListener { setCurrentView(brandView) }
        priceLayout.setOnClickListener { setCurrentView(priceView) }
        yearsLayout.setOnClickListener { setCurrentView(yearsView) }
        mileageLayout.setOnClickListener { setCurrentView(mileageView) }
        // Checked maps to 1 and unchecked to 0; the value is stored, reported to the listener,
        // then passed to the brand panel, in that order.
        identifyView.setOnCheckedChangeListener { _, isChecked ->
            this.certification = if (isChecked) 1 else 0
            this.listener?.onCertificationChanged(if (isChecked) 1 else 0)
            this.carBrandContent.setIdentifyData(if (isChecked) 1 else 0)
        }

        bindChildListeners()
    }

    private fun bindChildListeners() {
        // 品牌
        carBrandContent.setSelectionListener(object : CarBrandView.SelectionListener {
            override fun onBrandSelected(brand: JsonCarBrandData) {
                // Replaying setCurrentView with the open tab takes its toggle branch, closing the
                // panel before the choice is reported.
                currentView?.run { setCurrentView(this) }
                // The brand name is passed as both the second and third NormalRange arguments
                // under the key "brand".
                listener?.onBrandSelected(NormalRange("brand", brand.name, brand.name))
            }

            override fun onSeriesSelected(brand: JsonCarBrandData, series: JsonCarSeriesData) {
                currentView?.run { setCurrentView(this) }
                // The series is reported by its aliasName rather than its name, again in both
                // positions.
                listener?.onBrandSeriesSelected(NormalRange("brand", brand.name, brand.name), NormalRange("series", series.aliasName, series.aliasName))
            }

            override fun onAllSeriesSelected() {
                currentView?.run { setCurrentView(this) }
                // Choosing all series reports a brand reset instead of a selection.
                listener?.onBrandReset()
            }
        })

        // 里程
        carMileageContent.setListener(object : MileageFilterView.MileageRangeListener {
            override fun onNormalRangeSelected(range: NormalRange) {
                currentView?.run { setCurrentView(this) }
                listener?.onMileageSelected(range)
            }
        })

        // 价格
        carPriceContent.setOnPriceSelectListener(object : PriceRangeView.OnPriceSelectListener {
            override fun onPriceSelected(range: NormalRange) {
                currentView?.run { setCurrentView(this) }
                listener?.onPriceSelected(range)
            }

        })

        // 车龄
        carYearsContent.setOnYearSelectListener(object : YearRangeView.OnYearSelectListener {
            override fun onYearSelected(range: NormalRange) {
                currentView?.run { setCurrentView(this) }
                listener?.onYearsSelected(range)
            }
        })
    }

    /**
     * Notifies the listener, swaps any panel already in the container for this one, then slides it
     * down and makes it visible.
     */
    private fun setCurrentContentView(view: View) {
        contentContainer?.run {
            listener?.onContentShown()
            removeAllViews()
            addView(view)
            startAnimation(AnimationUtils.loadAnimation(this@ConditionView.context, R.anim.cluct_view_slide_down_in))
            visibility = View.VISIBLE
        }
    }

    /**
     * Only hides the container; the old panel stays attached until the next setCurrentContentView
     * removes it.
     */
    private fun hideContentView() {
        contentContainer?.run {
            listener?.onContentHidden()
            startAnimation(AnimationUtils.loadAnimation(this@ConditionView.context, R.anim.cluct_view_slide_up_out))
            visibility = View.GONE
        }
    }

    /**
     * Example: with brand open, tapping price sets currentView to price, grays the brand label and
     * replaces the brand panel with the price panel without calling hideContentView; tapping price
     * again clears currentView and hides it.
     */
    private fun setCurrentView(textView: TextView) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Dismisses the soft keyboard before any panel switch.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        var view: TextView? = textView
        if (currentView == view) {
            view = null
            hideContentView()
        }
        currentView = view

        // brand
        if (currentView == brandView) {
            setSelectedView(brandView)
            setCurrentContentView(carBrandContent)
        } else {
            setUnSelectedView(brandView)
        }

        // price
        if (currentView == priceView) {
            setSelectedView(priceView)
            setCurrentContentView(carPriceContent)
        } else {
            setUnSelectedView(priceView)
        }

        // years
        if (currentView == yearsView) {
            setSelectedView(yearsView)
            setCurrentContentView(carYearsContent)
        } else {
            setUnSelectedView(yearsView)
        }

        // mileage
        if (currentView == mileageView) {
            setSelectedView(mileageView)
            setCurrentContentView(carMileageContent)
        } else {
            setUnSelectedView(mileageView)
        }
    }

    private fun setSelectedView(view: TextView) {
        // Selected tab: blue text with an up arrow drawn on its right.
        view.setTextColor(ContextCompat.getColor(context, R.color.cluct_common_blue))
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cluct_icon_condition_up, 0)
    }

    private fun setUnSelectedView(view: TextView) {
        // Unselected tab: gray text with a down arrow drawn on its right.
        view.setTextColor(ContextCompat.getColor(context, R.color.cluct_text_gray_828))
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cluct_icon_condition_douwn, 0)
    }

    fun setConditionContentView(view: FrameLayout) {
        // Making the container clickable with a handler that replays the open tab lets a tap
        // reaching the container itself close the open panel.
        view.isClickable = true
        view.setOnClickListener {
            currentView?.run {
                setCurrentView(this)
            }
        }
        this.contentContainer = view
    }

    fun setListener(lis: ConditionListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        listener = lis
    }
}
