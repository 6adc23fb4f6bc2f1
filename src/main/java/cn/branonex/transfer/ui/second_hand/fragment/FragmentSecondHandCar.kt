/*
 * Shows a paged list of used car sources, filtered by condition tags for brand, series, price, car
 * age and mileage. Conditions come from three places: the ConditionView listener, a tapped tag, or
 * a SearchUsedCarEvent posted on EventBus. Each change goes through updateCondition into
 * listCondition; refreshList then clears the loaded sources, resets pageIndex to 1 and calls
 * loadData. loadData turns listCondition into request parameters and calls getSHCList with the
 * page index and a timestamp; the response is appended to mainSourceData and the rows are rebuilt
 * in updateAdapterItems. Pull-to-refresh and the load-more footer use the same loadData path, and
 * the app bar offset controls both whether a refresh may start and what the external offset
 * callback receives.
 */
package cn.branonex.transfer.ui.second_hand.fragment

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
import cn.branonex.transfer.R
import cn.branonex.transfer.api.CarOwnerApi
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.base.SimpleMultiAdapter
import cn.branonex.transfer.data.SearchUsedCarEvent
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.NormalRange
import cn.branonex.transfer.model.UsedCarSource
import cn.branonex.transfer.ui.BaseFragment
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh
import cn.branonex.transfer.ui.second_hand.SearchUsedCarActivity
import cn.branonex.transfer.ui.second_hand.provider.CarSourceViewProvider
import cn.branonex.transfer.ui.second_hand.provider.ConditionTagViewProvider
import cn.branonex.transfer.ui.second_hand.provider.FootNoDataProvider
import cn.branonex.transfer.ui.second_hand.provider.NoDataProvider
import cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.ConditionView
import cn.branonex.transfer.ui.tab_user.widget.LoadMoreFootView
import cn.branonex.transfer.utils.LocationUtils
import cn.branonex.transfer.utils.showToast
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.multitype.list.model.FootLoadingItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.support.network.ApiFactory
import com.dratetia.support.common.util.DensityUtils
import com.taobao.applink.util.TBAppLinkUtil
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentSecondHandCar : BaseFragment() {

    private lateinit var mView: View
    private lateinit var conditionView: ConditionView
    private lateinit var searchView: RelativeLayout
    private lateinit var conditionContent: FrameLayout
    private lateinit var listView: RecyclerView
    private lateinit var refreshView: DratetiaPtrRefresh
    private lateinit var appBar: AppBarLayout
    /**
     * True only while the app bar offset is exactly 0; the pull-to-refresh handler checks it so
     * the header cannot be pulled while the bar is partly collapsed.
     */
    private var isAppBarAtTop = false
    private lateinit var simpleAdapter: SimpleMultiAdapter
    /**
     * Receives true once the bar has scrolled at least 43 dp, or whenever the header is collapsed,
     * and false otherwise; the host sets it through setOffsetCallBack.
     */
    private var offsetCallBack: ((Boolean) -> Unit)? = null
    /**
     * Active filters, at most one per key once updateCondition has run; loadData reads them to
     * build the query, and they are shown as a tag row above the list.
     */
    private lateinit var listCondition: ArrayList<NormalRange>
    private lateinit var mFootProvider: FootProvider
    var city: String? = null
    /**
     * All sources loaded so far across pages; cleared whenever paging restarts at page 1.
     */
    private lateinit var mainSourceData: ArrayList<UsedCarSource>
    private lateinit var mYFootView: LoadMoreFootView
    /**
     * Set from the last response with data; true makes updateAdapterItems append the loading
     * footer instead of an end marker.
     */
    private var hasMore = false
    // Request timestamp in seconds, renewed whenever the first page is loaded
    var toLong: Long? = null
    /**
     * Next page to request; starts at 1 and is incremented only after a response that carries
     * data.
     */
    var pageIndex = 1
    var pageSize = 20
    /**
     * False while the condition header is collapsed; this disables pull-to-refresh and forces the
     * offset callback to report true.
     */
    private var headerEnabled = true
    // The page request currently in flight, if any
    private var loadingCall: Call<ApiResponse<List<UsedCarSource>>>? = null

    companion object

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated view is kept across view recreation, so initView and the first load run
        // only once per fragment instance.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_car_second_hand, null)
            initView()
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onEventCarUsed receive search results.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        listCondition = ArrayList()
        mainSourceData = ArrayList()
        appBar = mView.findViewById(R.id.app_bar)
        searchView = mView.findViewById(R.id.rlTop)
        conditionContent = mView.findViewById(R.id.fl_condition)
        conditionView = mView.findViewById(R.id.condition_view)
        conditionView.setConditionContentView(conditionContent)
        
        listView = mView.findViewById(R.id.rec_list)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.layoutManager = manager
        
        simpleAdapter = SimpleMultiAdapter()
        setupAdapter(simpleAdapter)
        listView.adapter = simpleAdapter
        
        refreshView = mView.findViewById(R.id.refresh)
        mFootProvider = FootProvider()
        // The loading footer is registered here rather than in setupAdapter because its provider
        // needs the LoadMoreFootView created below.
        simpleAdapter.register(FootLoadingItem::class.java, mFootProvider)
        
        mYFootView = LoadMoreFootView(activity)
        mYFootView.setRecyclerView(listView)
        mFootProvider.setFootView(mYFootView)
        
        // Reaching the footer and tapping it both request the next page with the current
        // pageIndex, so a tap after an error layout retries the failed page.
        mYFootView.setLoadMoreCallBack(object : LoadMoreFootView.LoadMoreCallBack {
            override fun loadMore() {
                if (loadingCall == null) loadData()
            }
        })
        
        mYFootView.setOnClickListener {
            if (loadingCall == null) loadData()
        }
        
        bindListeners()
        // The first page is requested as soon as the views are built, with no conditions.
        loadData()
    }

    private fun bindListeners() {
        // Example with the header enabled: an offset of -30 dp reports false and -50 dp reports
        // true, since the threshold is 43 dp; with the header disabled the callback always gets
        // true.
        appBar.addOnOffsetChangedListener { _, verticalOffset ->
            isAppBarAtTop = verticalOffset == 0
            if (headerEnabled) {
                if (Math.abs(verticalOffset) >= DensityUtils.dpToPx(43f)) {
                    offsetCallBack?.invoke(true)
                } else {
                    offsetCallBack?.invoke(false)
                }
            } else {
                offsetCallBack?.invoke(true)
            }
        }
        
        refreshView.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The old sources are dropped before the request, and pageIndex 1 also makes
                // loadData renew toLong.
                mainSourceData.clear()
                pageIndex = 1
                loadData()
            }
            
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // A refresh starts only when the header is shown, the app bar is fully expanded
                // and the list cannot scroll further up.
                return headerEnabled && isAppBarAtTop && !PtrDefaultHandler.canChildScrollUp(content)
            }
        })
        
        refreshView.setPullEnabled(true)
        
        searchView.setOnClickListener {
            EventLogger.logEvent(CustomApplication.getAppContext(), "101_xuanche", "搜索")
            SearchUsedCarActivity.start(context)
        }
        
        conditionView.setConditionListener(object : ConditionView.ConditionListener {
            override fun onReset() {
                removeBrandAndSeries()
                refreshList()
            }
            
            override fun onBrandSelected(condition: NormalRange) {
                // A new brand first drops any series condition and then replaces the brand by key
                // in updateCondition, so a request never pairs the new brand with an older series.
                val it = listCondition.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    if (item.key == "series") {
                        it.remove()
                    }
                }
                addCondition(condition)
            }
            
            override fun onBrandSeriesSelected(brand: NormalRange, series: NormalRange) {
                addBrandAndSeries(brand, series)
            }
            
            override fun onPriceSelected(model: NormalRange) {
                addCondition(model)
            }
            
            override fun onCarAgeSelected(model: NormalRange) {
                addCondition(model)
            }
            
            override fun onMileageSelected(model: NormalRange) {
                addCondition(model)
            }
            
            override fun onExpand() {
                expandAppBar()
            }
            
            override fun onCollapse() {
                collapseAppBar()
            }
        })
    }

    private fun loadData() {
        // Page 1 always gets a fresh timestamp and later pages reuse it, so every page of one
        // listing is requested against the same moment.
        if (toLong == null || pageIndex == 1) {
            toLong = System.currentTimeMillis() / 1000
        }
        
        // Any key without a condition is sent as an empty string.
        var brand = ""
        var series = ""
        var price = ""
        var carAge = ""
        var mileage = ""
        
        for (item in listCondition) {
            if (item.key == "brand") {
                brand = item.range
            }
            if (item.key == "series") {
                series = item.range
            }
            if (item.key == "price") {
                price = item.range
            }
            if (item.key == "car_age") {
                carAge = item.range
            }
            if (item.key == "mileage") {
                mileage = item.range
            }
        }
        
        // The city sent to the API comes from LocationUtils.
        val loginCityName = LocationUtils.getCityName(TBAppLinkUtil.getApplication())
        val api = ApiFactory.create(CarOwnerApi::class.java)
        
        loadingCall?.cancel()
        val request = api.getSHCList(brand, series, loginCityName, price, carAge, mileage, pageIndex.toString(), toLong.toString())
        loadingCall = request
        request
            .enqueue(object : Callback<ApiResponse<List<UsedCarSource>>> {
                override fun onFailure(call: Call<ApiResponse<List<UsedCarSource>>>?, e: Throwable?) {
                    if (request !== loadingCall) return
                    loadingCall = null
                    // A callback that arrives after the fragment has left its activity returns
                    // early without touching views.
                    if (activity == null) return
                    refreshView.refreshComplete()
                    // A failure on page 1 only ends the refresh; only a failed later page switches
                    // the footer to its error layout.
                    if (pageIndex > 1) {
                        mYFootView.showErrorLayout()
                    }
                    showToast("网络请求失败")
                }

                override fun onResponse(call: Call<ApiResponse<List<UsedCarSource>>>?, response: Response<ApiResponse<List<UsedCarSource>>>?) {
                    if (request !== loadingCall) return
                    loadingCall = null
                    if (activity == null) return
                    refreshView.refreshComplete()
                    
                    val data = response?.body()?.data
                    
                    // A missing body or missing data leaves pageIndex and hasMore unchanged, so
                    // the next load asks for the same page; the rows are rebuilt in either case.
                    // Example: 20 items give hasMore true and pageIndex 2, while 12 items give
                    // hasMore false and an end-of-list footer.
                    if (data != null) {
                        mainSourceData.addAll(data)
                        pageIndex++
                        hasMore = data.size >= 20
                    }
                    updateAdapterItems()
                }
            })
    }

    private fun setupAdapter(adapter: SimpleMultiAdapter) {
        adapter.register(NoDataProvider.NoDataItem::class.java, NoDataProvider())
        adapter.register(FootNoDataProvider.FootNoDataItem::class.java, FootNoDataProvider())
        adapter.register(UsedCarSource::class.java, CarSourceViewProvider())
        // Taps on a tag reach tagClick through a function reference.
        adapter.register(ConditionTagViewProvider.ConditionTag::class.java, 
            ConditionTagViewProvider(::tagClick))
    }

    private fun tagClick(condition: NormalRange) {
        // remove depends on NormalRange equality; if the tag is absent the list stays unchanged
        // but page 1 is still reloaded.
        if (listCondition.contains(condition)) {
            listCondition.remove(condition)
        }
        mainSourceData.clear()
        listView.scrollToPosition(0)
        pageIndex = 1
        loadData()
    }

    private fun collapseAppBar() {
        // Sets the first app bar child's height to 0 and marks the header disabled, which also
        // blocks pull-to-refresh.
        headerEnabled = false
        val child = appBar.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        params.height = 0
        child.layoutParams = params
    }

    private fun expandAppBar() {
        headerEnabled = true
        val child = appBar.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        // Restores the 50 dp height, then snaps the bar to collapsed without animation.
        params.height = DensityUtils.dpToPx(50f)
        child.layoutParams = params
        appBar.setExpanded(false, false)
    }

    fun setOffsetCallBack(offset: (Boolean) -> Unit) {
        this.offsetCallBack = offset
    }

    @Subscribe
    fun onEventCarUsed(event: SearchUsedCarEvent) {
        // A search result replaces both brand and series: type "1" becomes a brand condition and
        // any other type a series, with the name used as both range and text.
        removeBrandAndSeries()
        if (event.type == "1") {
            addCondition(NormalRange("brand", event.name, event.name))
        } else {
            addCondition(NormalRange("series", event.name, event.name))
        }
    }

    private fun removeBrandAndSeries() {
        // Brand and series keys differ, so each item is removed at most once.
        val it = listCondition.iterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item.key == "brand") {
                it.remove()
            }
            if (item.key == "series") {
                it.remove()
            }
        }
    }

    // Drops empty conditions, replaces or removes the one with the same key, and appends it when it is new
    private fun updateCondition(condition: NormalRange) {
        val it = listCondition.iterator()
        var isAdd = true
        while (it.hasNext()) {
            val item = it.next()
            if (TextUtils.isEmpty(item.range) || TextUtils.isEmpty(item.text)) {
                it.remove()
                continue
            }
            if (item.key == condition.key) {
                if (!TextUtils.isEmpty(condition.range) && !TextUtils.isEmpty(condition.text)) {
                    item.range = condition.range
                    item.text = condition.text
                } else {
                    it.remove()
                }
                isAdd = false
            }
        }
        if (!TextUtils.isEmpty(condition.range) && !TextUtils.isEmpty(condition.text) && isAdd) {
            listCondition.add(condition)
        }
    }

    private fun addCondition(condition: NormalRange) {
        updateCondition(condition)
        refreshList()
    }

    private fun refreshList() {
        // The rows are rebuilt before the sources are cleared, so the tag row shows the new
        // conditions at once while the old sources stay visible until the reload returns.
        updateAdapterItems()
        mainSourceData.clear()
        listView.scrollToPosition(0)
        pageIndex = 1
        loadData()
    }

    private fun addBrandAndSeries(brand: NormalRange, series: NormalRange) {
        // Both conditions are applied before a single reload, so only one request is made.
        updateCondition(brand)
        updateCondition(series)
        refreshList()
    }

    /**
     * Rows come in this order: an optional tag row, the loaded sources, then one trailer, which is
     * the loading footer when hasMore is set, the empty-state item when nothing is loaded, and
     * otherwise the end-of-list footer.
     */
    private fun updateAdapterItems() {
        val items = MultiTypeItems()
        
        if (listCondition.size != 0) {
            items.add(ConditionTagViewProvider.ConditionTag(listCondition))
        }
        
        items.addAll(mainSourceData)
        
        if (hasMore) {
            items.add(FootLoadingItem())
            mYFootView.showLoadingLayout()
        } else if (mainSourceData.size == 0) {
            items.add(NoDataProvider.NoDataItem())
        } else {
            items.add(FootNoDataProvider.FootNoDataItem())
        }
        
        simpleAdapter.setItems(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops EventBus delivery once the view is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
