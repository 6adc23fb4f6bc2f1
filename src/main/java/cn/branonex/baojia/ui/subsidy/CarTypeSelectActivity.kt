/*
 * Shows the car types of one series grouped by model year, with one tab per year above a list. The
 * series id comes in through the intent extra that start sets, and initViews reads it. initViews
 * then sets up the list and observes the view model before asking it to load that series. When the
 * detail arrives, groupByYear splits the cars by year and sorts each group by price, and
 * buildYearTabs clicks the first tab to fill the adapter. A row click posts a
 * CarTypeSelectedEvent, which this activity also receives through EventBus, so picking a car
 * closes the screen; registration happens in initViews and unregistration in onDestroy.
 */
package cn.branonex.baojia.ui.subsidy

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.event.CarTypeSelectedEvent
import cn.branonex.baojia.model.subsidy.CarTypeModel
import cn.branonex.baojia.ui.subsidy.adapter.cartype.SelectCarTypeAdapter
import cn.branonex.baojia.ui.subsidy.vm.cartype.CarTypeListViewModel

import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.common.util.DensityUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarTypeSelectActivity : BaseActionBarActivity() {
    companion object Launcher {

        fun start(ctx: Context, seriesId: String?) {
            val intent = Intent(ctx, CarTypeSelectActivity::class.java)
            // A null id is stored as a null extra, so the series id reads back as null and
            // nothing is loaded.
            intent.putExtra("series_id", seriesId)
            ctx.startActivity(intent)
        }
    }

    internal lateinit var categoryLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Child index in categoryLayout of the highlighted year tab, used to reset that tab's colour
     * on the next click. It starts at 0, which matches the first tab clicked by buildYearTabs.
     */
    internal var selectedIndex = 0
    /**
     * Filled by groupByYear: a year key is put only when that year has at least one car type, and
     * puts overwrite entries for the same year.
     */
    internal val carTypesByYear = HashMap<String, List<CarTypeModel>>()
    private lateinit var carTypeListViewModel: CarTypeListViewModel
    private var seriesId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_fragment_type_select)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles the event that rowClick posts, so choosing a row ends this screen.
     */
    @Subscribe
    fun onEvent(event: CarTypeSelectedEvent) {
        finish()
    }

    internal lateinit var adapter: SelectCarTypeAdapter

    fun initViews() {
        EventBus.getDefault().register(this)
        carTypeListViewModel = ViewModelProviders.of(this)[CarTypeListViewModel::class.java]
        toolbar = findViewById<ClToolbar>(R.id.navigationBar)
        title = "选择车型"
        seriesId = intent?.getStringExtra("series_id")
        toolbar.setNavigationOnClickListener { finish() }
        categoryLayout = findViewById(R.id.car_type_select_cate)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SelectCarTypeAdapter(this, this::rowClick)
        recyclerView.adapter = adapter
        // When the detail has no data nothing changes. Missing names become empty strings, so
        // rowClick never puts null into those event fields.
        carTypeListViewModel.carTypeDetail.observe(this, Observer {
            val data = it?.data?.data
            if (data != null) {
                brandName = data.brandName ?: ""
                serialId = data.serialID ?: ""
                aliasName = data.aliasName ?: ""
                data.carTypeList?.let { g->
                    groupByYear(g)
                }
            }
        })
        // A load starts only when an id came with the intent.
        seriesId?.let {
            carTypeListViewModel.selectSeries(it)
        }
    }

    internal var brandName = ""
    internal var serialId = ""
    internal var aliasName = ""

    /**
     * Combines the series fields from the last loaded detail with this row's values; the year is
     * empty when the row has no marketAttribute.
     */
    internal fun rowClick(carTypeModel: CarTypeModel) {
        val carName = carTypeModel.carName
        val carId = carTypeModel.carId
        val year = carTypeModel.marketAttribute?.year ?: ""
        val event = CarTypeSelectedEvent(brandName, serialId, aliasName, year, carName, carId)
        EventBus.getDefault().post(event)
    }

    /**
     * Collects distinct years in first-seen order, so "2019", "2018", "2019" gives ["2018",
     * "2019"] after sorting. Cars with no marketAttribute end up in no group and are never shown.
     */
    internal fun groupByYear(list: List<CarTypeModel>) {
        val years = ArrayList<String>()
        list.forEach {
            it.marketAttribute?.let { t ->
                if (!years.contains(t.year)) {
                    years.add(t.year)
                }
            }
        }
        years.sortWith(YearComparator())
        for (year in years) {
            val group = ArrayList<CarTypeModel>()
            for (carModel in list) {
                carModel.marketAttribute?.let {
                    if(TextUtils.equals(it.year, year)) {
                        group.add(carModel)
                    }
                }
            }
            // Groups of zero or one car need no ordering; only larger groups are sorted by price,
            // lowest first.
            if (group.size == 0) {

            } else if (group.size == 1) {

            } else {
                group.sortWith(PriceComparator())
            }
            if (group.size > 0) {
                carTypesByYear.put(year, group)
            }
        }
        buildYearTabs(years)
    }

    /**
     * Tabs follow the sorted order, so tab i shows years[i] and the click listener captures that i
     * and year.
     */
    private fun buildYearTabs(years: List<String>) {
        categoryLayout.removeAllViews()
        for (i in years.indices) {
            val year = years[i]
            val cateText = TextView(this)
            cateText.tag = year
            cateText.text = String.format("%s款", year)
            cateText.setPadding(DensityUtils.dip2px(10f), DensityUtils.dip2px(10f),
                    DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
            cateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            cateText.setBackgroundDrawable(resources
                    .getDrawable(R.drawable.bj_selector_shape_white_gray))
            cateText.setTextColor(resources.getColor(R.color.text_black))
            cateText.setOnClickListener {
                // The cast to a nullable TextView yields null when no child sits at selectedIndex,
                // and then only the clicked tab is recoloured.
                val prevText = categoryLayout.getChildAt(selectedIndex) as TextView?
                prevText?.setTextColor(prevText.resources.getColor(R.color.text_black))
                (it as TextView).setTextColor(resources.getColor(R.color.common_blue))
                selectedIndex = i
                adapter.setItems(carTypesByYear[year])
            }
            val llp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the first tab gets a left margin.
            if (i == 0) {
                llp.leftMargin = DensityUtils.dip2px(5f)
            }
            categoryLayout.addView(cateText, llp)
        }
        // With no years there is no child 0 and nothing happens. Otherwise the simulated click
        // highlights the earliest year and loads its list.
        categoryLayout.getChildAt(0)?.performClick()
    }

    // Orders car types by subsidy price, given as text with a trailing "万"
    private class PriceComparator<T> : Comparator<T> {
        /**
         * "12.5万" parses to 12.5. A missing or non-numeric price becomes null, and compareValues
         * puts null before any number.
         */
        override fun compare(o1: T, o2: T): Int {
            val m1 = (o1 as CarTypeModel)
            val m2 = (o2 as CarTypeModel)
            var price1 = m1.marketAttribute?.subsidyPrice
            var price2 = m2.marketAttribute?.subsidyPrice
            var value1: Float? = price1?.replace("万", "")?.toFloatOrNull()
            var value2: Float? = price2?.replace("万", "")?.toFloatOrNull()
            return compareValues(value1, value2)
        }
    }

    /**
     * Years compare as integers, so "2018" sorts before "2019". Non-numeric years become null and
     * sort first.
     */
    private class YearComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as String).toIntOrNull(), (o2 as String).toIntOrNull())
        }
    }

}
