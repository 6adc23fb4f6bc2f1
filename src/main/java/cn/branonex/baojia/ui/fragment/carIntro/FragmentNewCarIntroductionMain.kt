/*
 * Shows a car series introduction as a multi-type list, and sends a click statistic when the page
 * opens. setupAdapter registers one view provider per item model. loadData then reads the series
 * arguments and the city, registers on EventBus, and starts loading through CarIntroViewModel,
 * whose item LiveData fills the list. Provider callbacks come back here: year categories call
 * selectYear, the comparison title calls loadCompare, and compare-add buttons post their screen
 * rectangle on EventBus. setupAdapter must run before loadData, because loadData uses the lateinit
 * carTypeViewProvider.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.View
import cn.branonex.baojia.AppConfig
import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.baojia.event.SelectionState
import cn.branonex.baojia.event.PositionEventBuilder
import cn.branonex.baojia.model.ApiResult
import cn.branonex.baojia.model.CarMainData
import cn.branonex.baojia.model.CarBrandInfo
import cn.branonex.baojia.model.ClickStat
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarIntroHeaderViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeBlankProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.ClassifyViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareCarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareTitleViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.DisplaceTitleViewProvider
import cn.branonex.baojia.viewmodel.CarIntroViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.network.ApiFactory
import com.google.gson.Gson
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 车系介绍-新样式
 */
class FragmentNewCarIntroductionMain : CarSeriesInfoFragment(), MainDataProvider {
    private var seriesName: String? = null
    private var seriesId: String? = null
    private var pos: String? = null
    private var refer: String? = null
    private lateinit var carIntroViewModel: CarIntroViewModel
    private var submitInfo: ClickStat? = null
    private var sourceFlag: String? = null
    private var referInfo: CarBrandInfo? = null

    private lateinit var carIntroHeaderProvider: CarIntroHeaderViewProvider

    private lateinit var classifyViewProvider: ClassifyViewProvider//车款类型

    private lateinit var carTypeViewProvider: CarTypeViewProvider//车型列表


