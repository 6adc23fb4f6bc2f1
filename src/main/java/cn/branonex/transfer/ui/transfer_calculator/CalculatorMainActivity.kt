/*
 * Drives a stepped calculator inside one FrameLayout: on step 1 the next button checks the
 * brandCar, registration parts, city and mileage, then swaps in the new-car fragment. On step 2 it
 * posts all inputs to CarOwnerApi.tradeInCarForNew and, on success, swaps in the price result
 * fragment. The public fields hold the inputs, and EventBus posts of CarSelection and CityEvent
 * write them and refresh the fragments. The step field decides what the next button, back presses
 * and car-selection events do, and it changes only through setStep, which also toggles the toolbar
 * buttons and the tip. init must run first, because it creates registerTime, the three fragments
 * and every view the other methods touch.
 */
package cn.branonex.transfer.ui.transfer_calculator

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import cn.branonex.transfer.R
import cn.branonex.transfer.api.CarOwnerApi
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.data.CarSelection
import cn.branonex.transfer.data.CityEvent
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.CalculateResult
import cn.branonex.transfer.model.cartype.CarAllDataModel
import cn.branonex.transfer.model.cartype.JsonCarTypeData
import cn.branonex.transfer.model.cartype.JsonCarBrandData
import cn.branonex.transfer.model.cartype.JsonCarSeriesData
import cn.branonex.transfer.ui.ShareActivity
import cn.branonex.transfer.ui.transfer_calculator.fragment.FragmentAddOldCar
import cn.branonex.transfer.ui.transfer_calculator.fragment.FragmentCarPriceResult
import cn.branonex.transfer.ui.transfer_calculator.fragment.FragmentSelectNewCar
import cn.branonex.transfer.ui.transfer_calculator.widget.CalculatorTopWidget
import cn.branonex.transfer.utils.prefs.CalculatorPrefs
import cn.branonex.transfer.utils.showToast
import android.os.Bundle
import com.dratetia.clshare.model.ShareData
import com.dratetia.clshare.share.ShareCallback
import com.dratetia.clshare.share.ShareManager
import com.dratetia.support.network.ApiFactory
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CalculatorMainActivity : ShareActivity() {

    companion object Launcher{
        @JvmStatic
        fun start(context: Context?) {
            // A null context makes this a no-op because of the safe call.
            context?.startActivity(Intent(context, CalculatorMainActivity::class.java))
        }
    }

    /**
     * Set only from CarSelection events whose selected flag is true; its id and prices feed the
     * calculation request.
     */
    var targetCar: JsonCarTypeData? = null
    /**
     * Set only from CarSelection events whose selected flag is false; step 1 refuses to advance
     * while it is null.
     */
    var brandCar: JsonCarTypeData? = null
    var targetSeriesData: JsonCarSeriesData? = null
    var targetBrandData: JsonCarBrandData? = null
    var brandSeriesData: JsonCarSeriesData? = null
    var brandBrandData: JsonCarBrandData? = null
    var mileage: String? = null
    var city: String? = null
    /**
     * Three parts joined with hyphens when sent; each must be non-null before step 1 can advance.
     */
    lateinit var registerTime: Array<String?>
    /**
     * Replaced on every successful calculation; sharing does nothing while it is null.
     */
    var calculateResult: CalculateResult? = null
    private lateinit var navigationClose: View
    private lateinit var navigationShare: View
    private lateinit var nextView: TextView
    private lateinit var divider: View
    private lateinit var contentLayout: FrameLayout
    private lateinit var stepView: CalculatorTopWidget
    private lateinit var flTipView: View
    private lateinit var addOldCarFragment: FragmentAddOldCar
    private lateinit var selectNewCarFragment: FragmentSelectNewCar
    private lateinit var carPriceResultFragment: FragmentCarPriceResult
    /**
     * Starts at 1; only setStep changes it.
     */
    private var step = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator_main
    }

    override fun init() {
        // Must come before any click or event handler reads registerTime, which is why it is
        // created first.
        registerTime = arrayOfNulls(3)
        // Paired with the unregister in onDestroy so the @Subscribe methods stop receiving posts
        // once the activity is gone.
        EventBus.getDefault().register(this)
        navigationClose = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_close, null)
        toolbar.addCustomView(navigationClose, Gravity.START)
        navigationShare = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_share, null)
        toolbar.addCustomView(navigationShare, Gravity.END)
        toolbar.setMiddleTitle("换车计算器")

        navigationClose.setOnClickListener {
            finish()
        }
        // Sharing also dismisses the tip for good, by clearing the preference that setStep(3)
        // reads.
        navigationShare.setOnClickListener { v ->
            flTipView.visibility = View.GONE
            CalculatorPrefs.store.setShowTipShare(v.context, false)
            val result = this.calculateResult
            if (result != null) {
                val shareData = ShareData()
                shareData.setMiniProgram(true)
                shareData.setImageResource(R.drawable.img_small_app)
                shareData.setTitle("我要换车啦")
                shareData.setTargetUrl("https://link.example/url/calculator")
                shareData.setSummary("我要换车啦 ")
                shareData.miniProgramId = "YOUR_MINI_PROGRAM_ID"
                // The calculateId of the latest result is appended to the path, so the shared page
                // refers to that calculation.
                shareData.setMiniProgramPath("pages/result/result?calculateId=" + result.calculateId)
                // The callback methods are empty, so success, error and result outcomes are all
                // ignored here.
                ShareManager.getInstance().shareWithData(this, 4, shareData, object : ShareCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(ecode: Int, error: String?) {
                    }

                    override fun onResult(result: Bundle?) {
                    }
                })
            }
        }
        toolbar.setDividerVisibility(View.GONE)
        // With an empty back stack the activity closes; otherwise it pops one fragment, except
        // that the press is ignored at step 2 while addOldCarFragment's view is attached, and at
        // step 3 while selectNewCarFragment's view is attached.
        titleBar.setNavigationOnClickListener {
            if (supportFragmentManager.backStackEntryCount <= 0) {
                finish()
            } else {
                if (step == 2) {
                    if (addOldCarFragment.isViewAttached()) {
                        return@setNavigationOnClickListener
                    }
                    supportFragmentManager.popBackStack()
                } else if (step == 3) {
                    if (selectNewCarFragment.isViewAttached()) {
                        return@setNavigationOnClickListener
                    }
                    supportFragmentManager.popBackStack()
                } else {
                    supportFragmentManager.popBackStack()
                }
            }
        }
        stepView = findViewById(R.id.step_view)
        divider = findViewById(R.id.divider)
        nextView = findViewById(R.id.tv_next)
        flTipView = findViewById(R.id.fl_tip)
        contentLayout = findViewById(R.id.flContent)
        addOldCarFragment = FragmentAddOldCar.createInstance()
        carPriceResultFragment = FragmentCarPriceResult.createInstance()
        selectNewCarFragment = FragmentSelectNewCar.newInstance()
        // An empty listener makes the tip overlay consume taps, so they do not reach the views
        // beneath it.
        flTipView.setOnClickListener { }
        // Base fragment, not added to the back stack, so popping from step 2 returns to it and a
        // press on an empty stack finishes.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.flContent, addOldCarFragment)
                .commitAllowingStateLoss()
        nextView.setOnClickListener(object : View.OnClickListener {
            // 添加点击方法
            override fun onClick(v: View) {
                // Step 1 checks in a fixed order and stops at the first missing input with a
                // toast, so the user sees one message per tap.
                if (step == 1) {
                    EventLogger.logEvent(CustomApplication.getAppContext(), "101_huanche", "下一步点击")
                    // 第一步
                    if (brandCar == null) {
                        "请选择品牌车型".showToast()
                        return
                    }
                    // All three parts are needed, since a null part would otherwise be joined into
                    // the date string.
                    if (registerTime[0] == null || registerTime[1] == null || registerTime[2] == null) {
                        "请选择上牌日期".showToast()
                        return
                    }
                    // TextUtils.isEmpty covers both null and "", so either blocks the step.
                    if (TextUtils.isEmpty(city)) {
                        "请选择城市".showToast()
                        return
                    }
                    if (TextUtils.isEmpty(mileage)) {
                        "请输入行驶里程".showToast()
                        return
                    }
                    // While the new-car fragment's view is already attached, the tap does nothing,
                    // so repeated taps do not add it twice.
                    if (selectNewCarFragment.isViewAttached()) {
                        return
                    } else {
                        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        // Hides the keyboard that mileage entry may have left open before the
                        // fragment swap.
                        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                        // The four animations are enter, exit, pop-enter and pop-exit, so going
                        // back slides the opposite way; addToBackStack makes that back press
                        // possible.
                        supportFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.view_slide_right_in,
                                        R.anim.view_slide_left_out, R.anim.view_slide_left_in, R.anim.view_slide_right_out)
                                .replace(R.id.flContent, selectNewCarFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                    }
                } else if (step == 2) {
                    EventLogger.logEvent(CustomApplication.getAppContext(), "101_huanche", "开始计算")
                    // 第二步点击
                    if (carPriceResultFragment.isAttached) {
                        return
                    }
                    if (targetCar == null) {
                        "请选择意向车型".showToast()
                        return
                    }
                    // 计算金额
                    submitCalculation()
                }
            }
        })
    }

    /**
     * Shows a modal progress dialog, sends the stored inputs and, on code 0, keeps the result and
     * pushes the result fragment; any other code shows the server's msg.
     */
    private fun submitCalculation() {
        val progressDialog = ProgressDialog(this@CalculatorMainActivity).apply {
            setOwnerActivity(this@CalculatorMainActivity)
            setMessage("正在计算中")
            setCanceledOnTouchOutside(false)
            show()
        }
        // Falls back to guidePrice when minPrice is null or empty; for example minPrice "" with
        // guidePrice "12.5" sends "12.5".
        val minPrice = if (!TextUtils.isEmpty(targetCar?.minPrice)) targetCar?.minPrice else targetCar?.guidePrice
        val api = ApiFactory.create(CarOwnerApi::class.java)
        // The date is the three parts joined with hyphens, so "2018", "6", "1" becomes "2018-6-1".
        api.tradeInCarForNew(brandCar?.id, mileage, registerTime[0] + "-" + registerTime[1] + "-" + registerTime[2], city, targetCar?.id, minPrice, targetCar?.maxPrice, "app").enqueue(object : retrofit2.Callback<ApiResponse<CalculateResult?>> {
            override fun onFailure(call: retrofit2.Call<ApiResponse<CalculateResult?>>, t: Throwable) {
                progressDialog.dismiss()
                "网络连接失败，请重试！".showToast()
            }

            override fun onResponse(call: retrofit2.Call<ApiResponse<CalculateResult?>>, response: retrofit2.Response<ApiResponse<CalculateResult?>>?) {
                // Dismisses before any branch, so the dialog closes whether the body is missing,
                // the code fails or the call succeeds.
                progressDialog.dismiss()
                // A response with no body, such as an HTTP error whose body fails to parse, is
                // reported the same way as a network failure.
                if (response?.body() != null) {
                    response.body()?.let {
                        val data = it.data
                        if (it.code == 0) {
                            calculateResult = data
                            // 跳转
                            supportFragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.view_slide_right_in,
                                            R.anim.view_slide_left_out, R.anim.view_slide_left_in, R.anim.view_slide_right_out)
                                    .replace(R.id.flContent, carPriceResultFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss()
                        } else {
                            it.msg.showToast()
                        }
                    }
                } else {
                    "网络连接失败，请重试！".showToast()
                }
            }
        })
    }

    /**
     * Values other than 1, 2 or 3 leave every view as it was but still pass the value to stepView.
     */
    fun setStep(step: Int) {
        this.step = step
        when (this.step) {
            1 -> {
                navigationClose.visibility = View.GONE
                navigationShare.visibility = View.GONE
                flTipView.visibility = View.GONE
                nextView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                nextView.text = "下一步"
            }
            2 -> {
                navigationClose.visibility = View.VISIBLE
                navigationShare.visibility = View.GONE
                flTipView.visibility = View.GONE
                nextView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                nextView.text = "开始计算"
            }
            3 -> {
                navigationClose.visibility = View.VISIBLE
                navigationShare.visibility = View.VISIBLE
                // The tip shows at step 3 until the share button clears this preference.
                if (CalculatorPrefs.store.isShowTipShare(this)) {
                    flTipView.visibility = View.VISIBLE
                } else {
                    flTipView.visibility = View.GONE
                }
                nextView.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
        stepView.setCurrentStep(this.step)
    }

    /**
     * Mirrors the toolbar navigation rules, except that the empty back stack case is left to
     * super.
     */
    override fun onBackPressed() {
        if (step == 2) {
            if (addOldCarFragment.isViewAttached()) return
            super.onBackPressed()
        } else if (step == 3) {
            if (selectNewCarFragment.isViewAttached()) return
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onEventCarSelect(event: CarSelection) {
        // At step 3 a new selection is first priced; the fields are only updated once that request
        // succeeds. Before step 3 the selection is stored at once.
        if (step == 3) {
            calculateFromSelection(event)
        } else {
            applyCarSelection(event)
        }
    }

    @Subscribe
    fun onEvent(cityData: CityEvent) {
        city = cityData.cityName
        CalculatorPrefs.store.setCity(this, city)
        addOldCarFragment.setCity(city)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the request from the event mixed with the current fields. A selected event replaces
     * the target car and keeps this.brandCar; an unselected one keeps the target car and uses
     * event.type as the brand car. The fields stay unchanged if the request fails.
     */
    private fun calculateFromSelection(event: CarSelection) {
        val selectedCar = event.type
        // Local copy shadows the field, so the field stays unchanged until applyCarSelection runs
        // on success.
        var targetCar = targetCar

        if (event.selected) {
            targetCar = selectedCar
        }
        // Same fallback as submitCalculation: an empty or null minPrice sends guidePrice instead.
        var minPrice = if (!TextUtils.isEmpty(targetCar?.minPrice)) targetCar?.minPrice else targetCar?.guidePrice
        val maxPrice = targetCar?.maxPrice
        val brandCar = if (event.selected) this.brandCar else event.type
        val carId = brandCar?.id
        val targetId = targetCar?.id

        val progressDialog = ProgressDialog(this@CalculatorMainActivity).apply {
            setOwnerActivity(this@CalculatorMainActivity)
            setMessage("正在计算中")
            setCanceledOnTouchOutside(false)
            show()
        }
        val api = ApiFactory.create(CarOwnerApi::class.java)
        api.tradeInCarForNew(carId, mileage, registerTime[0] + "-" + registerTime[1] + "-" + registerTime[2], city, targetId, minPrice, maxPrice, "app").enqueue(object : retrofit2.Callback<ApiResponse<CalculateResult?>> {
            override fun onFailure(call: retrofit2.Call<ApiResponse<CalculateResult?>>, t: Throwable) {
                progressDialog.dismiss()
                "网络连接失败，请重试！".showToast()
            }

            override fun onResponse(call: retrofit2.Call<ApiResponse<CalculateResult?>>, response: retrofit2.Response<ApiResponse<CalculateResult?>>?) {
                progressDialog.dismiss()
                if (response?.body() != null) {
                    response.body()?.let {
                        val data = it.data
                        if (it.code == 0) {
                            // 显示结果
                            applyCarSelection(event)
                            calculateResult = data
                            carPriceResultFragment.refreshContent()
                        } else {
                            it.msg.showToast()
                        }
                    }
                } else {
                    "网络连接失败，请重试！".showToast()
                }
            }
        })
    }

    /**
     * The selected flag chooses which triple of fields is overwritten: true replaces targetCar,
     * targetSeriesData and targetBrandData, false replaces brandCar, brandSeriesData and
     * brandBrandData. The chosen triple is saved as JSON, and all three fragments are refreshed.
     */
    fun applyCarSelection(event: CarSelection) {
        if (event.selected) {
            targetCar = event.type
            targetSeriesData = event.series
            targetBrandData = event.brand
            // 缓存意向车型
            CalculatorPrefs.store.setNewCar(this, Gson().toJson(CarAllDataModel(event.brand, event.series, event.type)))
        } else {
            brandCar = event.type
            brandSeriesData = event.series
            brandBrandData = event.brand
            // 缓存已有车辆
            CalculatorPrefs.store.setOldCar(this, Gson().toJson(CarAllDataModel(event.brand, event.series, event.type)))
        }
        addOldCarFragment.refreshCarName()
        selectNewCarFragment.updateCarInfo()
        carPriceResultFragment.refreshContent()
    }

    /**
     * Refreshes the new-car and result fragments only; addOldCarFragment is not refreshed here.
     */
    fun refreshFragments() {
        selectNewCarFragment.updateCarInfo()
        carPriceResultFragment.refreshContent()
    }
}
