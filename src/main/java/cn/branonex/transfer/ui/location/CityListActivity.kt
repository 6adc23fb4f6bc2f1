/*
 * Shows a city picker: one list filled by three view-model streams, a location row, a hot-city
 * group and the full city list grouped by first letter, with sticky headers and a side bar for
 * jumping through the list. init builds the adapter with three item providers, wires the
 * sticky-header decoration and side bar, attaches observers, and then starts locating and asks for
 * location permission. Any row tap leads to rowClick, which stores the chosen city, announces it
 * through EventBus and CityEvents, and then closes the screen.
 */
package cn.branonex.transfer.ui.location

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import cn.branonex.transfer.R
import cn.branonex.transfer.data.CityEvent
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.city.City
import cn.branonex.transfer.model.city.CityListData
import cn.branonex.transfer.model.city.CityLocationItem
import cn.branonex.transfer.model.city.HotCityGroup
import cn.branonex.transfer.repository.NetworkState
import cn.branonex.transfer.base2.Resource
import cn.branonex.transfer.ui.BaseActivity
import cn.branonex.transfer.ui.cartype.CityListAdapter
import cn.branonex.transfer.ui.location.adapter.CityLocationItemViewProvider
import cn.branonex.transfer.ui.location.adapter.CityRowItemViewProvider
import cn.branonex.transfer.ui.location.adapter.HotCityItemViewProvider
import cn.branonex.transfer.utils.CityEvents
import cn.branonex.transfer.utils.prefs.CityPrefs
import cn.branonex.transfer.viewmodel.location.CityListViewModel
import cn.branonex.transfer.widget.RecyclerViewSideBar
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.callback.PermissionCallback
import com.dratetia.support.permission.model.Permission
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActivity() {
    private lateinit var viewModel: CityListViewModel
    private lateinit var sideBar: RecyclerViewSideBar
    private lateinit var recyclerView: RecyclerView

    @Volatile
    private var permissionGranted = false

    override fun init() {
        viewModel = ViewModelProviders.of(this)[CityListViewModel::class.java]
        setTitle("选择城市")

        recyclerView = findViewById(R.id.recycler_view)
        sideBar = findViewById(R.id.sidebar)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        val mAdapter = CityListAdapter().apply {
            setHasMore(false)

            // All three providers share rowClick. The location provider also gets
            // checkLocationPermission, so its row can ask for permission again.
            register(HotCityGroup::class.java, HotCityItemViewProvider(this@CityListActivity::rowClick))

            register(City::class.java, CityRowItemViewProvider(this@CityListActivity::rowClick))

            register(CityLocationItem::class.java, CityLocationItemViewProvider(this@CityListActivity::rowClick, this@CityListActivity::checkLocationPermission))
        }

        recyclerView.adapter = mAdapter

        val headersDecor = StickyRecyclerHeadersDecoration(mAdapter)
        recyclerView.addItemDecoration(headersDecor)

        // The decoration caches headers. Only onChanged is overridden, so the cache is reset on
        // full data-set changes but not on range inserts.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })

        sideBar.setRecyclerView(recyclerView)

        // Refresh the location row if it is already shown, otherwise put it at the top
        viewModel.locationLiveData.observe(this, CallbackObserver<CityLocationItem> { locationItem ->
            if (mAdapter.items.contains(locationItem)) {
                mAdapter.updateItem(locationItem)
            } else {
                mAdapter.insertItem(locationItem, 0)
            }
        })

        // Hot cities go right below the location row
        viewModel.cityList.observe(this, CallbackObserver<Resource<HotCityGroup, NetworkState>> { resource ->
            resource.data?.let {
                permissionGranted = true
                // Index 1 puts the group right below the location row, which the location observer
                // inserts at index 0.
                mAdapter.insertItem(it, 1)
            }
        })
        viewModel.cityListLiveData.observe(this, CallbackObserver<Resource<ApiResponse<CityListData>, NetworkState>> { resp ->
            val updateTime = resp.data?.data?.uptime
            // This runs on every emission, so the stored time is null whenever the response or its
            // data is missing.
            CityPrefs.store.setCityUpdateTime(this, updateTime)

            resp.data?.data?.dataList?.also { dataList ->
                dataList.forEach { cityInfo ->
                    cityInfo.apply {
                        // The group is the first letter of py in upper case, for example "beijing"
                        // gives "B". A null or empty py leaves the group null.
                        group = py?.takeIf { it.isNotEmpty() }?.substring(0, 1)?.toUpperCase()
                    }
                }
                // sortedWith returns a new list and leaves dataList as it was. compareBy treats a
                // null group as smallest, so cities without a group sort first. The sorted cities
                // are added after the rows already in the adapter.
                dataList.sortedWith(compareBy {
                    it.group
                }).also {
                    val items = MultiTypeItems()
                    items.addAll(it)
                    mAdapter.addItems(items)
                }
            }

            // Loading emissions skip this block. A FAILED state shows its error in a long toast.
            if (resp.state !is NetworkState.LOADING) {
                if (resp.state is NetworkState.FAILED) {
                    val error: Throwable = (resp.state as NetworkState.FAILED).error
                    Toast.makeText(this, "failed$error", Toast.LENGTH_LONG).show()
                }
            }
        })

        // Inside apply, names resolve against the view model before the activity's own members.
        viewModel.apply {
            startLocating()
            checkLocationPermission()
        }

        // The first-show flag is set as soon as init finishes, whether or not any data has loaded.
        CityPrefs.store.markFirstShowDone(this)
    }

    /**
     * If the code or name is null, nothing is saved or posted, but the screen still closes.
     */
    private fun rowClick(city: City) {
        if (city.cityCode != null && city.cityName != null) {
            CityPrefs.store.saveCity(this, city.cityCode, city.cityName)
            EventBus.getDefault().post(CityEvent(city.cityCode!!, city.cityName!!))
            CityEvents.shared.notifyUsedCarCity(this, city.cityCode!!, city.cityName!!)
        }
        close()
    }

    private fun close() {
        finish()
    }

    private fun checkLocationPermission() {
        // Granted, denied and permanently denied all call locate, so the view model tries to
        // locate whatever the user chooses.
        PermissionHelper.request(this, Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionCallback {
            override fun onGranted(permission: Permission) {
                viewModel.locate()
            }

            override fun onDenied(permission: Permission) {
                viewModel.locate()
            }

            override fun onDeniedPermanently(permission: Permission) {
                viewModel.locate()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passing the result to PermissionHelper lets it route the outcome to the callback
        // registered in checkLocationPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun getLayoutId() = R.layout.activity_city_list

    companion object {
        /**
         * Any Context works. A caller that is not an activity may need to add a new-task flag
         * itself.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CityListActivity::class.java))
        }
    }

}
