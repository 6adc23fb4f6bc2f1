/*
 * Shows the series of the host activity's brand as a list split into sections. operateView
 * requests the series by brand id. Each result that carries data rebuilds every row, with a
 * CarTitle header per named group followed by that group's series. Tapping a series starts
 * SelectOldCarTypeActivity again with the current brand and the chosen series. mActivit is set in
 * onCreate, and later calls depend on it.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.old_car

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.Toast
import cn.branonex.transfer.ui.cartype.main.SimpleMultiAdapter
import cn.branonex.transfer.extra.livedata.CallbackObserver
import cn.branonex.transfer.model.cartype.JsonCarSeriesData
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.ui.cartype.SimpleListFragment
import cn.branonex.transfer.ui.cartype.select_cartype.provider.CarTitle
import cn.branonex.transfer.ui.cartype.select_cartype.provider.OldCarSeriesItemViewProvider
import cn.branonex.transfer.ui.cartype.select_cartype.provider.TitleItemViewProvider
import cn.branonex.transfer.viewmodel.cartype.CarSeriesListViewModel
import com.dratetia.libraries.clui.multitype.MultiTypeItems

class FragmentSelectOldSeries : SimpleListFragment() {

    override fun registerListType(adapter: SimpleMultiAdapter) {
        adapter.register(JsonCarSeriesData::class.java, OldCarSeriesItemViewProvider(this::rowClick))
        adapter.register(CarTitle::class.java, TitleItemViewProvider())
    }

    fun rowClick(c: JsonCarSeriesData) {
        // The current brand is passed on together with the tapped series.
        SelectOldCarTypeActivity.Companion.startWithSeries(activity, mActivit.brand, c)
    }

    private lateinit var carSeriesListViewModel: CarSeriesListViewModel
    private lateinit var mActivit: SelectOldCarTypeActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the host is not a SelectOldCarTypeActivity.
        mActivit = getActivity() as SelectOldCarTypeActivity
    }

    override fun operateView() {
        carSeriesListViewModel = ViewModelProviders.of(this).get(CarSeriesListViewModel::class.java)
        // A null brand means no request is made.
        mActivit.brand?.let {
            carSeriesListViewModel.loadSeriesByBrand(it.id)
        }
        carSeriesListViewModel.seriesList.observe(this, CallbackObserver {
            it.data?.data?.let {
                // Each emission builds a new list, so earlier rows are replaced rather than added
                // to.
                val items = MultiTypeItems()
                it.forEach { group ->
                    group.groupName?.let {
                        items.add(CarTitle(it))
                    }
                    group.groupList?.forEach {
                        items.add(it)
                    }
                }
                setItem(items)
            }
            // Error shows the message in a toast and the no-data error view, Idle hides the
            // loading view, and other states change nothing.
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

    companion object Factory {
        fun newInstance() = FragmentSelectOldSeries()
    }
}
