/*
 * A FrameLayout that lets the user pick a car brand, then a series of that brand, and reports the
 * choice through OnConditionSelectListener. Construction inflates the layout, binds two
 * activity-scoped view models and starts the brand loads. Two observers write into mTypeBrandData
 * and rebuild the main list. Tapping a brand stores it in selectedBrand, requests its series and
 * opens the right drawer, whose list is refilled when the series observer fires. Series taps and
 * the drawer's unlimited row close the drawer and report selectedBrand. The unlimited row at the
 * top of the brand list calls onClear.
 */
package cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.branonex.transfer.R
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarBrandData
import cn.branonex.transfer.model.cartype.JsonCarSeriesData
import cn.branonex.transfer.repository.NetworkState
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.ui.cartype.main.adapter.carlist.CarBrandRowItemViewProvider
import cn.branonex.transfer.ui.cartype.main.adapter.carlist.CarTypeListAdapter
import cn.branonex.transfer.ui.cartype.select_cartype.provider.CarTitle
import cn.branonex.transfer.ui.cartype.select_cartype.provider.TitleItemViewProvider
import cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder.SeriesItemViewProvider
import cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder.UnLimitedTitle
import cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder.UnlimitedViewProvider
import cn.branonex.transfer.viewmodel.cartype.CarBrandListViewModel
import cn.branonex.transfer.viewmodel.cartype.CarSeriesListViewModel
import cn.branonex.transfer.widget.RecyclerViewSideBar

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class SecondHandBrandSelectView: FrameLayout{
    private lateinit var mainView: View

    private lateinit var carBrandListViewModel:CarBrandListViewModel
    private lateinit var carSeriesListViewModel:CarSeriesListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var sidebarTip: TextView

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var rightPannelLayout: RelativeLayout
    private lateinit var conditionTitle: TextView
    private lateinit var conditionClose: TextView
    private lateinit var subRecyclerView: RecyclerView
    private lateinit var loading: LoadingDataTipsView

    private var listener: OnConditionSelectListener? = null

    private lateinit var adapter: CarTypeListAdapter
    /**
     * Backing list for the main brand list. Popular brands are inserted at the front and the
     * alphabetic brands are appended, so it only grows with each emission of either observer.
     */
    private lateinit var mTypeBrandData: ArrayList<JsonCarBrandData>
    private lateinit var appCompatActivity: AppCompatActivity
    /**
     * Set only by rowBrandClick. Series taps and unlimited-series taps are ignored while it is
     * null.
     */
    private var selectedBrand: JsonCarBrandData? = null

    interface OnConditionSelectListener{
        //选择品牌车系，如点了本田，进入本田车系，里面点雅阁
        fun onSeriesSelected(brand: JsonCarBrandData,series: JsonCarSeriesData)
        //点不限车系，选定品牌
        fun onBrandSelected(brand: JsonCarBrandData)
        fun onClear() //点不限品牌
    }

    /**
     * The listener is optional. Without it, series taps do nothing and the unlimited-brand tap is
     * a no-op.
     */
    fun setListener(lis:OnConditionSelectListener){
        this.listener = lis
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so initViews runs exactly once whichever
     * constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews(){
        mTypeBrandData = ArrayList()
        mainView =  LayoutInflater.from(context).inflate(R.layout.widget_brand_view, this, true)
        // The cast throws ClassCastException unless the view is inflated with an AppCompatActivity
        // context itself, not a wrapper around one.
        appCompatActivity = context as AppCompatActivity
        // The view models come from the activity's store, so they are shared with anything else in
        // that activity and outlive this view.
        carBrandListViewModel = ViewModelProviders.of(appCompatActivity).get(CarBrandListViewModel::class.java)
        carSeriesListViewModel = ViewModelProviders.of(appCompatActivity).get(CarSeriesListViewModel::class.java)

        recyclerView = mainView.findViewById(R.id.recycler_view)
        sidebar = mainView.findViewById(R.id.sidebar)
        sidebarTip = mainView.findViewById(R.id.sidebar_tip)
        drawerLayout = mainView.findViewById(R.id.drawer_layout)
        rightPannelLayout = mainView.findViewById(R.id.right_drawer_layout)
        conditionTitle = mainView.findViewById(R.id.condition_more_title)
        conditionClose = mainView.findViewById(R.id.condition_more_close)
        subRecyclerView = mainView.findViewById(R.id.recycler_sub)
        loading = mainView.findViewById(R.id.loading)

        setupDrawer()

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        adapter = CarTypeListAdapter()
        // Headers are hidden, yet the sticky decoration below is still attached to the same
        // adapter.
        adapter.setShowHeaders(false)
        // Row clicks come back through function references to the private handlers at the end of
        // the class.
        adapter.register(JsonCarBrandData::class.java, CarBrandRowItemViewProvider(::rowBrandClick))
        adapter.register(UnLimitedTitle::class.java, UnlimitedViewProvider(::unLimitBrandClick))
        recyclerView.adapter = adapter

        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        // 数据变化后刷新吸顶头部
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)


        val manager2 = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        subRecyclerView.layoutManager = manager2
        val seriesAdapter = SimpleMultiAdapter()
        seriesAdapter.register(JsonCarSeriesData::class.java, SeriesItemViewProvider(::rowSeriesClick))
        seriesAdapter.register(CarTitle::class.java, TitleItemViewProvider())
        seriesAdapter.register(UnLimitedTitle::class.java, UnlimitedViewProvider(::unLimitSeriesClick))
        subRecyclerView.adapter = seriesAdapter


        carBrandListViewModel.getBrands().observe(appCompatActivity, CallbackObserver {
            loading.hide()
            it.data?.let {
                it.data?.let {
                    for (item in it) {
                        // Group is the upper-cased first letter of spelling, so "benchi" gives
                        // "B". A null or empty spelling leaves the group null.
                        item.group = if (item.spelling != null && item.spelling!!.isNotEmpty()) {
                            item.spelling!!.substring(0, 1).toUpperCase()
                        } else {
                            null
                        }
                    }
                  // sortedBy places brands with a null spelling first. They are appended after any
                  // popular brands already in the list.
                  mTypeBrandData.addAll(it.sortedBy { brand -> brand.spelling })
                    populateBrandList()
                }
            }

            // Only a FAILED state shows feedback: a long toast with the error. Any other state
            // does nothing.
            when (it.state) {
                is NetworkState.SUCCESS -> { }
                is NetworkState.FAILED -> Toast.makeText(context, "failed${(it.state as NetworkState.FAILED).error}", Toast.LENGTH_LONG).show()
            }
        })

        carBrandListViewModel.getBrandDetail().observe(appCompatActivity, CallbackObserver {
            // Popular brands get one fixed group label and go to index 0, so they lead the list
            // whether this reply arrives before or after the alphabetic one. The list is rebuilt
            // even when there are no popular brands.
            it.data?.data?.let { detail ->
                detail.oldCarPopularBrand?.let { popularBrands ->
                    for (item in popularBrands) {
                        item.group = "热门品牌"
                    }
                    mTypeBrandData.addAll(0, popularBrands)
                }
                populateBrandList()
            }
        })

        carSeriesListViewModel.getSeriesList().observe(appCompatActivity, CallbackObserver {
            loading.hide()
            it.data?.data?.let { groups ->

                val typeDataList = MultiTypeItems()
                // The unlimited-series row always comes first, so a brand can be chosen without a
                // series.
                typeDataList.add(UnLimitedTitle("不限车系"))
                for (group in groups) {
                    // A group with a null name adds no title row, but its series are still listed.
                    group.groupName?.let{
                        typeDataList.add(CarTitle(group.groupName!!))
                    }
                    group.groupList?.let{
                        for (series in group.groupList!!) {
                            typeDataList.add(series)
                        }
                    }
                }
                seriesAdapter.setItems(typeDataList)
                // The list reappears only once series data arrives. rowBrandClick hid it, so the
                // previous brand's series are not shown meanwhile.
                subRecyclerView.visibility = View.VISIBLE
            }
        })

        getData()
    }

    private fun getData() {
        // Both loads start at construction. Whichever observer fires rebuilds the full list from
        // mTypeBrandData, so the order of replies does not matter.
        carBrandListViewModel.fetchHotBrands()
        carBrandListViewModel.fetchBrandDetail()
    }

    /**
     * The adapter's items are replaced with a fresh list each time, always headed by the
     * unlimited-brand row.
     */
    private fun populateBrandList() {
        val dataList = MultiTypeItems()
        dataList.add(UnLimitedTitle("不限品牌"))
        dataList.addAll(mTypeBrandData)
        adapter.setItems(dataList)
    }

    private fun setupDrawer() {
        conditionClose.setOnClickListener { drawerLayout.closeDrawers() }
        drawerLayout.setScrimColor(0x11000000)
        // The drawer starts locked closed, so it cannot be swiped open. It opens only from
        // rowBrandClick, unlocks while open so it can be swiped shut, and relocks on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
    }

    /**
     * Order matters here. The brand is stored before the series request so later taps report the
     * right brand, and the list is hidden until that brand's series arrive.
     */
    private fun rowBrandClick(data: JsonCarBrandData) {
        selectedBrand = data
        conditionTitle.text = data.name
        carSeriesListViewModel.loadSeriesByBrand(data.id)
        drawerLayout.openDrawer(rightPannelLayout)
        subRecyclerView.visibility = View.GONE
    }

    private fun rowSeriesClick(series: JsonCarSeriesData){
        if(selectedBrand!=null && listener != null){
            //关闭车系面板
            drawerLayout.closeDrawer(rightPannelLayout)
            // Scrolling back to the top means the next brand's series list starts at its first
            // row.
            subRecyclerView.scrollToPosition(0)
            listener!!.onSeriesSelected(selectedBrand!!,series)
        }
    }

    /**
     * Choosing unlimited series reports only the stored brand, through onBrandSelected.
     */
    private fun unLimitSeriesClick(title: UnLimitedTitle) {
        if(selectedBrand!=null && listener != null){
            //关闭车系面板
            drawerLayout.closeDrawer(rightPannelLayout)
            listener!!.onBrandSelected(selectedBrand!!)
        }
    }

    /**
     * Clearing is reported even when no brand has been chosen yet, and selectedBrand is left
     * unchanged.
     */
    private fun unLimitBrandClick(title: UnLimitedTitle) {
        listener ?.onClear()
    }
}
