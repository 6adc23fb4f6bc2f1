/*
 * A brand-then-series picker. The main list shows car brands grouped by initial letter, with
 * popular brands at the top and a "不限品牌" row first. Tapping a brand opens a right-hand drawer that
 * loads and lists that brand's series. The two activity-scoped view models deliver results through
 * LiveData observers, which rebuild the adapters. The final choice (all brands, a whole brand, or
 * one series) is reported through SelectionListener, so the host must set the listener before the
 * user taps.
 */
package com.dratetia.module.usedcartrader.views.condition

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.CarTypeListAdapter
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter
import com.dratetia.module.usedcartrader.adpter.provider.CarBrandRowItemViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.CarTitle
import com.dratetia.module.usedcartrader.adpter.provider.SeriesItemViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.TitleItemViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.UnlimitedCondition
import com.dratetia.module.usedcartrader.adpter.provider.UnlimitedViewProvider
import com.dratetia.module.usedcartrader.state.Result
import com.dratetia.module.usedcartrader.livedata.CallbackObserver
import com.dratetia.module.usedcartrader.model.JsonCarBrandData
import com.dratetia.module.usedcartrader.model.JsonCarSeriesData
import com.dratetia.module.usedcartrader.utils.*
import com.dratetia.module.usedcartrader.viewmodel.CarBrandListViewModel
import com.dratetia.module.usedcartrader.viewmodel.CarSeriesListViewModel
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class CarBrandView : FrameLayout {

    private lateinit var mainView: View

    private lateinit var carBrandListViewModel: CarBrandListViewModel
    private lateinit var carSeriesListViewModel: CarSeriesListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var sidebarTip: TextView

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var rightPannelLayout: RelativeLayout
    private lateinit var conditionTitle: TextView
    private lateinit var conditionClose: TextView
    private lateinit var subRecyclerView: RecyclerView
    private lateinit var loading: LoadingDataTipsView

    private lateinit var adapter: CarTypeListAdapter
    /**
     * Accumulates brands from both brand results, with popular brands kept at the front;
     * buildBrandList always renders from this list.
     */
    private lateinit var mTypeBrandData: ArrayList<JsonCarBrandData>
    /**
     * Set by a brand row tap and read by both drawer callbacks, which do nothing while it is still
     * null.
     */
    private var selectedBrand: JsonCarBrandData? = null
    private lateinit var collapseImageView: ImageView
    private lateinit var collapseTopDivider: View
    private lateinit var collapseBottomDivider: View

    private lateinit var appCompatActivity: AppCompatActivity

    /**
     * When null, every tap that would report a choice is ignored.
     */
    private var selectionListener: SelectionListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The context must be an AppCompatActivity, because initView casts it and scopes the view
     * models and observers to it; any other context throws ClassCastException.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        mTypeBrandData = arrayListOf()
        mainView = LayoutInflater.from(context).inflate(R.layout.cluct_widget_brand_view, this, true)
        appCompatActivity = context as AppCompatActivity

        // Activity-scoped view models are shared with anything else in the same activity that
        // requests these classes, so their results reach these observers too.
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
        collapseTopDivider = mainView.findViewById(R.id.collapse_top_divider)
        collapseImageView = mainView.findViewById(R.id.collapse)
        collapseBottomDivider = mainView.findViewById(R.id.collapse_bottom_divider)

        setupDrawer()

        // 设置 RecyclerView ItemDecoration
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        adapter = CarTypeListAdapter()
        adapter.setHasMore(false)
        adapter.register(JsonCarBrandData::class.java, CarBrandRowItemViewProvider(::rowBrandClick))
        adapter.register(UnlimitedCondition::class.java, UnlimitedViewProvider(::unLimitBrandClick))
        recyclerView.adapter = adapter
        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        // Sticky headers must be recalculated whenever the brand list changes
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)

        val managerSub = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        subRecyclerView.layoutManager = managerSub
        val seriesAdapter = SimpleMultiAdapter()
        seriesAdapter.register(JsonCarSeriesData::class.java, SeriesItemViewProvider(::rowSeriesClick))
        seriesAdapter.register(CarTitle::class.java, TitleItemViewProvider())
        seriesAdapter.register(UnlimitedCondition::class.java, UnlimitedViewProvider(::unLimitSeriesClick))
        subRecyclerView.adapter = seriesAdapter

        // Handles the full brand list: it derives each brand's letter group, sorts by that group,
        // appends the brands and rebuilds the list; a failure still shows a toast after any body
        // data is used.
        carBrandListViewModel.brandListResult.observe(appCompatActivity, CallbackObserver { re ->
            loading.hide()
            val data = re.body?.data

            data?.forEach {
                // The group is the first character of spelling, upper-cased, e.g. "aodi" gives
                // "A"; a null or empty spelling leaves the group null.
                it.group = it.spelling?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.toUpperCase()
            }

            // sortedBy places null groups before all letters, so brands without a spelling appear
            // right after the "不限品牌" row.
            val list = data?.sortedBy { it.group }

            list?.let {
                mTypeBrandData.removeAll { it.group != "热门品牌" }
                mTypeBrandData.addAll(list)

                buildBrandList()
            }

            if (re.state is Result.Failure) {
                val e = (re.state as Result.Failure).error
                Toast.makeText(context, "failed" + e, Toast.LENGTH_LONG).show()
            } else if (re.state is Result.Idle) {

            }
        })

        // Handles popular brands: they are all tagged with one shared group label so they form a
        // single section.
        carBrandListViewModel.brandResult.observe(appCompatActivity, CallbackObserver { re ->
            re.body?.data?.let {
                mTypeBrandData.removeAll { brand -> brand.group == "热门品牌" }
                if (it.oldCarPopularBrand != null) {
                    it.oldCarPopularBrand.forEach {
                        it.group = "热门品牌"
                    }
                    // Inserting at index 0 keeps popular brands first whichever result arrives
                    // first. If this result comes first, the full list is appended after it later;
                    // if it comes second, it goes in front of the already sorted brands.
                    mTypeBrandData.addAll(0, it.oldCarPopularBrand)
                }

                buildBrandList()
            }
        })

        // Builds the drawer list as "不限车系", then for each series group a CarTitle header (only
        // when groupName is set) followed by that group's items. Showing the list here undoes the
        // GONE that rowBrandClick set.
        carSeriesListViewModel.seriesResult.observe(appCompatActivity, CallbackObserver { re ->
            loading.hide()
            re.body?.data?.let {
                val newItems = MultiTypeItems()
                newItems.add(UnlimitedCondition("不限车系"))
                for (series in it) {
                    series.groupName?.let { newItems.add(CarTitle(it)) }
                    series.groupList?.let { subItems ->
                        subItems.forEach { item -> newItems.add(item) } }
                }
                seriesAdapter.setItems(newItems)
                subRecyclerView.visibility = View.VISIBLE
            }
        })

        // Requests are made only after all observers are registered, so their results are handled
        // here.
        getData()
    }

    /**
     * Shows or hides the collapse icon together with both of its dividers, so they never appear
     * partly.
     */
    fun setCollapseVisible(show: Boolean) {
        if (show) {
            collapseTopDivider.show()
            collapseImageView.show()
            collapseBottomDivider.show()
        } else {
            collapseTopDivider.hide()
            collapseImageView.hide()
            collapseBottomDivider.hide()
        }
    }

    /**
     * Starts both brand loads; their results may arrive in either order, which the insertion at
     * index 0 handles.
     */
    private fun getData() {
        carBrandListViewModel.loadBrandsByType(0)
        carBrandListViewModel.loadBrands()
    }

    /**
     * Rebuilds the whole adapter content each time, with the "不限品牌" row always at position 0
     * followed by every brand collected so far.
     */
    private fun buildBrandList() {
        val newItems = MultiTypeItems()
        newItems.add(UnlimitedCondition("不限品牌"))
        newItems.addAll(mTypeBrandData)
        adapter.setItems(newItems)
    }

    private fun setupDrawer() {
        conditionClose.setOnClickListener {
            drawerLayout.closeDrawers()
        }
        drawerLayout.setScrimColor(0x11000000)
        // The drawer starts locked closed so a swipe cannot open it; only rowBrandClick opens it
        // in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // Unlocking while open lets the user swipe the drawer shut as well as use the
                // close button.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                // Relocking on close restores the no-swipe-open state for the next time.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
    }

    /**
     * Records the brand, titles the drawer and requests its series. The series list is hidden
     * until the new result arrives, so the previous brand's series are not shown meanwhile.
     */
    private fun rowBrandClick(data: JsonCarBrandData) {
        selectedBrand = data
        conditionTitle.text = data.name
        carSeriesListViewModel.loadSeries(data.id)
        drawerLayout.openDrawer(rightPannelLayout)
        subRecyclerView.visibility = View.GONE
    }

    /**
     * Reports the brand and series only when both a brand and a listener exist, closing the drawer
     * and resetting its scroll for the next brand; otherwise the drawer stays open.
     */
    private fun rowSeriesClick(data: JsonCarSeriesData) {
        if (selectedBrand != null) {
            if (selectionListener != null) {
                drawerLayout.closeDrawer(rightPannelLayout)
                subRecyclerView.scrollToPosition(0)

                selectionListener!!.onSeriesSelected(selectedBrand!!, data)
            }
        }
    }

    /**
     * Choosing "不限车系" reports the whole selected brand; this also requires both a selected brand
     * and a listener.
     */
    private fun unLimitSeriesClick(pair: UnlimitedCondition) {
        if (selectedBrand != null) {
            if (selectionListener != null) {
                drawerLayout.closeDrawer(rightPannelLayout)

                selectionListener!!.onBrandSelected(selectedBrand!!)
            }
        }
    }

    /**
     * Choosing "不限品牌" needs no selected brand and does not touch the drawer.
     */
    private fun unLimitBrandClick(pair: UnlimitedCondition) {
        if (selectionListener != null) {
            selectionListener!!.onAllSeriesSelected()
        }
    }

    fun setSelectionListener(lis: SelectionListener) {
        selectionListener = lis
    }

    /**
     * Exactly one of these methods is called per completed choice, matching the three ways a
     * selection can end.
     */
    interface SelectionListener {
        fun onBrandSelected(brand: JsonCarBrandData)

        fun onSeriesSelected(brand: JsonCarBrandData, series: JsonCarSeriesData)

        fun onAllSeriesSelected()
    }

    /**
     * Requests the brand list for another type; the result reaches the brandListResult observer
     * above, which keeps the popular brands.
     */
    fun setIdentifyData(identifyType: Int) {
        carBrandListViewModel.loadBrandsByType(identifyType)
    }
}
