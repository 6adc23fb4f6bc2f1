/*
 * Lets the user choose a car brand and then one of its series. `initViews` binds the views, wires
 * the adapters and observes three view-model results before starting the first load. Two results,
 * hot brands and brands, are merged by `buildItems` into the main sticky-header list. Tapping a
 * brand or hot brand opens the right drawer and asks for that brand's series. The series arrive as
 * a third result and fill the drawer list. Choosing a series starts `CarTypeSelectActivity`, and
 * any `CarTypeSelectEvent` on the default EventBus finishes this screen.
 */
package cn.branonex.baojia.ui.subsidy

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.event.CarTypeSelectedEvent
import cn.branonex.baojia.model.citycar.CarBrand
import cn.branonex.baojia.model.citycar.JsonCarSeriesData
import cn.branonex.baojia.model.citycar.HotBrand
import cn.branonex.baojia.net.livedata.CallbackObserver
import cn.branonex.baojia.state.NetworkState
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.subsidy.adapter.CarBrandRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarHotBrandItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesTitleItem
import cn.branonex.baojia.ui.subsidy.adapter.CarSeriesTitleItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CarTypeListAdapter
import cn.branonex.baojia.ui.subsidy.vm.cartype.CarTypeListViewModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import cn.branonex.baojia.widget.DratetiaPtrRefresh

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarBrandAndSeriesSelectActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Takes no extras, so every launch starts from a fresh load.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CarBrandAndSeriesSelectActivity::class.java))
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var carTypeListViewModel: CarTypeListViewModel
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var navigationBar: ClToolbar
    private lateinit var subRecyclerView: RecyclerView
    private lateinit var rightPannelLayout: RelativeLayout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var conditionTitle: TextView
    private lateinit var conditionClose: TextView
    /**
     * Stays null until the first brand response arrives; `buildItems` skips it while null, so the
     * hot-brand block can appear on its own.
     */
    private var brandList: List<CarBrand>? = null
    private lateinit var prRefresh: DratetiaPtrRefresh
    /**
     * Filled from `seriesResult`; like `brandList`, it may arrive before or after the other list.
     */
    private var hotBrandList: List<HotBrand>? = null
    private lateinit var adapter: CarTypeListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_fragment_brand_series_select)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `initViews`, so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Finishes on any `CarTypeSelectEvent` posted to the default bus, whatever its content, so the
     * selection flow closes as a whole.
     */
    @Subscribe
    fun onEvent(event: CarTypeSelectedEvent) {
        finish()
    }

    fun initViews() {
        // EventBus throws if the same subscriber registers twice, so `initViews` must run only
        // once per instance, as it does from `onCreate`.
        EventBus.getDefault().register(this)
        carTypeListViewModel = ViewModelProviders.of(this).get(CarTypeListViewModel::class.java)
        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)
        navigationBar = findViewById(R.id.navigationBar)
        drawerLayout = findViewById(R.id.drawer_layout)
        rightPannelLayout = findViewById(R.id.right_drawer_layout)
        conditionTitle = findViewById(R.id.condition_more_title)
        conditionClose = findViewById(R.id.condition_more_close)
        subRecyclerView = findViewById(R.id.recycler_sub)
        prRefresh = findViewById(R.id.pr_refresh)

        // Must come after `conditionClose` and `drawerLayout` are bound above, because
        // `setupDrawer` uses both lateinit fields.
        setupDrawer()

        navigationBar.setMiddleTitle("选择车型")
        navigationBar.setNavigationOnClickListener { finish() }
        navigationBar.setNavigationIcon(R.drawable.bj_selector_generic_back_btn)

        prRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Allows a pull only when the list is already scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // The refresh header is released in `buildItems` and when the brand request
                // finishes, with or without data.
                loadCarTypes()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CarTypeListAdapter()
        // Brand rows open the drawer for that brand rather than navigating away.
        adapter.register(cn.branonex.baojia.model.citycar.CarBrand::class.java, CarBrandRowItemViewProvider {
            showBrandFilter(it)
        })
        adapter.register(CarHotBrandItemViewProvider.HotCarData::class.java, CarHotBrandItemViewProvider {
            showHotBrandFilter(it)
        })
        adapter.setHasMore(false)
        recyclerView.adapter = adapter
        // The cast fails at startup unless `CarTypeListAdapter` implements
        // `StickyRecyclerHeadersAdapter`.
        val decoration = StickyRecyclerHeadersDecoration(adapter as StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>)
        recyclerView.addItemDecoration(decoration)
        // Sticky headers are cached, so they must be recalculated whenever the list changes
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)

        subRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val seriesAdapter = SimpleMultiAdapter()
        // Only series rows react to taps; title rows registered below are plain headers.
        seriesAdapter.register(JsonCarSeriesData::class.java, CarSeriesRowItemViewProvider {
            openCarTypeSelect(it)
        })
        seriesAdapter.register(CarSeriesTitleItem::class.java, CarSeriesTitleItemViewProvider())
        subRecyclerView.adapter = seriesAdapter

        // The payload here is the hot-brand list. Either list may land first, so both observers
        // call `buildItems`, and each call shows whatever has arrived so far.
        carTypeListViewModel.seriesResult.observe(this, CallbackObserver {
            it.data?.data?.let {
                hotBrandList = it
                buildItems()
            }
        })

        carTypeListViewModel.carTypeResult.observe(this, CallbackObserver {
            it.data?.data?.let { response ->
                response.forEach {
                    val spelling = it.spelling
                    // The group key is the upper-cased first letter of the spelling, e.g. "baoma"
                    // gives "B". A null or empty spelling leaves the group null.
                    val group = if (spelling.isNullOrEmpty()) null else spelling.substring(0, 1).toUpperCase()
                    it.group = group
                }
                // `compareBy` puts null keys before all others, so brands without a spelling lead
                // the list. The sort is stable, so brands within a letter keep their server order.
                brandList = response.sortedWith(compareBy<CarBrand> { it.group })
                buildItems()
            }
            // The state is checked separately from the data: data is applied when present, and
            // only an error state shows a toast.
            when(it.state) {
                is NetworkState.Success -> {
                    prRefresh.refreshComplete()
                }
                is NetworkState.Error -> {
                    Toast.makeText(this, "failed" + (it.state as NetworkState.Error).error, Toast.LENGTH_LONG).show()
                    prRefresh.refreshComplete()
                }
            }
        })

        carTypeListViewModel.brandResult.observe(this, CallbackObserver {
            it.data?.data?.let {
                // Flattens the groups into one list: for [A:[s1,s2], B:[s3]] the items are A, s1,
                // s2, B, s3. A group with a null name adds its series without a title row.
                val items = MultiTypeItems()
                it.forEach {
                    it.groupName?.let { title ->
                        items.add(CarSeriesTitleItem(title))
                    }
                    it.groupList?.let {
                        it.forEach {
                            items.add(it)
                        }
                    }
                }
                seriesAdapter.items = items
                // Undoes the hiding done in `showBrandFilter` and `showHotBrandFilter` once the
                // new brand's series are ready.
                subRecyclerView.visibility = View.VISIBLE
            }
        })
        loadCarTypes()

    }

    private fun loadCarTypes() {
        // The two requests are independent and report through separate LiveData results.
        carTypeListViewModel.loadCarTypeResults()
        carTypeListViewModel.loadSeriesList()
    }

    private fun buildItems() {
        val items = MultiTypeItems()
        // The hot-brand block is always the first row, followed by the sorted brands.
        hotBrandList?.let { items.add(CarHotBrandItemViewProvider.HotCarData(it)) }
        brandList?.let { items.addAll(it) }
        adapter.items = items
        prRefresh.refreshComplete()
    }

    private fun setupDrawer() {
        conditionClose.setOnClickListener {
            drawerLayout.closeDrawers()
        }
        drawerLayout.setScrimColor(0x11000000)
        // The drawer can't be swiped open, only opened from code. The listener below unlocks it
        // while open, so it can be swiped shut, and locks it again once closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object: DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerOpened(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        })
    }

    private fun showHotBrandFilter(hotBrand: HotBrand) {
        conditionTitle.text = hotBrand.name
        carTypeListViewModel.loadBrandResults(hotBrand.id)
        drawerLayout.openDrawer(rightPannelLayout as View)
        // Hides the old series until `brandResult` delivers this brand's list, so the previous
        // brand's series are not shown meanwhile.
        subRecyclerView.visibility = View.GONE
    }

    private fun showBrandFilter(brand: CarBrand) {
        conditionTitle.text = brand.name
        carTypeListViewModel.loadBrandResults(brand.id)
        drawerLayout.openDrawer(rightPannelLayout as View)
        // Same flow as the hot-brand path, keyed by the brand's own id.
        subRecyclerView.visibility = View.GONE

    }

    private fun openCarTypeSelect(series: JsonCarSeriesData) {
        // A null `serialID` is passed on as a null string.
        CarTypeSelectActivity.start(this, series.serialID?.toString())
    }

}
