/*
 * Shows a filterable, paged list of used-car sources under a collapsible app bar that holds a
 * banner and a condition bar. Filters from the fragment arguments, the condition view, tag removal
 * and sticky search events all land in listCondition. Most filter changes clear mainSourceData,
 * reset the pos cursor and call loadData. loadData turns listCondition into query strings and
 * sends one page request; the reply appends rows, stores the next pos and rebuilds the adapter
 * items through buildAdapterItems. Pull-to-refresh, the load-more footer and changeCity reach the
 * same path, and loadingCall lets only the newest request change state.
 */
package com.dratetia.module.usedcartrader.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.multitype.list.model.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter
import com.dratetia.module.usedcartrader.adpter.provider.ConditionTagViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.FootNoDataProvider
import com.dratetia.module.usedcartrader.adpter.provider.NoDataProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarSourceItemProvider
import com.dratetia.module.usedcartrader.api.UsedCarApi
import com.dratetia.module.usedcartrader.event.SearchUsedCarEvent
import cn.branonex.transfer.model.ApiResponse
import com.dratetia.module.usedcartrader.model.CarSourcePage
import com.dratetia.module.usedcartrader.model.BannerItem
import com.dratetia.module.usedcartrader.model.EmptyModel
import com.dratetia.module.usedcartrader.model.FilterCarSchemaModel
import com.dratetia.module.usedcartrader.model.NormalRange
import com.dratetia.module.usedcartrader.model.UsedCarSource
import com.dratetia.module.usedcartrader.ui.activity.SearchUsedCarActivity
import com.dratetia.module.usedcartrader.ui.base.BaseFragment
import com.dratetia.module.usedcartrader.utils.EventTracker
import com.dratetia.module.usedcartrader.utils.*
import com.dratetia.module.usedcartrader.viewmodel.UsedCarListViewModel
import com.dratetia.module.usedcartrader.views.LoadMoreFooterView
import com.dratetia.module.usedcartrader.views.banner.ConvenientBanner
import com.dratetia.module.usedcartrader.views.condition.ConditionView
import com.dratetia.module.usedcartrader.views.ptr.DratetiaPtrRefresh
import com.dratetia.support.network.ApiFactory
import com.dratetia.support.common.util.DensityUtils
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds its paging state (pos, startTime, hasMore, loadingCall) in fields, so every request and
 * callback runs on the main thread and reads and writes the same values.
 */
class FragmentSecondHandCar : BaseFragment() {

    /** 当前页  */
    private var pageIndex: String? = null