    private lateinit var glideRequests: RequestManager
    /**
     * Keeps its initial value when AppConfig has no city id. Every loadData and loadCompare call
     * passes it on.
     */
    private var cityId = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        glideRequests = Glide.with(this)
    }

    /**
     * The adapter picks a provider by the class of each item, so every model class the view model
     * emits needs a registration here. Three providers are kept in fields because other methods
     * reach them later.
     */
    override fun setupAdapter(adapter: SimpleMultiAdapter) {
        carIntroHeaderProvider = CarIntroHeaderViewProvider()
        classifyViewProvider = ClassifyViewProvider(::cateClick)
        carTypeViewProvider = CarTypeViewProvider(::addEqueal)
        adapter.register(CarIntroHeaderViewProvider.CarIntroModel::class.java, carIntroHeaderProvider)
        adapter.register(ClassifyViewProvider.YearListModel::class.java, classifyViewProvider)
        adapter.register(CarTypeViewProvider.CarTypeItem::class.java, carTypeViewProvider)
        adapter.register(CarTypeBlankProvider.BlankItem::class.java, CarTypeBlankProvider())
        adapter.register(DisplaceTitleViewProvider.TitleModel::class.java, DisplaceTitleViewProvider())
        adapter.register(CompareTitleViewProvider.TitleItem::class.java, CompareTitleViewProvider(::moreCarClick))
        adapter.register(CompareCarTypeViewProvider.CarSeriesItem::class.java, CompareCarTypeViewProvider())
    }

    override fun loadData() {
        // EventBus throws if the same subscriber registers twice, so this check lets loadData run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Scoped to this fragment, so the view model and its loaded data outlive configuration
        // changes of this fragment.
        carIntroViewModel = ViewModelProviders.of(this).get(CarIntroViewModel::class.java)
        AppConfig.cityInfo?.cityId?.let {
            cityId = it
        }
        arguments?.let {
            seriesId = it.getString("extra_string_series_id")
            seriesName = it.getString("extra_string_series_name")
            pos = it.getString("pos")
            refer = it.getString("refer")
            sourceFlag = it.getString("SOURCE_FLAG")
            // The cast assumes whatever was stored under "referInfo" is a CarBrandInfo. Any
            // other Serializable throws ClassCastException here.
            if (it.getSerializable("referInfo") != null) {
                val referInfoModel = it.getSerializable("referInfo")
                referInfo =
                    referInfoModel as CarBrandInfo
            }
        }
        // Must follow the argument parsing so the provider gets the parsed values. It also needs
        // setupAdapter to have run, or the lateinit access throws.
        carTypeViewProvider.setClickInfo(refer, sourceFlag)
        // Sends the click statistic before any data has loaded.
        resetAlertView()
        initViews()
    }

    private fun initViews() {
        // The observer uses the fragment as its lifecycle owner. A null item list is treated as a
        // failed load and shows the empty state. A non-null list replaces the rows and updates the
        // bottom button.
        carIntroViewModel.itemsLiveData.observe(this, object : Observer<Items?> {
            override fun onChanged(items: Items?) {
                hideLoading()
                if (items != null) {
                    setItem(items)
                    setupScrollListener()
                } else {
                    showEmpty("网络异常，请稍后再试")
                }
            }
        })
        // Without a series id nothing is requested, so this observer is never triggered by this
        // call.
        seriesId?.let {
            carIntroViewModel.loadData(it, cityId)
        }
    }

    private fun setupScrollListener() {
        // Only passes the loaded car data to the bottom button; nothing happens while carInfo or
        // its data is null.
        carIntroViewModel.carInfo?.data?.let {
            setDataToBottomButton(it)
        }
    }

    // 提交详情
    private fun resetAlertView() {
        // Returns early when the fragment is detached, so submitInfo stays null and no statistic
        // is sent.
        if (context == null) {
            return
        }

        // referInfo is copied only when non-null, so a missing argument leaves the
        // ClickStat default in place. The timestamp is taken at view setup, not at load
        // completion.
        submitInfo = ClickStat().apply {
            if (this@FragmentNewCarIntroductionMain.referInfo != null) {
                referInfo = this@FragmentNewCarIntroductionMain.referInfo
            }
            serialId = seriesId
            refer = this@FragmentNewCarIntroductionMain.refer
            pos = this@FragmentNewCarIntroductionMain.pos
            timestamp = System.currentTimeMillis()
            submit = "getSerByID"
        }
        // Fire-and-forget: both callbacks are empty, so network failures and responses are
        // ignored. Gson serializes the ClickStat fields as set above.
        submitInfo?.let {
            ApiFactory.create(BaojiaApi::class.java)
                .pushEvent(Gson().toJson(submitInfo)).enqueue(object : Callback<ApiResult> {
                    override fun onFailure(call: Call<ApiResult>?, t: Throwable?) {}

                    override fun onResponse(call: Call<ApiResult>?, response: Response<ApiResult>?) {}
                })
        }
    }

    /**
     * Returns null until the view model has loaded carInfo. It throws if called before loadData
     * has set the lateinit view model.
     */
    override fun getMainData(): CarMainData? {
        return carIntroViewModel.carInfo
    }

    /**
     * The category id from the clicked year chip is handed to the view model, which updates
     * itemsLiveData through the observer.
     */
    private fun cateClick(cateId: String) {
        carIntroViewModel.selectYear(cateId)
    }

    private fun addEqueal(view: View) {
        postEqualPosition(view)
    }

    /**
     * Does nothing when no series id was passed in.
     */
    private fun moreCarClick() {
        seriesId?.let {
            carIntroViewModel.loadCompare(it, cityId)
        }
    }

    /**
     * 添加车型对比逻辑
     */
    private fun postEqualPosition(view: View) {
        // This local array hides the pos field. getLocationOnScreen fills index 0 with x and index
        // 1 with y, so the event carries the button's absolute position together with its size.
        val pos = IntArray(2)
        view.getLocationOnScreen(pos)
        EventBus.getDefault().post(
            PositionEventBuilder()
                .setType(14100)
                .setLocation(pos)
                .setWidth(view.width)
                .setHeight(view.height)
        )
    }

    @Subscribe
    fun onEventCarSelected(event: SelectionState) {
        // A non-negative index reloads the whole series from the view model. A negative one only
        // redraws the rows already shown.
        if (event.selectedIndex >= 0) {
            seriesId?.let {
                carIntroViewModel.loadData(it, cityId)
            }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Unregisters in onDestroy, while registration happens in initData. initData registers only
     * when not already registered, so a recreated view keeps receiving events.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in loadData. A fragment that is only destroying its view
        // stays subscribed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            seriesId: String?,
            seriesName: String?,
            pos: String?,
            refer: String?,
            referInfo: CarBrandInfo?,
            sourceFlag: String?
        ): FragmentNewCarIntroductionMain {
            // Null arguments are stored as null and read back as null in loadData. The referInfo
            // cast requires CarBrandInfo to be Serializable, and the keys must match the ones
            // loadData reads.
            val fragment = FragmentNewCarIntroductionMain()
            val bundle = Bundle().apply {
                putString("extra_string_series_id", seriesId)
                putString("extra_string_series_name", seriesName)
                putString("pos", pos)
                putString("refer", refer)
                putString("SOURCE_FLAG", sourceFlag) // 将 sourceFlag 设置到 Bundle 中
                putSerializable("referInfo", referInfo as Serializable?) // 将 referInfo 设置到 Bundle 中
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
