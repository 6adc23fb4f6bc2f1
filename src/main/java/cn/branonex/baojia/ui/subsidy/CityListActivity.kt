/*
 * Shows a city picker: a vertical list of cities grouped by the first letter of their py value,
 * with sticky headers, a letter side bar and a row for the located city. init connects the
 * adapter's three row types to rowClick, subscribes to three LiveData streams from the view model,
 * and then starts locating after a permission request. Picking a row saves the city to
 * preferences, posts a CityEvent and closes the screen, while the toolbar menu action closes it
 * without saving anything. The selecting flag links two observers: once a located city sits at
 * index 0, entries inserted later go to index 1 instead.
 */
package cn.branonex.baojia.ui.subsidy

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.bean.CityEvent
import cn.branonex.baojia.model.citycar.CityModel
import cn.branonex.baojia.model.citycar.JsonHotCityData
import cn.branonex.baojia.model.citycar.LocationData
import cn.branonex.baojia.net.livedata.CallbackObserver
import cn.branonex.transfer.repository.NetworkState
import cn.branonex.baojia.ui.subsidy.adapter.CityListAdapter
import cn.branonex.baojia.ui.subsidy.adapter.CityLocationItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.CityRowItemViewProvider
import cn.branonex.baojia.ui.subsidy.adapter.HotCityItemViewProvider
import cn.branonex.baojia.ui.subsidy.vm.CityListViewModel
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import cn.branonex.baojia.utils.prefs.NewEnergyCarPrefs

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.callback.PermissionCallback
import com.dratetia.support.permission.model.Permission
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActionBarActivity() {

    companion object {

        /**
         * Always sets is_selected to true, so screens opened through here take the finish branch
         * in rowClick.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, CityListActivity::class.java)
            intent.putExtra("is_selected", true)
            ctx.startActivity(intent)
        }

    }

    private var isSelected: Boolean? = false

    private lateinit var cityListViewModel: CityListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var sidebarTip: TextView

    // set once a hot city entry has been placed at the top of the list
    @Volatile
    private var selecting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_city_list)
        init()
    }

    fun init() {
        // If the intent is null, the safe call leaves isSelected null, and rowClick treats null
        // like false.
        isSelected = intent?.getBooleanExtra("is_selected", false)

        cityListViewModel = ViewModelProviders.of(this).get(CityListViewModel::class.java)

        toolbar = findViewById(R.id.navigationBar)

        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "选择城市"

        val item = toolbar.menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "暂不选择")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener {
            close()
            true
        }

        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)
        sidebarTip = findViewById(R.id.sidebar_tip)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = CityListAdapter()
        adapter.setHasMore(false)
        adapter.register(JsonHotCityData::class.java, HotCityItemViewProvider {
            rowClick(it)
        })
        adapter.register(CityModel::class.java, CityRowItemViewProvider {
            rowClick(it)
        })
        // The second lambda lets the location row ask for permission and locate again.
        adapter.register(LocationData::class.java, CityLocationItemViewProvider({
            rowClick(it)
        }, {
            checkLocationPermission()
        }))
        recyclerView.adapter = adapter

        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        // When the adapter reports a full data change, the cached sticky headers are recomputed so
        // they match the new groups.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)

        // observe data
        cityListViewModel.getCityState().observe(this, CallbackObserver {
            // A cityState value already in the list (kept when the city list arrives) is refreshed
            // in place, and a new one is inserted. For example, with a located city at 0, selecting
            // is true, so the new entry goes to 1 and stays below it.
            if (adapter.items.contains(it)) {
                adapter.updateItem(it)
            } else {
                adapter.insertItem(it, if (selecting) 1 else 0)
            }
        })

        // Puts the located city at the top and sets selecting, so later cityState entries do not
        // push it down.
        cityListViewModel.cityList.observe(this, CallbackObserver {
            it.data?.let { locationCity ->
                selecting = true
                adapter.insertItem(locationCity, 0)
            }
        })

        cityListViewModel.cityListLiveData.observe(this, CallbackObserver {
            NewEnergyCarPrefs.instance.saveCityDataTime(this, it.data?.data?.uptime)
            // The preference time is saved before the null check, so a response without data still
            // stores whatever uptime is, possibly null.
            it.data?.data?.dataList?.let { list ->
                list.forEach { item ->
                    item.group = if (item.py.isNullOrEmpty()) null else item.py!!.substring(0, 1).toUpperCase()
                }
                // compareValues orders a null group before any letter, so cities without py come
                // first, followed by A to Z.
                val sortedCities = list.sortedWith(CityListGroupComparator())
                val items = MultiTypeItems()
                // Rows already inserted ahead of the list (hot cities, location entry) are kept.
                items.addAll(adapter.items.filter { it !is CityModel })
                items.addAll(sortedCities)
                // The list is replaced only when dataList is present; on failure the toast below
                // is the only feedback.
                adapter.setItems(items)
            }
            when (it.state) {
                is NetworkState.SUCCESS -> {

                }
                is NetworkState.FAILED -> {
                    val error = (it.state as NetworkState.FAILED).error
                    Toast.makeText(this@CityListActivity, "failed$error", Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        })

        // The locating state is shown before the permission result arrives.
        cityListViewModel.showLocating()
        // All three callbacks call locateCity, so location is attempted whether permission is
        // granted, denied or refused.
        checkLocationPermission()

        NewEnergyCarPrefs.instance.markFirstShowDone(this)
    }

    private fun rowClick(cityModel: CityModel) {
        // The city is saved even when its code or name is null, but the event below is posted only
        // when both are present.
        NewEnergyCarPrefs.instance.saveCity(this, cityModel.cityCode, cityModel.cityName)
        if (cityModel.cityCode != null && cityModel.cityName != null) {
            EventBus.getDefault().post(CityEvent(cityModel.cityCode!!, cityModel.cityName!!))
        }
        // Both branches finish the activity, since close also just calls finish.
        if (isSelected == true) {
            finish()
        } else {
            close()
        }
    }

    private fun close() {
        finish()
    }

    private fun checkLocationPermission() {
        PermissionHelper.request(this, "android.permission.ACCESS_FINE_LOCATION", object : PermissionCallback {
            override fun onGranted(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun onDenied(permission: Permission) {
                cityListViewModel.locateCity()
            }

            override fun onDeniedPermanently(permission: Permission) {
                cityListViewModel.locateCity()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes the result on so PermissionManager can invoke the callbacks registered in
        // checkLocationPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private class CityListGroupComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Both arguments are cast to CityModel, so this comparator is only valid for lists
            // that hold nothing but CityModel.
            return compareValues((o1 as CityModel).group, (o2 as CityModel).group)
        }
    }
}
