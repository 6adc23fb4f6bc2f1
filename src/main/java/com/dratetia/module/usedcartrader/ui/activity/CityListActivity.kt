/*
 * Shows a city picker: the list is filled from three view-model streams (the location-state list,
 * a city group and the selected/located entry) and kept in one multi-type adapter with sticky
 * letter headers and a side index bar. Tapping any row reports the city on EventBus and closes the
 * screen. With is_save true, the choice is also written to LocationCache. Location permission is
 * requested at start, and every outcome of that request leads to locateCity.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.CityListAdapter
import com.dratetia.module.usedcartrader.adpter.provider.CityLocationItemViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.CityRowItemViewProvider
import com.dratetia.module.usedcartrader.adpter.provider.HotCityItemViewProvider
import com.dratetia.module.usedcartrader.event.CityChangeEvent
import com.dratetia.module.usedcartrader.event.CityEvent
import com.dratetia.module.usedcartrader.livedata.CallbackObserver
import com.dratetia.module.usedcartrader.model.JsonHotCityData
import com.dratetia.module.usedcartrader.model.CityLocationItem
import com.dratetia.module.usedcartrader.model.CityInfo
import com.dratetia.module.usedcartrader.model.CityModel
import com.dratetia.module.usedcartrader.state.Result
import com.dratetia.module.usedcartrader.ui.base.BaseActivity
import com.dratetia.module.usedcartrader.utils.prefs.CityPrefs
import com.dratetia.module.usedcartrader.viewmodel.CityListViewModel
import com.dratetia.module.usedcartrader.views.RecyclerViewSideBar
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.permission.PermissionHelper
import com.dratetia.support.permission.model.Permission
import com.dratetia.support.permission.callback.PermissionCallback
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import org.greenrobot.eventbus.EventBus

class CityListActivity : BaseActivity() {

    companion object {

        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, CityListActivity::class.java))
        }

        /**
         * The only launcher that sets is_save. Passing false turns a tap into a CityChangeEvent
         * with nothing cached.
         */
        fun startWithSave(ctx: Context, save: Boolean) {
            val intent = Intent(ctx, CityListActivity::class.java)
            intent.putExtra("is_save", save)
            ctx.startActivity(intent)
        }
    }

    private lateinit var cityListViewModel: CityListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebar: RecyclerViewSideBar
    @Volatile
    private var selectedFlag: Boolean = false
    private lateinit var sidebarTip: TextView
    /**
     * Nullable because it is read through intent?. Neither start helper sets is_selected, so it
     * stays false unless a caller adds that extra.
     */
    private var isSelected: Boolean? = false

    /**
     * Defaults to true, so start() and a missing extra both save the tapped city.
     */
    private var isSave = true

    override fun getLayoutId() = R.layout.cluct_activity_city_list

    override fun init() {
        isSelected = intent?.getBooleanExtra("is_selected", false)
        // Falls back to true when the intent is null, keeping isSave non-null.
        isSave = intent?.getBooleanExtra("is_save", true) ?: true
        cityListViewModel = ViewModelProviders.of(this).get(CityListViewModel::class.java)

        toolbar.setTitle("选择城市")
        toolbar.addMenuItem("暂不选择").setOnMenuItemClickListener {
            close()
            true
        }
        recyclerView = findViewById(R.id.recycler_view)
        sidebar = findViewById(R.id.sidebar)
        sidebarTip = findViewById(R.id.sidebar_tip)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = CityListAdapter()
        adapter.setHasMore(false)
        adapter.register(JsonHotCityData::class.java, HotCityItemViewProvider { info: CityInfo -> rowClick(CityModel(cityCode = info.cityCode, cityName = info.cityName, py = null)) })
        adapter.register(CityModel::class.java, CityRowItemViewProvider(this::rowClick))
        adapter.register(
                CityLocationItem::class.java,
                CityLocationItemViewProvider(this::rowClick, this::checkLocationPermission)
        )
        recyclerView.adapter = adapter
        val decoration = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(decoration)
        // Sticky headers are cached by the decoration, so a full data change such as setItems must
        // reset them or stale letters stay on screen. Only onChanged is handled, not single
        // inserts or removes.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)

        // A state already in the list (kept when the city list arrives) is refreshed in place; a
        // new one is added. The insert goes to index 1 when the city group sits at index 0,
        // otherwise to index 0.
        cityListViewModel.selectedCity.observe(this, CallbackObserver { state ->
            //更新定位结果
            if (selectedFlag) {
                if (adapter.items.contains(state)) {
                    adapter.updateItem(state)
                } else {
                    adapter.insertItem(state, 1)
                }
            } else {
                if (adapter.items.contains(state)) {
                    adapter.updateItem(state)
                } else {
                    adapter.insertItem(state, 0)
                }
            }
        })
        cityListViewModel.cityList.observe(this, CallbackObserver { resource ->
            resource.body?.let {
                selectedFlag = true
                adapter.insertItem(it, 0)
            }
        })

        cityListViewModel.locationState.observe(this, CallbackObserver { resource ->
            val uptime = resource.body?.data?.uptime
            CityPrefs.companion.saveCityDataUpTime(this, uptime)
            resource.body?.data?.dataList?.let {
                it.forEach { city ->
                    city.group = city.py
                            ?.takeIf { it.isNotEmpty() }
                            ?.substring(0, 1)
                            ?.toUpperCase()
                }
                // In Kotlin's sortedBy a null key sorts before any letter, so cities without a
                // group come first.
                val list = it.sortedBy { it.group }
                val items = MultiTypeItems().apply {
                    // Rows already inserted ahead of the list (city group, location entry) are kept.
                    addAll(adapter.items.filter { it !is CityModel })
                    // This fixed "全国" entry is placed ahead of the sorted cities. It appears with
                    // every list that arrives.
                    add(CityModel("*", "", "", "全国", ""))
                    addAll(list)
                }
                adapter.setItems(items)
            }

            val state = resource.state
            if (state is Result.Idle) {
                // nothing to report while idle
            } else if (state is Result.Failure) {
                val error = state.error
                // The error is appended directly after the word "failed", with no separator.
                Toast.makeText(this, "failed$error", Toast.LENGTH_LONG).show()
            }

        })

        // startLocating runs right away. locateCity runs only once the permission callback
        // returns.
        cityListViewModel.startLocating()
        checkLocationPermission()

        CityPrefs.companion.markFirstShowDone(this)

    }

    /**
     * Used by all three row providers. The event is sent only when both the code and the name are
     * non-null, but the screen closes either way.
     */
    private fun rowClick(info: CityModel) {
        val cityCode = info.cityCode
        val cityName = info.cityName
        if (cityCode != null && cityName != null) {
            if (isSave) {
                CityPrefs.companion.saveCity(this, cityCode, cityName)
                // With isSave, the city is stored in LocationCache before the CityEvent is passed
                // to EventBus.getDefault().post.
                EventBus.getDefault().post(CityEvent(cityCode, cityName))
            } else {
                EventBus.getDefault().post(CityChangeEvent(cityCode, cityName))
            }
        }
        // Both branches end in finish(), since close only calls finish.
        if (isSelected == true) {
            finish()
        } else {
            close()
        }
    }

    private fun close() {
        finish()
    }

    /**
     * Also given to the location row as its retry action. Granted, denied and denied-forever all
     * call locateCity, so locating is attempted whatever the user chooses.
     */
    private fun checkLocationPermission() {
        PermissionHelper.request(this, Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionCallback {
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passes the system result to PermissionHelper first, so the listener registered in
        // checkLocationPermission can receive its outcome.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