    private var refreshView: DratetiaPtrRefresh? = null
    private var listView: RecyclerView? = null
    private lateinit var simpleAdapter: SimpleMultiAdapter
    private var appBarExpanded: Boolean = false
    private var searchView: RelativeLayout? = null
    private var conditionContent: FrameLayout? = null
    private var conditionView: ConditionView? = null
    /**
     * Set from the latest reply: true when that page had 20 or more rows, which makes
     * buildAdapterItems end the list with a loading footer.
     */
    private var hasMore: Boolean = false
    private var appBar: AppBarLayout? = null
    /**
     * Active filter conditions, each keyed by brand, series, price, car_age or mileage; it is
     * shown as tags and read by loadData for every request.
     */
    private lateinit var listCondition: ArrayList<NormalRange>
    private lateinit var mainSourceData: ArrayList<UsedCarSource>
    private lateinit var rootView: View
    /**
     * When null, loadData asks CityLocator for the current city name.
     */
    var city: String? = null
    private lateinit var footView: LoadMoreFooterView
    /**
     * Request timestamp in seconds; it is kept across the pages of one listing and replaced only
     * when a new first page is requested.
     */
    private var startTime: Long? = null
    /**
     * Paging cursor returned by the server; null means the next request starts a new listing.
     */
    private var pos: String? = null
    private lateinit var footProvider: FootProvider
    /**
     * False while the condition content is shown and the app bar child has zero height; it blocks
     * pull-to-refresh and forces offsetCallBack to true.
     */
    private var appBarEnabled = true
    /**
     * Told whether the app bar counts as scrolled away (true) or not, for the host to react to.
     */
    private var offsetCallBack: ((Boolean) -> Unit)? = null
    private var homeBanner: ConvenientBanner<BannerItem.Banner>? = null
    private lateinit var usedCarViewModel: UsedCarListViewModel
    /**
     * Height saved by collapseAppBar so that expandAppBar can restore it; it stays 0 until the
     * first collapse.
     */
    private var appBarHeight = 0
    // The page request currently in flight, if any
    private var loadingCall: Call<ApiResponse<CarSourcePage>>? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept across view destruction, so initView, argument parsing and the
        // first auto-refresh run only once per fragment instance.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.cluct_fragment_car_second_hand, null)
            initView()
        }
        // The subscriber below is sticky, so a SearchUsedCarEvent posted before this registration
        // is still delivered; registering after initView gives it listCondition.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initView() {
        listCondition = ArrayList()
        mainSourceData = ArrayList()
        appBar = rootView.findViewById(R.id.app_bar)
        searchView = rootView.findViewById(R.id.rlTop)
        conditionContent = rootView.findViewById(R.id.fl_condition)
        conditionView = rootView.findViewById(R.id.condition_view)
        // The condition view draws its drop-down content into this frame, which sits outside its
        // own bounds.
        conditionView!!.setConditionContentView(conditionContent!!)
        homeBanner = rootView.findViewById(R.id.homeBanner)
        usedCarViewModel = ViewModelProviders.of(this).get(UsedCarListViewModel::class.java)
        listView = rootView.findViewById(R.id.rec_list)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView!!.layoutManager = layoutManager
        simpleAdapter = SimpleMultiAdapter()
        registerProviders(simpleAdapter)
        listView!!.adapter = simpleAdapter
        refreshView = rootView.findViewById(R.id.refresh)
        footProvider = FootProvider()
        // The footer is registered apart from registerProviders so that footProvider can receive
        // footView as its footer view.
        simpleAdapter.register(FootItem::class.java, footProvider)
        footView = LoadMoreFooterView(activity)
        footView.setRecyclerView(listView!!)
        footProvider.setFooterView(footView)

        // Both the scroll-triggered and the tap-triggered load skip while a request is in flight,
        // so one page is never fetched twice at once.
        footView.setLoadMoreCallBack {
            if (loadingCall == null) loadData()
        }
        footView.setOnClickListener {
            if (loadingCall == null) loadData()
        }

        // Must run before bindListeners, because the auto-refresh started there sends the first
        // request with the conditions and page index read here.
        readArguments()

        // autoRefresh(true) here starts the first load at once.
        bindListeners()

        usedCarViewModel.refreshHomePage()
        // The banner becomes visible whenever filterPageBanner is non-null; pages are set, and
        // turning starts every 5000 ms, only for a non-empty list, and the background comes from
        // the first banner's image.
        usedCarViewModel.homePageData.observe(this, android.arch.lifecycle.Observer {
            it?.let {
                it.body?.let {
                    it.filterPageBanner?.let {
                        homeBanner?.visibility = View.VISIBLE
                        if (it.isNotEmpty()) {
                            val img = it[0].img
                            if (img != null) {
                                homeBanner!!.loadBackground(img, 30F)
                            }
                            homeBanner!!.setPages(it, HeadBannerCreator()).startTurning(5000)
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取传递过来的参数
     */
    private fun readArguments() {
        // Conditions are added in this order: brand, then price, then the schema's brand, series,
        // price, age and mileage. Duplicate keys can occur; loadData keeps the last one, so schema
        // values win over the plain arguments.
        val bundle = arguments
        pageIndex = bundle?.getString("page_index")
        pos = null

        if (bundle != null) {
            val brand = bundle.getString("brand")
            if (brand != null && brand.isNotEmpty()) {
                listCondition.add(NormalRange("brand", brand, brand))
            }

            val priceText = bundle.getString("price_text")
            val priceValue = bundle.getString("price_value")
            if (priceText != null && priceText.isNotEmpty() && priceValue != null && priceValue.isNotEmpty()) {
                listCondition.add(NormalRange("price", priceText, priceValue))
            }

            city = bundle.getString("city")

            val schemaModel = bundle.getParcelable<FilterCarSchemaModel>("filter_schema")
            schemaModel?.let {
                val schemaBrand = it.brand
                if (schemaBrand != null && schemaBrand.isNotEmpty()) {
                    listCondition.add(NormalRange("brand", schemaBrand, schemaBrand))
                }
                val series = it.series
                if (series != null && series.isNotEmpty()) {
                    listCondition.add(NormalRange("series", series, series))
                }
                val priceT = it.priceT
                val priceV = it.priceV
                if (priceT != null && priceT.isNotEmpty()) {
                    if (priceV != null && priceV.isNotEmpty()) {
                        listCondition.add(NormalRange("price", priceT, priceV))
                    }
                }

                val ageT = it.ageT
                val ageV = it.ageV
                if (ageT != null && ageT.isNotEmpty()) {
                    if (ageV != null && ageV.isNotEmpty()) {
                        listCondition.add(NormalRange("car_age", ageT, ageV))
                    }
                }
                val mileT = it.mileT
                val mileV = it.mileV
                if (mileT != null && mileT.isNotEmpty()) {
                    if (mileV != null && mileV.isNotEmpty()) {
                        listCondition.add(NormalRange("mileage", mileT, mileV))
                    }
                }
            }
        }
    }

    private fun bindListeners() {
        appBar!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 only when the app bar is fully expanded, which is one of the
                // conditions for pull-to-refresh.
                appBarExpanded = verticalOffset == 0
                if (!appBarEnabled) {
                    offsetCallBack?.invoke(true)
                    return
                }

                // For example, a bar scrolled up by at least 43dp reports true, while a bar
                // scrolled up by a smaller amount reports false.
                if (Math.abs(verticalOffset) >= DensityUtils.dip2px(43f)) {
                    offsetCallBack?.invoke(true)
                } else {
                    offsetCallBack?.invoke(false)
                }
            }
        })
        refreshView!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Clearing the rows and the cursor makes loadData fetch a fresh first page with a
                // new startTime.
                mainSourceData.clear()
                pos = null
                loadData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Refresh may start only when the app bar is enabled and fully expanded and the
                // list cannot scroll further up; otherwise the pull would fight the app bar's own
                // scrolling.
                return appBarEnabled && appBarExpanded && !PtrDefaultHandler.canChildScrollUp(content)
            }
        })

        refreshView!!.autoRefresh(true)

        searchView!!.setOnClickListener {
            SearchUsedCarActivity.start(context, "from_filter")
        }

        conditionView!!.setListener(object : ConditionView.ConditionListener {
            override fun onBrandReset() {
                removeBrandAndSeries()
                refreshList()
            }

            override fun onBrandSelected(model: NormalRange) {
                // 选择品牌时清除已选车系
                val iterator = listCondition.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.key == "series") {
                        iterator.remove()
                    }
                }
                applyCondition(model)
            }

            override fun onBrandSeriesSelected(brand: NormalRange, series: NormalRange) {
                // Both conditions are applied before a single refreshList call, so only one
                // request is sent.
                applyConditionPair(brand, series)
                if (brand.text != null && brand.text!!.isNotEmpty())
                    EventTracker.trackEvent(activity, "726_carC2C_carfilterbrand", brand.text + "_" + series.text)
            }

            override fun onPriceSelected(model: NormalRange) {
                applyCondition(model)
                if (model.text != null && model.text!!.isNotEmpty())
                    EventTracker.trackEvent(activity, "726_carC2C_carfilterprice", model.text)
            }

            override fun onYearsSelected(model: NormalRange) {
                applyCondition(model)
                if (model.text != null && model.text!!.isNotEmpty())
                    EventTracker.trackEvent(activity, "726_carC2C_carfiltercarage", model.text)
            }

            override fun onMileageSelected(model: NormalRange) {
                applyCondition(model)
                if (model.text != null && model.text!!.isNotEmpty())
                    EventTracker.trackEvent(activity, "726_carC2C_carfiltermiles", model.text)
            }

            override fun onCertificationChanged(position: Int) {
                // The certification value is read from conditionView inside loadData, so a reload
                // is enough here.
                refreshList()
            }

            override fun onContentHidden() {
                // These two calls must alternate as collapse, then expand, because expandAppBar
                // restores the height that collapseAppBar saved.
                expandAppBar()
            }

            override fun onContentShown() {
                collapseAppBar()
            }
        })
    }

    private fun loadData() {
        // A null pos marks a first page, so the timestamp is renewed there and kept for the pages
        // that follow it.
        if (startTime == null || pos == null) {
            startTime = System.currentTimeMillis() / 1000
        }
        var brand = ""
        var series = ""
        var price = ""
        var carAge = ""
        var mile = ""
        // When a key appears more than once, the last entry wins; for example, two brand entries
        // with ranges "A" then "B" send "B". A missing key is sent as an empty string.
        for (model in listCondition) {
            if (model.key == "brand") {
                brand = model.range ?: ""
            }
            if (model.key == "series") {
                series = model.range ?: ""
            }
            if (model.key == "price") {
                price = model.range ?: ""
            }
            if (model.key == "car_age") {
                carAge = model.range ?: ""
            }
            if (model.key == "mileage") {
                mile = model.range ?: ""
            }
        }

        val cityData = city ?: CityLocator.getCityName(activity)
        val request = ApiFactory.create(UsedCarApi::class.java)
                .getCarSource(brand, series, cityData, price, carAge, mile, if (pageIndex != null) {
                    val temp = pageIndex!!
                    pageIndex = null
                    temp
                } else pos.toString(), startTime.toString(), conditionView!!.certification, 1)

        // Saving the call here lets each callback check whether a newer loadData has replaced it.
        loadingCall = request
        request.enqueue(object : Callback<ApiResponse<CarSourcePage>> {
            override fun onResponse(call: Call<ApiResponse<CarSourcePage>>, response: Response<ApiResponse<CarSourcePage>>) {
                // The replaced request's reply is dropped, so an older page cannot append rows
                // after a refresh has cleared the list.
                if (request !== loadingCall) return
                loadingCall = null
                // loadingCall is cleared before this check, so load-more still works if the
                // fragment later gets an activity again.
                if (activity == null)
                    return
                refreshView?.refreshComplete()
                val data = response.body()?.data
                data?.list?.let {
                    mainSourceData.addAll(it)
                    // A page of 20 rows sets hasMore to true and shows the loading footer; a page
                    // of 15 sets it to false. When list is null, hasMore keeps its old value.
                    hasMore = it.size >= 20
                }
                data?.let {
                    pos = it.pos
                }
                buildAdapterItems()
            }

            override fun onFailure(call: Call<ApiResponse<CarSourcePage>>, t: Throwable) {
                if (request !== loadingCall) return
                loadingCall = null
                if (activity == null)
                    return
                refreshView?.refreshComplete()

                // The footer error is shown only when a first page had already loaded (pos
                // non-null); every failure shows the toast.
                if (pos != null)
                    footView.showError()
                rootView.showToast("网络请求失败")
            }
        })
    }

    private fun registerProviders(adapter: SimpleMultiAdapter) {
        adapter.register(EmptyModel::class.java, NoDataProvider())
        adapter.register(FootNoDataProvider.NoDataItem::class.java, FootNoDataProvider())
        adapter.register(UsedCarSource::class.java, CarSourceItemProvider(2))
        // Tag removal calls back into removeCondition, which reloads the list.
        adapter.register(ConditionTagViewProvider.ConditionTag::class.java, ConditionTagViewProvider(::removeCondition))
    }

    private fun removeCondition(model: NormalRange) {
        // Unlike refreshList, this does not rebuild the items before the request, so the removed
        // tag stays visible until the reply arrives.
        if (listCondition.contains(model)) {
            listCondition.remove(model)
        }
        mainSourceData.clear()
        listView!!.scrollToPosition(0)
        pos = null
        loadData()
    }

    private fun collapseAppBar() {
        appBarEnabled = false
        val child = appBar!!.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        // The height is saved before it is set to 0, so that expandAppBar can restore it.
        appBarHeight = params.height
        params.height = 0
        child.layoutParams = params
    }

    private fun expandAppBar() {
        appBarEnabled = true
        val child = appBar!!.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        params.height = appBarHeight
        child.layoutParams = params
        // Restores the child's height but leaves the bar collapsed, without animation.
        appBar!!.setExpanded(false, false)
    }

    fun setOffsetCallBack(offset: (Boolean) -> Unit) {
        this.offsetCallBack = offset
    }

    /**
     * Sticky, so a search result posted before registration is still applied when the fragment
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventCarUsed(event: SearchUsedCarEvent) {
        // Any earlier brand and series are dropped first, so a search keeps only one of them; a
        // field other than "brand" is treated as a series.
        removeBrandAndSeries()
        if (TextUtils.equals(event.field, "brand")) {
            applyCondition(NormalRange("brand", event.name, event.name))
        } else {
            applyCondition(NormalRange("series", event.name, event.name))
        }
    }

    private fun removeBrandAndSeries() {
        val iterator = listCondition.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.key == "brand") {
                iterator.remove()
            }
            if (next.key == "series") {
                iterator.remove()
            }
        }
    }

    private fun addOrReplaceCondition(newCondition: NormalRange) {
        var flagAdd = true

        val iterator = listCondition.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Entries with an empty range or text are pruned on every call, whatever their key.
            if (TextUtils.isEmpty(next.range) || TextUtils.isEmpty(next.text)) {
                iterator.remove()
                continue
            }
            //替换原来的数据
            if (next.key == newCondition.key) {
                if (TextUtils.isEmpty(newCondition.range) || TextUtils.isEmpty(newCondition.text)) {
                    iterator.remove()
                } else {
                    next.range = newCondition.range
                    next.text = newCondition.text
                }
                flagAdd = false
            }
        }

        // A new key is appended only when it has both a range and a text, so empty selections
        // never become tags.
        if (!TextUtils.isEmpty(newCondition.range) && !TextUtils.isEmpty(newCondition.text) && flagAdd) {
            listCondition.add(newCondition)
        }
    }

    /**
     * 添加或者替换已有的
     */
    private fun applyCondition(model: NormalRange) {
        addOrReplaceCondition(model)

        refreshList()
    }

    private fun refreshList() {
        // The tags are rebuilt before the rows are cleared, so the new condition shows at once
        // while the old results stay until the reply arrives.
        buildAdapterItems()

        mainSourceData.clear()
        listView!!.scrollToPosition(0)
        pos = null
        loadData()
    }

    /**
     * 删除已有的品牌或车系数据，添加新的品牌或车系数据
     */
    private fun applyConditionPair(modelBrand: NormalRange, modelSeries: NormalRange) {
        addOrReplaceCondition(modelBrand)
        addOrReplaceCondition(modelSeries)

        refreshList()
    }

    private fun buildAdapterItems() {
        val items = MultiTypeItems()
        // The list is ordered as tag row first (if any conditions exist), then car rows, then
        // exactly one trailing item.
        if (listCondition.size != 0)
            items.add(ConditionTagViewProvider.ConditionTag(listCondition))

        items.addAll(mainSourceData)
        // The trailing item is a loading footer while more pages exist; otherwise it is an empty
        // placeholder when there are no rows, or a no-more-data row.
        if (hasMore) {
            items.add(FootItem())
            footView.showLoading()
        } else {
            if (mainSourceData.isEmpty()) {
                items.add(EmptyModel())
            } else
                items.add(FootNoDataProvider.NoDataItem())
        }
        simpleAdapter.setItems(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the guarded register in onCreateView; while the view is gone, search events
        // wait as sticky events.
        EventBus.getDefault().unregister(this)
    }

    fun changeCity(city: String) {
        // Reloads from the first page for the new city, but unlike refreshList it neither scrolls
        // to the top nor rebuilds the items first.
        mainSourceData.clear()
        pos = null
        this.city = city
        loadData()
    }

    companion object
}
