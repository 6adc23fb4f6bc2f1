/*
 * Shows the car types of the series chosen in the host activity, grouped under a title row per
 * model year, and hands a tapped type back to the calculator screen. onCreate must store the host
 * activity before operateView reads its series to start the load. The view model's modelData feeds
 * the observer, which flattens the year groups into one mixed list. A row click posts the
 * selection on the event bus and then brings the calculator activity forward.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.new_car

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import cn.branonex.transfer.app.EventLogger
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.data.CarSelection
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarTypeData
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.cartype.select_cartype.provider.CarTitle
import cn.branonex.transfer.ui.cartype.select_cartype.provider.NewCarTypeItemViewProvider
import cn.branonex.transfer.ui.cartype.select_cartype.provider.TitleItemViewProvider
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity
import cn.branonex.transfer.viewmodel.cartype.CarTypeListViewModel

import com.dratetia.libraries.clui.multitype.MultiTypeItems

import org.greenrobot.eventbus.EventBus

class FragmentSelectNewCarType : SimpleListFragment() {

    private lateinit var viewModel: CarTypeListViewModel
    /**
     * Shadows the fragment's own getActivity() result with the host cast to
     * SelectNewCarTypeActivity, so the brand and series can be read from it.
     */
    private lateinit var activity: SelectNewCarTypeActivity

    override fun registerListType(adapter: SimpleMultiAdapter) {
        // Only these two classes are registered, so the flattened list may hold only car types and
        // title rows.
        adapter.register(JsonCarTypeData::class.java, NewCarTypeItemViewProvider(this::rowClick))
        adapter.register(CarTitle::class.java, TitleItemViewProvider())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as SelectNewCarTypeActivity
    }

    override fun operateView() {
        viewModel = ViewModelProviders.of(this).get(CarTypeListViewModel::class.java)

        // With no series selected nothing is loaded, but the observer below is still attached.
        activity.series?.let {
            viewModel.loadModelData(it.serialID)
        }

        viewModel.modelData.observe(this, CallbackObserver {
            val data = it.data
            if (data != null) {
                // One title row per model year, followed by that year's car types
                val carTypeList = viewModel.groupByYear(data)
                val carDataList = MultiTypeItems()
                carTypeList.forEach {
                    val year = it.typeYear
                    if (year != null) {
                        val title = CarTitle(year)
                        carDataList.add(title)
                    }
                    val dateList = it.list
                    if (dateList != null) {
                        dateList.forEach { type ->
                            type.yearType = it.typeYear
                            carDataList.add(type)
                        }
                    }
                }
                setItem(carDataList)
            }
            // Only Idle and Error are handled: Idle hides the loading view, Error shows a toast
            // and an empty error view, and other states leave the view as it is.
            when (it.state) {
                is Result.Idle -> hideNoDataLoading()
                is Result.Error -> {
                    Toast.makeText(getActivity(), "failed${(it.state as Result.Error).error}", Toast.LENGTH_LONG).show()
                    showNoDataErrorMsg("")
                }
            }
        })
    }

    private fun rowClick(carType: JsonCarTypeData) {
        EventLogger.onEvent(getActivity(), "112_huanche", "新车_${carType.id}")
        // The selection carries the brand and series from the host activity along with the tapped
        // type.
        EventBus.getDefault().post(CarSelection(activity.brand, activity.series, carType, true))
        val intent = Intent(getActivity(), CalculatorMainActivity::class.java)
        // If the calculator is already in the task, the activities above it are finished and the
        // existing instance gets this intent in onNewIntent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    companion object {
        fun newInstance(): FragmentSelectNewCarType {
            // Takes no arguments because the brand and series come from the host activity.
            return FragmentSelectNewCarType()
        }
    }
}
