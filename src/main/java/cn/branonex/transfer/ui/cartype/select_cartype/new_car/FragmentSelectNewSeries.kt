/*
 * Lists the series of the brand chosen in the host activity, under one title row per group.
 * onCreate stores the host activity, and operateView then starts loading series for the brand. The
 * observer flattens the groups into title and series rows. Tapping a series opens
 * SelectNewCarTypeActivity again with that series and the same brand.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.new_car

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.Toast

import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarSeriesData
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.cartype.select_cartype.provider.CarTitle
import cn.branonex.transfer.ui.cartype.select_cartype.provider.NewCarSeriesItemViewProvider
import cn.branonex.transfer.ui.cartype.select_cartype.provider.TitleItemViewProvider
import cn.branonex.transfer.viewmodel.cartype.CarSeriesListViewModel

import com.dratetia.libraries.clui.multitype.MultiTypeItems

class FragmentSelectNewSeries : SimpleListFragment() {

    private lateinit var viewModel: CarSeriesListViewModel
    private lateinit var activity: SelectNewCarTypeActivity

    override fun registerListType(adapter: SimpleMultiAdapter) {
        // Only series and title rows are registered, matching what the observer adds.
        adapter.register(JsonCarSeriesData::class.java, NewCarSeriesItemViewProvider(this::rowClick))
        adapter.register(CarTitle::class.java, TitleItemViewProvider())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as SelectNewCarTypeActivity
    }

    override fun operateView() {
        viewModel = ViewModelProviders.of(this).get(CarSeriesListViewModel::class.java)

        // With no brand selected nothing is loaded, but the observer is still attached.
        activity.brand?.let {
            viewModel.loadSeries(it.id)
        }

        viewModel.seriesList.observe(this, CallbackObserver {
            val carSeries = it.data
            if (carSeries != null) {
                // The result wraps its groups one level deeper, so both the result data and its
                // inner data must be non-null before the list is replaced.
                val groupData = carSeries.data
                if (groupData != null) {
                    // One title row per group, followed by the group's series
                    val carDataList = MultiTypeItems()
                    // For example, a group named "A" with series [x, y] becomes [CarTitle("A"), x,
                    // y]; a group with a null name adds its series without a title, and a null
                    // list adds only the title.
                    groupData.forEach { group ->
                        val name = group.groupName
                        if (name != null) {
                            val title = CarTitle(name)
                            carDataList.add(title)
                        }
                        val list = group.groupList
                        if (list != null) {
                            list.forEach {
                                carDataList.add(it)
                            }
                        }
                    }
                    setItem(carDataList)
                }
            }
            // Runs even when no data arrived, so an Error result still shows the error view.
            when (it.state) {
                is Result.Idle -> hideNoDataLoading()
                is Result.Error -> {
                    Toast.makeText(getActivity(), "failed${(it.state as Result.Error).error}", Toast.LENGTH_LONG).show()

                    showNoDataErrorMsg("")
                }
            }
        })
    }

    private fun rowClick(series: JsonCarSeriesData?) {
        // A null series from the row provider is ignored.
        if (series != null) {
            // The brand is passed along so the next screen has both the brand and the series.
            SelectNewCarTypeActivity.Companion.startWithSeries(getActivity(), activity.brand, series)
        }
    }

    companion object {
        fun newInstance(): FragmentSelectNewSeries {
            return FragmentSelectNewSeries()
        }
    }
}
