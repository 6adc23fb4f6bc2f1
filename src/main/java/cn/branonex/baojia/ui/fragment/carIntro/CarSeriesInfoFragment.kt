/*
 * Base fragment for a car-series list page, built from a RecyclerView, a loading indicator, a tips
 * view and a bottom ask-price button. Subclasses supply setupAdapter, which runs before the
 * adapter is attached, and loadData, which runs once during view setup. They then deliver results
 * through setItem or hideLoading, and configure the button through setDataToBottomButton. The
 * inflated view is cached, so later onCreateView calls return the same views, which keep their
 * list and button state.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.ui.ClBaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.utils.UrlRouter

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.LoadingDataTipsView

abstract class CarSeriesInfoFragment : ClBaseFragment() {
    lateinit var bottomAskPriceBtn: View
    private lateinit var listView: RecyclerView
     lateinit var bottomAskPriceTitle: TextView
     lateinit var bottomAskPriceSubTitle: TextView
    private lateinit var simpleAdapter: SimpleMultiAdapter
    private lateinit var  contentLayout: ViewGroup
    private var hasBottomEntrance = false
    private lateinit var tipsView: LoadingDataTipsView
    private lateinit var loadingView: View
    private lateinit var mainView:View


    /**
     * Subclasses may override this flag; by default it is false.
     */
    open val refresh:Boolean
    get() = false

    val adapter: SimpleMultiAdapter
    get() = simpleAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is built only on the first call that has a non-null container. Any later call
        // returns the cached mainView.
        if(!::mainView.isInitialized&&container!=null){
            // Because there is no parent here, the root layout parameters from the XML are not
            // applied at inflation.
            mainView = inflater.inflate(R.layout.bj_fragment_simple_list,null)
            initViews()
        }


        return mainView
    }

    private fun initViews() {
        contentLayout = mainView.findViewById(R.id.rl_content)
        loadingView = mainView.findViewById(R.id.bj_loading_view)
        bottomAskPriceBtn = mainView.findViewById(R.id.bj_carinfo_ask_price)
        bottomAskPriceTitle = mainView.findViewById<View>(R.id.bj_carinfo_ask_price_title) as TextView
        bottomAskPriceSubTitle = mainView.findViewById<View>(R.id.bj_carinfo_ask_price_subtitle) as TextView
        // The loading indicator stays visible until setItem or hideLoading hides it.
        loadingView.visibility = View.VISIBLE
        listView = mainView.findViewById(R.id.rec_simple)
        listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        simpleAdapter = SimpleMultiAdapter()
        // setupAdapter runs before the adapter is attached and before loadData, so the item types
        // it configures are ready for the first results.
        setupAdapter(simpleAdapter)
        listView.adapter= simpleAdapter
        tipsView = mainView.findViewById(R.id.alertview)
        // hideTips runs after loadData. A tip shown synchronously inside loadData is therefore
        // hidden again, and only results that arrive later keep their tip.
        loadData()
        hideTips()
        initExtra()
    }
    private fun initExtra(){

    }


    abstract fun loadData()
    fun setDataToBottomButton(carSeries: CarSeries) {
        // Only the value 1 shows the entrance; any other value hides it.
        if (carSeries.showBottomEntrance == 1) {
            bottomAskPriceBtn.visibility = View.VISIBLE
            hasBottomEntrance = true
            bottomAskPriceTitle.text = carSeries.bottomEntranceTitle
            if (!TextUtils.isEmpty(carSeries.BottomEntranceSubTitle)) {
                bottomAskPriceSubTitle.visibility = View.VISIBLE
                bottomAskPriceSubTitle.text = carSeries.BottomEntranceSubTitle
            } else {
                bottomAskPriceSubTitle.visibility = View.GONE
            }

        } else {
            bottomAskPriceBtn.visibility = View.GONE
            hasBottomEntrance = false
        }
        // The listener is attached in both branches, but a GONE button cannot be clicked.
        bottomAskPriceBtn.setOnClickListener(BottomEntranceClickListener(carSeries))
    }

    fun setItem(items: MultiTypeItems) {
        loadingView.visibility = View.GONE
        // An empty result goes to showEmpty with no text, which shows the default no-data tip.
        // That happens only when the adapter is still empty, so items shown earlier stay on
        // screen.
        if (items.size==0) {
            showEmpty("")
        } else {
            hideTips()
            simpleAdapter.setItems(items)
        }
    }

    fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    private class BottomEntranceClickListener(val carSeries: CarSeries) : View.OnClickListener {
        override fun onClick(v: View) {
            // The event label is the bottom title. A null title is logged as the text "null" by
            // the string template.
            EventTracker.track(v.context,"","${carSeries.bottomEntranceTitle}")
            val bundle = Bundle()
            // jtexts travels to the router under the extra_inject_js key, together with the bottom
            // entrance link.
            bundle.putString("extra_inject_js", carSeries.jtexts)
            UrlRouter.openUrlWithBundle(v.context, carSeries.bottomEntranceLink, "", bundle)
        }


    }

    private fun hideTips() {
        tipsView.hide()
    }

    private fun showTips(@DrawableRes iconRes: Int, tips: String) {
        // A tip appears only for a positive resource id; zero or a negative id shows nothing.
        if (iconRes > 0) {
            tipsView.showNoData(tips, iconRes)
        }
    }

    protected fun showEmpty(tips: String) {
        // A tip is shown only while the adapter holds no items, so it never covers a filled list.
        if (simpleAdapter.items==null||simpleAdapter.items.size == 0) {
            if (TextUtils.isEmpty(tips)) {
                tipsView.showNoData()
            } else {
                showTips(R.drawable.bj_alert_no_content, tips)
            }
        }

    }


    abstract fun setupAdapter(simpleAdapter: SimpleMultiAdapter)

}
