/*
 * Shows the result of a car-swap cost calculation, reading every value from the hosting
 * CalculatorMainActivity: the cost range, the used-car valuation, both brands and cars, and the
 * jump buttons. onCreate captures the activity. onCreateView inflates the layout, and bindViews
 * looks up the views, wires the reselect links and fills the content. Other code can call
 * refreshContent again whenever the activity's data changes. onResume records step 3 and logs an
 * entry event.
 */
package cn.branonex.transfer.ui.transfer_calculator.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.CommonBrowserActivity
import cn.branonex.transfer.ui.cartype.main.CarBrandMainActivity
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity
import cn.branonex.transfer.utils.loadImage

class FragmentCarPriceResult : BaseFragment() {
    private lateinit var rootView: View

    private lateinit var mActivity: CalculatorMainActivity

    private lateinit var transferPriceView: TextView    // 换车成本
    private lateinit var newBrandView: ImageView    // 新车品牌
    private lateinit var oldBrandView: ImageView    // 二手车品牌
    private lateinit var reelectOldView: TextView   // 旧车重选车型
    private lateinit var nameOldView: TextView      // 旧车车型
    private lateinit var detailOldView: TextView    // 旧车车型属性
    private lateinit var netPriceOldView: TextView  // 旧车网络估值
    private lateinit var oldButton: FrameLayout     // 旧车按钮
    private lateinit var reelectNewView: TextView   // 新车重新选车
    private lateinit var nameNewView: TextView      // 新车车型
    private lateinit var nudePriceView: TextView    // 新车裸车价
    private lateinit var newButton: FrameLayout     // 新车按钮
    private lateinit var upTextButton: TextView     // 旧车按钮文字
    private lateinit var downTextButton: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated only once per fragment instance, so a recreated view hierarchy
        // reuses the same root view and the bound fields.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_car_price_result, null)
            bindViews()
        } else {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
        }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mActivity = activity as CalculatorMainActivity
    }

    private fun bindViews() {
        transferPriceView = rootView.findViewById(R.id.tv_transfer_price)
        newBrandView = rootView.findViewById(R.id.iv_brand_new)
        oldBrandView = rootView.findViewById(R.id.iv_brand_old)
        reelectOldView = rootView.findViewById(R.id.tv_reelect_old)
        nameOldView = rootView.findViewById(R.id.tv_name_old)
        detailOldView = rootView.findViewById(R.id.tv_detail_old)
        netPriceOldView = rootView.findViewById(R.id.tv_net_price)
        oldButton = rootView.findViewById(R.id.fl_old_button)
        reelectNewView = rootView.findViewById(R.id.tv_reelect_new)
        nameNewView = rootView.findViewById(R.id.tv_name_new)
        nudePriceView = rootView.findViewById(R.id.tv_nude_price)
        newButton = rootView.findViewById(R.id.fl_new_button)
        upTextButton = rootView.findViewById(R.id.tv_up)
        downTextButton = rootView.findViewById(R.id.tv_down)

        // 点击新车，重新选车
        reelectNewView.setOnClickListener {
            CarBrandMainActivity.launcher.openBrandList(context)
        }
        // 点击旧车，重新选车
        reelectOldView.setOnClickListener {
            CarBrandMainActivity.launcher.openAlternateBrandList(context)
        }

        // onCreate runs before onCreateView, so mActivity is already set here and the first fill
        // goes through.
        refreshContent()
    }

    fun refreshContent() {
        // refreshContent is public and may be called before onCreate or onCreateView has run, so
        // it does nothing until both fields exist.
        if (!::mActivity.isInitialized || !::rootView.isInitialized) {
            return
        }
        val activity = mActivity

        val calculateResult = activity.calculateResult
        // With no calculation result, the cost, valuation and button texts and listeners keep
        // whatever an earlier refresh set.
        if (calculateResult != null) {
            // For example, minCost 3 and maxCost 5 display as "3~5".
            transferPriceView.text = "${calculateResult.minCost}~${calculateResult.maxCost}"

            netPriceOldView.text = "网络估值：${calculateResult.oldMinPrice}~${calculateResult.oldMaxPrice}万"

            val upJumpUrl = calculateResult.upJumpUrl
            upTextButton.text = upJumpUrl?.text
            // The listener captures the URL as it is at this refresh. A later refresh installs a
            // new listener with the new URL.
            val upUrl = upJumpUrl?.url
            oldButton.setOnClickListener {
                // The event label is the button text at click time, which is the text from the
                // latest refresh.
                val textValue: String = upTextButton.text.toString()
                EventLogger.onEvent(CustomApplication.getAppContext(), "101_huanche", textValue)
                CommonBrowserActivity.openUrl(it.context, upUrl)
            }

            val downJumpUrl = calculateResult.downJumpUrl
            downTextButton.text = downJumpUrl?.text
            val downUrl = downJumpUrl?.url
            newButton.setOnClickListener {
                val textValue: String = downTextButton.text.toString()
                EventLogger.onEvent(CustomApplication.getAppContext(), "101_huanche", textValue)
                CommonBrowserActivity.openUrl(it.context, downUrl)
            }
        }

        val brandDataOfOld = activity.brandBrandData
        if (brandDataOfOld != null) {
            brandDataOfOld.photo?.let {
                oldBrandView.loadImage(it)
            }
        }
        val carTypeOfOld = activity.brandCar
        // The detail line takes registerTime[0] as the year and registerTime[1] as the month, so
        // registerTime must hold at least two elements. For example, a year of 5 and a month of 6
        // give "5年6月上牌", followed by the mileage in 万公里.
        if (carTypeOfOld != null) {
            nameOldView.text = carTypeOfOld.name
            // 城市 首次上牌时间 已行驶里程
            detailOldView.text = "${activity.city}  ${activity.registerTime[0]}年${activity.registerTime[1]}月上牌  ${activity.mileage}万公里"
        }

        val brandDataOfNew = activity.targetBrandData
        if (brandDataOfNew != null) {
            brandDataOfNew.photo?.let {
                newBrandView.loadImage(it)
            }
        }
        val carTypeOfNew = activity.targetCar
        // The name is built from the year type, then the series alias, then the car name. The
        // price line prefers minPrice and falls back to guidePrice when minPrice is null or empty.
        if (carTypeOfNew != null) {
            // XXX款 车型名称
            nameNewView.text = "${carTypeOfNew.yearType}款 ${activity.targetSeriesData?.aliasName}${carTypeOfNew.name}"

            // 裸车价 ???起
            nudePriceView.text = if (TextUtils.isEmpty(carTypeOfNew.minPrice)) {
                "裸车价：${carTypeOfNew.guidePrice}起"
            } else {
                "裸车价：${carTypeOfNew.minPrice}起"
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The step is set to 3 on every resume, including a return from the browser or from the
        // car-selection screens.
        mActivity.setStep(3)
        EventLogger.onEvent(CustomApplication.getAppContext(), "110_huanche", "换车结果页_入口参数")
    }

    /**
     * This is true only after the view has been inflated and while it currently has a parent.
     */
    val isAttached: Boolean
        get() = ::rootView.isInitialized && rootView.parent != null

    companion object Factory {

        /**
         * Returns a fresh instance with no arguments, because all of its data comes from the host
         * activity.
         */
        fun createInstance(): FragmentCarPriceResult {
            return FragmentCarPriceResult()
        }
    }
}
