/*
 * Shows a bottom-anchored dialog-style screen where the user confirms a car and city, enters a
 * name and phone number, picks dealers and submits a price request. onCreate sizes the window,
 * resolves the default dealer count and calls initViews and then observeData; observeData asks
 * AskFloorDialogViewModel to load dealer data for the current car and city, and each result
 * updates carTypeInfo, dealerData and dealerCount before bindCarInfo redraws the views. A tap on
 * submit runs submit, which validates the fields, turns the checked dealers into JSON through
 * collectSelectedDealers and toDealerModels, and then calls postOrder. A successful order result
 * opens the result container and closes this screen. Changing the city through onActivityResult or
 * the car through the CarSummary event reloads the dealer data, and finish saves the entered name,
 * phone and city for the next visit.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.AppConfig
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.event.CarSummary
import cn.branonex.baojia.event.MessageEvent
import cn.branonex.baojia.event.SelectionState
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.CarSpecModel
import cn.branonex.baojia.model.DealerPriceResponse
import cn.branonex.baojia.model.DealerDetail
import cn.branonex.baojia.model.DealerParam
import cn.branonex.baojia.model.YiCheDealerList
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.ui.CityListYiCheActivity
import cn.branonex.baojia.ui.SelectCarTypeActivity
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView
import cn.branonex.baojia.utils.GsonUtils
import cn.branonex.baojia.utils.AppPreferences
import cn.branonex.baojia.utils.ToastUtils
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.ViewDataLoader
import cn.branonex.baojia.viewmodel.AskFloorDialogViewModel
import cn.branonex.baojia.widget.dialog.ConfirmDialog
import com.bumptech.glide.Glide
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView
import com.dratetia.support.network.RequestParams
import com.dratetia.support.config.ConfigManager2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//领低报价弹窗
class AskFloorDialogActivity : BaseActionBarActivity(), View.OnClickListener {


    /**
     * Starts the screen with only a car id, so the city is always resolved inside initViews from
     * saved preferences or AppConfig.cityInfo.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, carId: String) {
            val intent = Intent(context, AskFloorDialogActivity::class.java)
            intent.putExtra("extra_carid", carId)
            context.startActivity(intent)
        }
    }


    /**
     * Loads dealer data and submits orders; its LiveData results are observed in observeData.
     */
    private lateinit var askFloorViewModel: AskFloorDialogViewModel
    private var carId: String? = null
    private var cityId: String? = null
    /**
     * Car details from the latest dealer response; stays null until the first load, and
     * bindCarInfo does nothing while it is null.
     */
    private var carTypeInfo: CarSpecModel? = null
    /**
     * Latest dealer response, read later for the name requirement, the confirmation message, the
     * loan question and the dealer list.
     */
    private var dealerData: DealerPriceResponse? = null
    /**
     * JSON array of the checked dealers, written by collectSelectedDealers and sent as "dealerids"
     * by postOrder, so it must be refreshed before each order.
     */
    private var selectedDealerIds: String = ""

    private lateinit var dataLoaderBuilder: ViewDataLoader.Builder
    private lateinit var introText: TextView
    private lateinit var carlistBtn: View
    private lateinit var arrow: View
    private lateinit var carImg: RoundedImageView
    private lateinit var carName: TextView
    private lateinit var descTv: TextView
    private lateinit var unameEt: EditText

    private lateinit var uPhoneEt: EditText
    private lateinit var askPriceMidBtn: TextView
    //金融贷款
    private lateinit var loanTextTitle: TextView
    private lateinit var loanItem: LinearLayout
    private lateinit var loanTextSubTitle: TextView
    private lateinit var scView: SwitchCompat
    private lateinit var tvDealer: TextView

    private lateinit var cityLayout: LinearLayout
    private lateinit var tvName: TextView
    private lateinit var tvPhone: TextView
    private lateinit var phoneDivider: View
    private lateinit var nameDivider: View
    private lateinit var tvWarnTip: TextView

    private lateinit var ucity: TextView
    private var cityName: String? = null
    private lateinit var mwView: ManOrWomenSelectView

    /**
     * Sex picked in ManOrWomenSelectView, starting at 1; postOrder sends it as a string.
     */
    private var sexType = 1

    //默认选中的选中的经销商个数
    private var dealerCount = 0


    // glide
    private val glideRequest by lazy { Glide.with(this@AskFloorDialogActivity) }


    /**
     * Portrait orientation is requested on every API level except O (26); it is set before
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // The bottom-slide animation pair is applied on entry here and again in finish for the
        // exit.
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)
        setContentView(R.layout.bj_activity_ask_floor_dialog)
        // Registration here is balanced by the unregister call in onDestroy; between the two, the
        // CarSummary and MessageEvent handlers can fire.
        EventBus.getDefault().register(this)

        //默认经销商个数计算(优先云控，没有=3）
        try {
            // A digits-only config value is parsed into dealerCount. A parse failure or any
            // exception sets it to 3, while a value with non-digit characters leaves it at 0. The
            // server's config.dealer value in observeData can later replace it.
            val tempDefDealerCount = ConfigManager2.getInstance().getCommonValue("baojia_random_dealer_count")
            if (TextUtils.isDigitsOnly(tempDefDealerCount)) dealerCount = tempDefDealerCount.toInt()
        } catch (e: Exception) {
            dealerCount = 3
        }
        askFloorViewModel = ViewModelProviders.of(this).get(AskFloorDialogViewModel::class.java)

        // Stretches the window to the full display width and pins it to the bottom, so the
        // activity shows as a bottom sheet over the previous screen.
        val window: Window = getWindow()
        val windowManager: WindowManager = getWindowManager()
        val display: Display = windowManager.getDefaultDisplay()
        val attributes: WindowManager.LayoutParams = window.getAttributes()
        attributes.width = display.getWidth()
        window.setGravity(Gravity.BOTTOM)
        window.setAttributes(attributes)

        initViews()
        observeData()
    }

    /**
     * Persists the entered name and phone, and the city only when both its id and name are
     * present, so initViews and the data loader can prefill them next time. Empty fields are
     * skipped and never overwrite saved values.
     */
    override fun finish() {
        super.finish()
        if (!TextUtils.isEmpty(unameEt.text.toString())) {
            AppPreferences.saveString(this@AskFloorDialogActivity, "yiche_order_uname", unameEt.text.toString())
        }
        if (!TextUtils.isEmpty(uPhoneEt.text.toString())) {
            AppPreferences.saveString(this@AskFloorDialogActivity, "yiche_order_uphone", uPhoneEt.text.toString())
        }

        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            AppPreferences.saveString(this@AskFloorDialogActivity, "yiche_order_cityid", cityId)
            AppPreferences.saveString(this@AskFloorDialogActivity, "yiche_order_cityname", cityName)
        }
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)
    }


    /**
     * resetOrder clears the view model's order state when this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        askFloorViewModel.resetOrder()
    }

    /**
     * The city comes from up to three sources in order: intent extras, then saved preferences,
     * then AppConfig.cityInfo. Each later source is used only if the id or the name is still empty
     * after the earlier one. For example, with no extras and nothing saved, both values come from
     * AppConfig.cityInfo when it is non-null.
     */
    private fun initViews() {
        carId = intent.getStringExtra("extra_carid")
        cityId = intent.getStringExtra("extra_cityid")
        cityName = intent.getStringExtra("extra_cityname")

        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            cityId = AppPreferences.getString(this@AskFloorDialogActivity, "yiche_order_cityid", "")
            cityName = AppPreferences.getString(this@AskFloorDialogActivity, "yiche_order_cityname", "")
        }
        if ((TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) && AppConfig.cityInfo != null) {
            cityId = AppConfig.cityInfo.cityId
            cityName = AppConfig.cityInfo.cityName
        }

        findViewById<View>(R.id.iv_close).setOnClickListener {
            finish()
        }
        carlistBtn = findViewById(R.id.carlist_btn)
        arrow = findViewById(R.id.arrow)
        introText = findViewById(R.id.intro_text)
        cityLayout = findViewById(R.id.city_layout)
        descTv = findViewById(R.id.desc)
        askPriceMidBtn = findViewById(R.id.ask_price_submit_button)
        tvWarnTip = findViewById(R.id.tv_warn_tip)
        tvName = findViewById(R.id.tv_name)
        tvPhone = findViewById(R.id.tv_phone)
        nameDivider = findViewById(R.id.name_divider)
        phoneDivider = findViewById(R.id.phone_divider)
        loanItem = findViewById(R.id.ll_loan_item)
        loanTextTitle = findViewById(R.id.tv_loan_title)
        loanTextSubTitle = findViewById(R.id.tv_loan_subtitle)
        scView = findViewById(R.id.sc_view)
        loanItem.setOnClickListener(this)
        cityLayout.visibility = View.VISIBLE

        askPriceMidBtn.setOnClickListener(this)
        cityLayout.setOnClickListener(this)
        unameEt = findViewById(R.id.uname)
        mwView = findViewById(R.id.wm_view)

        uPhoneEt = findViewById(R.id.uphone)
        ucity = findViewById(R.id.ucity)
        carName = findViewById(R.id.car_name)
        carImg = findViewById(R.id.car_img)
        tvDealer = findViewById(R.id.tv_dealer)

        // These saved values are fallbacks. When no phone is saved, the logged-in user's phone
        // from courierClient is used, provided the client exists.
        val defaultName = AppPreferences.getString(this, "yiche_order_uname", "")
        var defaultPhone = AppPreferences.getString(this, "yiche_order_uphone", "")
        if (TextUtils.isEmpty(defaultPhone) && UrlRouter.courierClient != null) {
            defaultPhone = UrlRouter.courierClient.getLoginUserPhone(this)
        }

        introText.text = Html.fromHtml("<font color='#4F91F3'>询价核对的车型</font>是否为意向车型，提交后会有专业顾问与您联系")
        // The loader is asked for the "phone" and "name" keys under the "askprice" scene; its
        // callback fills the fields only if the user has not typed anything yet.
        dataLoaderBuilder = ViewDataLoader.builder(this as Activity)
        dataLoaderBuilder.addKey("phone")
        dataLoaderBuilder.addKey("name")

        dataLoaderBuilder.setCallback(object : ViewDataLoader.DataCallback {
            override fun onStart() {}


            // For each field, a value already typed wins, then the loader's value, then the saved
            // default. For example, an empty name field with map["name"] = null takes defaultName.
            override fun onSuccess(map: Map<String, String>?) {
                val name = unameEt.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(name)) {

                    if (map?.get("name") != null) {
                        unameEt.setText(map["name"])
                    } else {
                        if (!TextUtils.isEmpty(defaultName)) {
                            unameEt.setText(defaultName)
                        }
                    }
                }

                val phone = uPhoneEt.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(phone)) {

                    if (map?.get("phone") != null) {
                        uPhoneEt.setText(map["phone"])
                    } else {
                        if (!TextUtils.isEmpty(defaultPhone)) {
                            uPhoneEt.setText(defaultPhone)
                        }
                    }
                }

            }

            // On a load error the saved defaults are used, but only for fields that are still
            // blank after trimming.
            override fun onError(e: Throwable?, s: String?) {
                val uName = unameEt.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(uName) && !TextUtils.isEmpty(defaultName)) {
                    unameEt.setText(defaultName)
                }

                val uPhone = uPhoneEt.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(uPhone) && !TextUtils.isEmpty(defaultPhone)) {
                    uPhoneEt.setText(defaultPhone)
                }
            }
        })


        dataLoaderBuilder.start("askprice")
        carlistBtn.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white)
        arrow.visibility = View.VISIBLE

        // Opens car type selection only when the serial is known, that is, after the first dealer
        // load. The chosen car comes back through the CarSummary event handled in
        // onEventCarSelected.
        carlistBtn.setOnClickListener {
            EventTracker.trackEventWithTag(this, "", "")
            if (carTypeInfo != null && carTypeInfo?.serial != null) {
                SelectCarTypeActivity.start(this, carTypeInfo?.serial, "0")
            }
        }

        ucity.text = cityName
        // The focused field is enlarged from 16sp to 19sp and its divider turns red; losing focus
        // restores both. The name field also switches the sex selector between its large and
        // normal style.
        unameEt.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                EventTracker.trackEventWithTag(this, "", "")
                scrollToView(unameEt)
                mwView.setBigTypeView(true)
                tvName.textSize = 19f
                unameEt.textSize = 19f
                nameDivider.setBackgroundResource(R.color.bj_red)
            } else {
                mwView.setBigTypeView(false)
                tvName.textSize = 16f
                unameEt.textSize = 16f
                nameDivider.setBackgroundResource(R.color.bj_divider)
            }
        }
        uPhoneEt.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                EventTracker.trackEventWithTag(this, "", "")
                scrollToView(uPhoneEt)
                tvPhone.textSize = 19f
                uPhoneEt.textSize = 19f
                tvWarnTip.textSize = 19f
                phoneDivider.setBackgroundResource(R.color.bj_red)
            } else {
                tvPhone.textSize = 16f
                uPhoneEt.textSize = 16f
                tvWarnTip.textSize = 16f
                phoneDivider.setBackgroundResource(R.color.bj_divider)
            }
        }

        uPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Any non-empty phone text hides the warning that focusPhoneInput shows and restores
            // the hint it cleared.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    //清除手机号码未填写文字提示
                    if (tvWarnTip.visibility == View.VISIBLE) {
                        tvWarnTip.visibility = View.GONE
                    }
                    uPhoneEt.hint = "输入您的手机号码"
                }
            }
        })

        mwView.setSexListener(object : ManOrWomenSelectView.OnSexSelectedListener {
            override fun onResult(sex: Int) {
                sexType = sex
                if (sex == 1) {
                    EventTracker.trackEventWithTag(this@AskFloorDialogActivity, "", "")
                } else {
                    EventTracker.trackEventWithTag(this@AskFloorDialogActivity, "", "")
                }
            }
        })
    }

    /**
     * postCarAndCity starts the first load; the same call is repeated whenever the car or the city
     * changes.
     */
    private fun observeData() {
        askFloorViewModel.postCarAndCity(carId, cityId)
        askFloorViewModel.dealerData.observe(this, android.arch.lifecycle.Observer {
            dealerData = it
            carTypeInfo = it?.data?.details
            // The server's dealer count overrides the configured one and is then capped at the
            // list size. For example, a count of 3 with 2 dealers becomes 2. A null list sets the
            // count to 0 and marks no dealers.
            val currentDealer = it?.data?.config?.dealer
            currentDealer?.let { item ->
                dealerCount = item.android
            }
            val dealer = it?.data?.list
            dealer?.let { dealers ->
                if (dealers.size <=dealerCount) {
                    dealerCount = dealers.size
                }
                markSelectedDealers(dealers)
            }?:kotlin.run {
                dealerCount = 0
            }
            // Bound here as well as in onResume, because the data can arrive after the screen is
            // already visible.
            bindCarInfo(carTypeInfo)
        })

        askFloorViewModel.submitOrderResult.observe(this, android.arch.lifecycle.Observer {
            it?.let {
                hideLoading()
                // Code 1 means success. SelectionState is posted on EventBus, and the container is
                // opened with the iframe fields, which stay "" when iframe is null. A non-success
                // result with a message shows that message in a toast.
                if (it.code == 1) {
                    EventBus.getDefault().post(SelectionState(true, 1))
                    var info = it.data

                    info?.let { item ->
                        var bkContainerIframeSrc: String = ""
                        var bkContainerIframeTitle: String = ""
                        var bkContainerIframeState: String = ""
                        val bkContainerFromTips: String? = item.from_tips
                        item.iframe?.let {
                            bkContainerIframeSrc = it.src
                            bkContainerIframeState = it.state
                            bkContainerIframeTitle = it.title
                        }
                        openContainer(bkContainerIframeState, bkContainerIframeTitle, bkContainerIframeSrc, bkContainerFromTips, item.jump_type)
                    }
                } else {
                    if (!TextUtils.isEmpty(it.msg)) {
                        ToastUtils.showToast(context, it.msg)
                        EventTracker.trackEventWithTag(this, "", "" + it.msg)
                    }
                    Unit
                }
            } ?: kotlin.run {
                ToastUtils.showToast(context, "")
            }
        })
    }

    /**
     *跳转到容器
     */
    private fun openContainer(iframeState: String?, iframeTitle: String?, iframeSrc: String?, FromTips: String?, jumpType: String?) {
        val serial = carTypeInfo?.serial
        var imageUrl = ""
        var aliasName = ""
        serial?.let {
            imageUrl = it.picture
        }
        if (serial != null && !TextUtils.isEmpty(serial.aliasName)) {
            aliasName = serial.aliasName
        }
        BaojiaContainerActivity.startAskPriceResult(this@AskFloorDialogActivity, 1,
                carId, null, cityId, cityName, null, null, null, null, null, iframeState, iframeTitle,
                iframeSrc, FromTips, jumpType,aliasName,imageUrl)
        finish()
    }

    /**
     * Sets isSelectAskPrice to true on the first dealerCount items and never clears flags on the
     * rest. For example, with dealerCount 2 and four dealers, only the first two are marked.
     */
    private fun markSelectedDealers(mutableList: MutableList<YiCheDealerList>) {
        var index = 0
        mutableList.forEach{item->
            if (index < dealerCount) {
                item.isSelectAskPrice = true
            }
            index++
        }
    }

    /**
     * The city row starts the city list with request code 10000, which onActivityResult checks.
     */
    override fun onClick(v: View) {
        if (v == cityLayout) {
            //设置当前城市
            startActivityForResult(Intent(context, CityListYiCheActivity::class.java), 10000)
        } else if (v == askPriceMidBtn) {
            EventTracker.trackEventWithTag(this, "", "")
            submit()
        } else if (v == loanItem || v == scView) {

            scView.isChecked = !scView.isChecked
            if (scView.isChecked) {
                EventTracker.trackEventWithTag(this,"","")
                if (!TextUtils.isEmpty(dealerData?.data?.tinyquestion?.discount_info)) {
                    loanTextSubTitle.visibility = View.VISIBLE
                } else {
                    loanTextSubTitle.visibility = View.GONE
                }
            } else {
                loanTextSubTitle.visibility = View.GONE
            }
        }
    }

    /**
     * Checks run in a fixed order: phone, then name when name_required is "1", then dealer
     * collection. The method returns false when a check stops the submit. It returns true once the
     * order is sent or the confirmation dialog is shown, even if the user later cancels.
     */
    private fun submit(): Boolean {
        if (TextUtils.isEmpty(uPhoneEt.text)) {
            focusPhoneInput()
            return false
        }
        // 判断是否为非空
        val required = dealerData?.data?.name_required
        if (TextUtils.equals(required, "1")) {
           if (TextUtils.isEmpty(unameEt.text)) {
               EventTracker.trackEventWithTag(this, "", "")
               ToastUtils.showToast(context, "请输入您的姓氏")
               return false
            }
        }
        //检查选中经销商
        if (!collectSelectedDealers()) {
            return false
        }

        //提交之前弹出 确认信息弹窗
        var alertMessage = dealerData?.data?.enquiry_msg
        if (alertMessage == null || alertMessage.isEmpty()) {
            postOrder()
        } else {
            ConfirmDialog(this@AskFloorDialogActivity, "", dealerData?.data?.enquiry_msg, "<font color='#818181'>取消</font>",
                "<font color='#f82d2d'>确定</font>", object : ConfirmDialog.Listener {
                    override fun onConfirm() {
                        EventTracker.trackEventWithTag(this@AskFloorDialogActivity, "", "")
                        postOrder()
                    }

                    override fun onCancel() {
                        EventTracker.trackEventWithTag(this@AskFloorDialogActivity, "", "")

                    }

                }).show()
        }
        return true
    }

    /**
     * Depends on collectSelectedDealers having run first, because dealerids reads
     * selectedDealerIds. The loading indicator is hidden again by the submitOrderResult observer.
     */
    private fun postOrder() {
        showLoading()
        val map= RequestParams()
        map.put("flag", "1")
        map.put("carid", carId)
        map.put("carname", carTypeInfo?.car_name)
        map.put("locationid", cityId)
        map.put("location", cityName)
        map.put("name", unameEt.text.toString())
        map.put("mobile", uPhoneEt.text.toString())
        map.put("dealerids", selectedDealerIds)
        map.put("ordertypeid", 1.toString())
        map.put("tooltype", "carprice")
        map.put("", sexType.toString())
        // The loan switch is sent as "1" when checked and "0" otherwise.
        map.put("is_near_buy", if (scView.isChecked) "1" else "0")
        map.put("from_tag_id", "2")
        askFloorViewModel.postOrderParams(map)
    }

    /**
     * Keeps only the dealers whose checked flag is set, wraps each in DealerParam and serializes
     * the list with the exclusion Gson. If the dealer list is null, selectedDealerIds keeps its
     * previous value.
     */
    private fun collectSelectedDealers(): Boolean {
        val selected = mutableListOf<DealerParam>()
        val mutableList = dealerData?.data?.list
        val list = toDealerModels(mutableList)
        list?.let {
            it.forEach{item->
                if (item.isChecked) {
                    selected.add(DealerParam(item))
                }
            }
            selectedDealerIds = GsonUtils.getExclusionGson().toJson(selected)
        }

        return true

    }
    /**
     * Copies each item's selection flag into its dealer model and stamps it with the current car
     * and city ids. Long.valueOf and Integer.valueOf throw on null or non-numeric ids, and the
     * catch then skips that item, so a non-numeric carId yields an empty list.
     */
    private fun toDealerModels(mutableList: List<YiCheDealerList>?): List<DealerDetail>? {
        if (mutableList == null) return null
        val models = ArrayList<DealerDetail>()
        for (item in mutableList) {
            try {
                val dealerModel: DealerDetail = item.dealerModel
                dealerModel.setCarID(java.lang.Long.valueOf(carId))
                dealerModel.setCityID(Integer.valueOf(cityId))
                dealerModel.setChecked(item.isSelectAskPrice)
                models.add(dealerModel)
            } catch (e: Exception) {
            }
        }
        return models
    }

    /**
     * Clearing the hint leaves the warning text as the only prompt. The TextWatcher restores the
     * hint once the user types.
     */
    private fun focusPhoneInput() {
        uPhoneEt.isFocusableInTouchMode = true
        uPhoneEt.isFocusable = true
        uPhoneEt.requestFocus()
        uPhoneEt.hint = null
        scrollToView(uPhoneEt)
        tvWarnTip.visibility = View.VISIBLE

        // Slides the warning from 30px to the right back into place over 800ms. The bounce
        // interpolator set afterwards replaces the overshoot one, so the motion bounces.
        val translateAnimation = TranslateAnimation(30f, 0f, 0f, 0f)
        val mInterpolator = OvershootInterpolator()
        translateAnimation.interpolator = mInterpolator
        translateAnimation.duration = 800
        val reboundInterpolator = BounceInterpolator()
        translateAnimation.interpolator = reboundInterpolator
        tvWarnTip.startAnimation(translateAnimation)
    }

    private fun scrollToView(tempView: View) {}

    /**
     * Acts only on a successful result for request code 10000 that carries a non-empty city id and
     * name differing from the current id. It then updates the label, reloads the dealer data and
     * sets AppConfig.shouldRefresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && 10000 == requestCode) {
            data?.let {
                val newCityId = it.getStringExtra("tag_city_id")
                var newCityName = it.getStringExtra("tag_city_name")
                if (!TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newCityName) && newCityId != cityId) {
                    ucity.text = newCityName
                    cityId = newCityId
                    cityName = newCityName
                    askFloorViewModel.postCarAndCity(carId, cityId)
                    AppConfig.shouldRefresh = true
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onEventCarSelected(event: CarSummary) {
        val newCarId = event.carId
        if (!TextUtils.isEmpty(newCarId) && newCarId != carId) {
            carId = newCarId
            askFloorViewModel.postCarAndCity(carId, cityId)
            AppConfig.shouldRefresh = true
        }
    }

    /**
     * Redraws the car block on every return to this screen, for example after visiting the dealer
     * list.
     */
    override fun onResume() {
        super.onResume()
        bindCarInfo(carTypeInfo)
    }


    @Subscribe
    @SuppressLint("")
    fun onEventDealer(event: MessageEvent) {
        if (TextUtils.equals(event.tag, "ask_floor_dealer")){
            dealerCount = 0
            val list = dealerData?.data?.list
            list?.forEach{ item ->
                if (item.isSelectAskPrice) {
                    dealerCount ++
                }
            }
            tvDealer.text = "经销商  已选择"+dealerCount+""
        }
    }

    @SuppressLint("")
    private fun bindCarInfo(carTypeInfo: CarSpecModel?) {
        if (carTypeInfo == null) return
        val serial = carTypeInfo.serial
        var mainImg = ""
        serial?.let {
            mainImg = it.picture
            val request = glideRequest.load(mainImg)
            request.into(carImg)
        }

        if (serial != null && !TextUtils.isEmpty(serial.aliasName)) {
            carName.text = serial.aliasName
        } else {
            carName.visibility = View.GONE
        }
        if (carTypeInfo.market_attribute != null) {
            descTv.text = "" + carTypeInfo.market_attribute.year + "" + carTypeInfo.car_name
        } else {
            descTv.text = carTypeInfo.car_name
        }
        //选择的经销商
        tvDealer.text = "经销商  已选择"+dealerCount+""
        // The dealer label opens DealerListActivity; its MessageEvent with tag "ask_floor_dealer"
        // updates the count shown here.
        tvDealer.setOnClickListener{
            EventTracker.trackEventWithTag(this, "", "")
            DealerListActivity.companion.start(it.context)
        }

        //（询价弹窗）金融贷款
        val isShowQuestion = dealerData?.data?.is_show_tinyquestion
        // The loan row is visible only when is_show_tinyquestion is "1". Its title and subtitle
        // are set either way.
        if (TextUtils.equals(isShowQuestion, "1")) {
            loanItem.visibility = View.VISIBLE
        } else {
            loanItem.visibility = View.GONE
        }
        loanTextTitle.text = dealerData?.data?.tinyquestion?.question
        loanTextSubTitle.text = dealerData?.data?.tinyquestion?.discount_info
    }
}
