/*
 * Shows a vertical list of VR panorama entries for one id passed in as an argument: a series
 * selector, the VR items of the chosen series, and a titled hot section. The first onCreateView
 * inflates the layout, registers the view providers and starts two independent requests. Each
 * response stores its data in a field and calls buildItems, which rebuilds the whole list from
 * whatever has arrived so far. Tapping a series only swaps vrList and rebuilds. Create the
 * fragment with newInstance so the id argument exists before the views are set up.
 */
package cn.branonex.baojia.ui.fragment.vr

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaApi
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.baojia.model.VrInfoModel
import cn.branonex.baojia.model.VrCarSeriesModel
import cn.branonex.baojia.model.VrRecommendModel
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.vr.provider.SelectBrandViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.SelectSeriesViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.VrItemViewProvider
import cn.branonex.baojia.ui.fragment.vr.provider.VrTitleViewProvider
import cn.branonex.baojia.utils.ActivityUtils
import com.dratetia.libraries.clui.tips.PageAlertView
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.support.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentVrListContent : BaseFragment() {
    private lateinit var mainView: View
    private lateinit var listView: RecyclerView
    private lateinit var alertView: PageAlertView
    private lateinit var simpleAdapter: SimpleMultiAdapter
    private lateinit var loadingView: View

    private var seriesList: List<VrCarSeriesModel>? = null
    private var vrList: List<VrInfoModel>? = null
    private var contentInfo: VrRecommendModel? = null

    private var seriesId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view is kept in a field and inflated only once, so a later onCreateView returns
        // the same view with its adapter and loaded data intact.
        if (!::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_vr_main, null)
            initViews()
        }
        return mainView
    }

    private fun initViews() {
        if (arguments != null) {
            arguments?.let {
                // Reads the key written by newInstance; without arguments seriesId stays an empty
                // string and both requests are sent with it.
                seriesId = it.getString("seriesId")
            }
        }

        listView = mainView.findViewById(R.id.rec_list)

        alertView = mainView.findViewById(R.id.bj_alert)
        loadingView = mainView.findViewById(R.id.bj_loading_view)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        listView.layoutManager = layoutManager
        // Providers are registered before the adapter is attached, so every item type buildItems
        // adds already has a provider.
        simpleAdapter = SimpleMultiAdapter().also {
            registerProviders(it)
            listView.adapter = it
        }

        // The two requests run in parallel and can finish in either order; buildItems copes with
        // any mix of the three fields being null.
        fetchContentInfo()
        fetchSeries(seriesId)
    }

    private fun fetchContentInfo() {
        ApiFactory.create(BaojiaApi::class.java).getHotVr(seriesId).enqueue(object : Callback<ApiResponse<VrRecommendModel>> {
            override fun onFailure(call: Call<ApiResponse<VrRecommendModel>>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<ApiResponse<VrRecommendModel>>?, response: Response<ApiResponse<VrRecommendModel>>?) {
                // A response arriving after the activity is gone is dropped, so detached views are
                // never touched.
                if (ActivityUtils.isActivityDead(activity)) {
                    return
                }

                // A failed request or an empty body leaves contentInfo null, so the hot section is
                // simply left out.
                response?.body()?.data?.let {
                    contentInfo = it
                    buildItems()
                }
            }

        })
    }

    private fun fetchSeries(seriesId: String) {
        ApiFactory.create(BaojiaApi::class.java).getSeriesByMasterBrand(seriesId).enqueue(object : Callback<ApiResponse<List<VrCarSeriesModel>>> {
            override fun onFailure(call: Call<ApiResponse<List<VrCarSeriesModel>>>?, t: Throwable?) {
                if (ActivityUtils.isActivityDead(activity)) {
                    return
                }

                // Only show the error page when nothing has been loaded yet
                if (seriesList == null) {
                    loadingView.visibility = View.GONE
                    alertView.showAlert("网络请求失败，请重试", R.drawable.bj_alert_network_error)
                    // A retry tap shows the loader again and repeats both requests, not just the
                    // series one.
                    alertView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            loadingView.visibility = View.VISIBLE
                            fetchContentInfo()
                            fetchSeries(this@FragmentVrListContent.seriesId)
                        }
                    })
                }
            }

            override fun onResponse(call: Call<ApiResponse<List<VrCarSeriesModel>>>?, response: Response<ApiResponse<List<VrCarSeriesModel>>>?) {
                if (ActivityUtils.isActivityDead(activity)) {
                    return
                }

                // Loading and error views are hidden on any response, even one whose body has no
                // data.
                loadingView.visibility = View.GONE
                alertView.hide()

                response?.body()?.data?.let {
                    seriesList = it
                    // At first the VR items shown belong to the first series in the response.
                    vrList = it.firstOrNull()?.vr_info
                    buildItems()
                }
            }

        })
    }

    // Series selector first, then the selected series' VR items, then the hot VR section
    private fun buildItems() {
        val items = MultiTypeItems()
        seriesList?.let {
            items.add(SelectSeriesViewProvider.SeriesList(it))
        }

        vrList?.let { list ->
            list.forEach { item ->
                item.itemTypeForSuoa = "车型全景点击"
            }
            items.addAll(list)
        }

        // The hot section is added only once the series list exists. If hot VR returns first,
        // nothing is shown for it; the series response then rebuilds the list with both parts.
        if (seriesList != null && contentInfo != null) {
            contentInfo?.vr_list?.let { list ->
                (contentInfo?.section_info?.section_name ?: "热门车型全景").let {
                    items.add(VrTitleViewProvider.TitleModel(it))
                }
                // Hot items get a different label from the selected-series items, although the
                // same VrItemViewProvider renders both.
                list.forEach { item ->
                    item.itemTypeForSuoa = "热门车型全景点击"
                }
                items.addAll(list)
            }
        }

        // Assigning a new MultiTypeItems replaces the adapter's whole list on every rebuild.
        simpleAdapter.items = items

    }

    private fun registerProviders(adapter: SimpleMultiAdapter?) {
        adapter?.register(SelectBrandViewProvider.BrandList::class.java, SelectBrandViewProvider())
        // Taps in the series selector call back into seriesItemClick through this function
        // reference.
        adapter?.register(SelectSeriesViewProvider.SeriesList::class.java, SelectSeriesViewProvider(this::seriesItemClick))
        adapter?.register(VrInfoModel::class.java, VrItemViewProvider())
        adapter?.register(VrTitleViewProvider.TitleModel::class.java, VrTitleViewProvider())
    }

    private fun seriesItemClick(content: VrCarSeriesModel) {
        EventTracker.trackEventWithTag(activity, "728_VRkcindexV1.0.1", "车系点击_" + content.series_name)
        // Only the middle part of the list changes; seriesList and contentInfo are reused as they
        // are.
        vrList = content.vr_info
        buildItems()
    }

    companion object ContentFactory {
        fun newInstance(seriesId: String): FragmentVrListContent {
            val content = FragmentVrListContent()
            val bundle = Bundle()
            // Stored under the same key that initViews reads.
            bundle.putString("seriesId", seriesId)
            content.arguments = bundle
            return content
        }
    }
}
