/*
 * Shows the car types of the series held by the host SelectOldCarTypeActivity as a flat list of
 * year groups that can be expanded. operateView asks CarTypeListViewModel for the list by the
 * series' serialID and observes the result. Each result that carries data replaces carTypes and
 * expands the first group, and refreshItems then flattens the groups into rows. Tapping a year
 * group toggles it and rebuilds the rows. Tapping a car type logs an event, posts a CarSelection
 * on EventBus and returns to CalculatorMainActivity. mActivit is assigned in onCreate, and
 * operateView and rowClick read it.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.old_car

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.data.CarSelection
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarTypeData
import cn.branonex.transfer.model.cartype.JsonGroupCarYear
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.cartype.select_cartype.provider.CarTitle
import cn.branonex.transfer.ui.cartype.select_cartype.provider.OldCarTypeItemViewProvider
import cn.branonex.transfer.ui.cartype.select_cartype.provider.TitleItemViewProvider
import cn.branonex.transfer.ui.cartype.select_cartype.provider.YearItemViewProvider
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity
import cn.branonex.transfer.viewmodel.cartype.CarTypeListViewModel
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import org.greenrobot.eventbus.EventBus

class FragmentSelectOldCarType : SimpleListFragment() {

    override fun registerListType(adapter: SimpleMultiAdapter) {
        // The adapter picks a row provider by the item's class, so every object that refreshItems
        // adds must be one of these three types.
        adapter.register(JsonCarTypeData::class.java, OldCarTypeItemViewProvider(this::rowClick))
        adapter.register(JsonGroupCarYear::class.java, YearItemViewProvider(this::yearClick))
        adapter.register(CarTitle::class.java, TitleItemViewProvider(0))
    }

    private fun rowClick(carType: JsonCarTypeData) {
        EventLogger.onEvent(activity, "112_huanche", "旧车_${carType.id}")
        // Brand and series come from the host activity, and the chosen type comes from the tapped
        // row.
        EventBus.getDefault().post(CarSelection(mActivit.brand, mActivit.series, carType, false))
        val intent = Intent(activity, CalculatorMainActivity::class.java)
        // With these flags, an existing CalculatorMainActivity in the task has the activities
        // above it finished and receives this intent, so no second copy is created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun yearClick(yearGroup: JsonGroupCarYear) {
        // Expansion is kept on the data object itself, so the whole list is rebuilt to add or drop
        // this group's rows.
        yearGroup.isShowAll = !yearGroup.isShowAll
        refreshItems()
    }

    /**
     * Stays null until the first result with data arrives, and refreshItems yields an empty list
     * until then.
     */
    private var carTypes: List<JsonGroupCarYear>? = null
    private lateinit var carTypeListViewModel: CarTypeListViewModel
    private lateinit var mActivit: SelectOldCarTypeActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is hosted by any other activity.
        mActivit = getActivity() as SelectOldCarTypeActivity
    }

    override fun operateView() {
        carTypeListViewModel = ViewModelProviders.of(this).get(CarTypeListViewModel::class.java)
        // When the series or its serialID is null, no load is requested, but the observer below is
        // still attached.
        mActivit.series?.serialID?.let {
            carTypeListViewModel.loadTypeList(it)
        }
        carTypeListViewModel.typeList.observe(this, CallbackObserver {
            it.data?.data?.let {
                carTypes = it
                // The first year group starts expanded
                carTypes?.firstOrNull()?.isShowAll= true
                refreshItems()
            }
            // Any state other than Idle and Error leaves the view unchanged.
            when (it.state) {
                is Result.Idle -> {
                    hideNoDataLoading()
                }
                is Result.Error -> {
                    Toast.makeText(activity, "failed${(it.state as Result.Error).error}", Toast.LENGTH_LONG).show()
                    showNoDataErrorMsg("")
                }
            }
        })
    }

    fun refreshItems() {
        // Example: groups A (expanded, one year entry holding 3 types) and B (collapsed) give A, a
        // title, the 3 types, then B, which is 6 rows.
        val items = MultiTypeItems()
        carTypes?.forEach { carModel ->
            items.add(carModel)
            if(carModel.isShowAll == true) {
                carModel.list?.forEach {
                    items.add(CarTitle(it.typeYear))
                    it.list?.forEach {
                        items.add(it)
                    }
                }
            }
        }
        this.setItem(items)
    }

    companion object Factory {
        fun newInstance() = FragmentSelectOldCarType()
    }
}
