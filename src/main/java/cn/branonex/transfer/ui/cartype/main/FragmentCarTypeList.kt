/*
 * Shows a car-brand picker for either new or old cars: a popular-brand block first, then every
 * brand sorted by first letter, with sticky letter headers and a side index bar. onCreate reads
 * the mode from arguments, and onCreateView inflates the view once and calls initView. initView
 * wires the adapter, header decoration, sidebar and two ViewModel observers, then starts the
 * fetches. Each observer stores its own list in a field and calls refreshList, which rebuilds the
 * items from both fields, so the two responses may arrive in either order.
 */
package cn.branonex.transfer.ui.cartype.main

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.branonex.transfer.R
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarBrandData
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.ui.cartype.main.adapter.carlist.CarBrandRowItemViewProvider
import cn.branonex.transfer.ui.cartype.main.adapter.carlist.CarHotBrandItemViewProvider
import cn.branonex.transfer.ui.cartype.main.adapter.carlist.CarTypeListAdapter
import cn.branonex.transfer.ui.cartype.select_cartype.new_car.SelectNewCarTypeActivity
import cn.branonex.transfer.ui.cartype.select_cartype.old_car.SelectOldCarTypeActivity
import cn.branonex.transfer.viewmodel.cartype.CarBrandListViewModel
import cn.branonex.transfer.widget.RecyclerViewSideBar
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class FragmentCarTypeList : Fragment() {

    // 1 = new car, 0 = old car
    private var enterType = 1
    private lateinit var mainView: View

    private lateinit var carTypeListViewModel: CarBrandListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    /**
     * Each list stays null until its response arrives; refreshList skips a null list rather than
     * clearing that section.
     */
    private var brands: List<JsonCarBrandData>? = null
    private var hotBrands: List<JsonCarBrandData>? = null

    private lateinit var adapter: CarTypeListAdapter

    companion object Factory {

        fun newCarTypeListForNewCar(): FragmentCarTypeList {
            val fragment = FragmentCarTypeList()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putInt("extra_enter_type", 1)
            fragment.arguments = bundle
            return fragment
        }

        fun newCarTypeListForOldCar(): FragmentCarTypeList {
            val fragment = FragmentCarTypeList()
            val bundle = Bundle()
            bundle.putInt("extra_enter_type", 0)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing key yields 0 (old car), but missing arguments leave the field at 1 (new
            // car).
            enterType = bundle.getInt("extra_enter_type", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and kept across onCreateView calls, so initView and its
        // observers run only once per fragment instance.
        if (!this::mainView.isInitialized) {
            if (container != null) {
                mainView = inflater.inflate(R.layout.fragment_type_select, null)
                initView()
            }
        }
        return mainView
    }

    private fun initView() {
        // Scoped to this fragment, so the ViewModel and its LiveData survive while the fragment
        // does.
        carTypeListViewModel = ViewModelProviders.of(this).get(CarBrandListViewModel::class.java)
        recyclerView = mainView.findViewById(R.id.recycler_view)
        sidebar = mainView.findViewById(R.id.sidebar)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        adapter = CarTypeListAdapter()
        adapter.setHasMore(false)
        adapter.register(JsonCarBrandData::class.java, CarBrandRowItemViewProvider(::rowBrandClick))
        adapter.register(CarHotBrandItemViewProvider.HotCarData::class.java, CarHotBrandItemViewProvider(::rowHotBrandClick))
        recyclerView.adapter = adapter
        // The decoration caches header views, so the observer below drops them on every full data
        // change, which is what setItems in refreshList triggers.
        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)

        // Hot brands come from the brand-detail response, picked by mode.
        carTypeListViewModel.getBrandDetail().observe(this, CallbackObserver {
            it.data?.data?.let { data ->
                hotBrands = if (enterType == 1) {
                    data.newCarPopularBrand
                } else {
                    data.oldCarPopularBrand
                }
                refreshList()
            }
        })

        carTypeListViewModel.getBrands().observe(this, CallbackObserver {
            val result = it.data?.data
            result?.let {
                // group each brand by the upper-cased first letter of its spelling
                it.forEach {
                    // For example, spelling "aodi" gives group "A". A null or empty spelling gives
                    // a null group, which sortedBy places before all letters.
                    it.group = it.spelling?.takeIf { it.isNotEmpty() }?.let { it.substring(0, 1).toUpperCase() }
                }
                brands = it.sortedBy { it.group }
                refreshList()
            }
            // Only a failure shows a toast; every other state does nothing.
            when (val state = it.state) {
                is Result.Idle -> {

                }
                is Result.Error -> {
                    Toast.makeText(activity, "failed${state.error}", Toast.LENGTH_LONG).show()
                }
            }
        })

        getData()
    }

    private fun getData() {
        // Both modes request brand detail for the popular block; only the call for the main list
        // differs.
        if (enterType == 1) {
            carTypeListViewModel.fetchBrands()
            carTypeListViewModel.fetchBrandDetail()
        } else {
            carTypeListViewModel.fetchHotBrands()
            carTypeListViewModel.fetchBrandDetail()
        }
    }

    private fun refreshList() {
        // For example, with hot brands loaded and 30 brands, the list holds 31 items: one popular
        // block, then the 30 rows.
        val items = MultiTypeItems()
        hotBrands?.let {
            items.add(CarHotBrandItemViewProvider.HotCarData(it))
        }
        brands?.let {
            items.addAll(it)
        }
        adapter.setItems(items)
    }

    /**
     * Plain rows and popular-brand taps route the same way, by mode.
     */
    private fun rowBrandClick(it: JsonCarBrandData) {
        if (enterType == 1) {
            SelectNewCarTypeActivity.Companion.startWithBrand(activity, it)
        } else {
            SelectOldCarTypeActivity.Companion.startWithBrand(activity, it)
        }
    }

    private fun rowHotBrandClick(it: JsonCarBrandData) {
        if (enterType == 1) {
            SelectNewCarTypeActivity.Companion.startWithBrand(activity, it)
        } else {
            SelectOldCarTypeActivity.Companion.startWithBrand(activity, it)
        }
    }

}
