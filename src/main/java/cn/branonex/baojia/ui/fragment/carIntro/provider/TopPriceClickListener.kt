/*
 * Click handler for a series' top price button. It logs the button title, then opens the button's
 * link through UrlRouter with a bundle.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.os.Bundle
import android.view.View
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.UrlRouter

internal class TopPriceClickListener internal constructor(private val seriesModel: CarSeries) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "" + seriesModel.topPriceButton.title)
        val params = Bundle()
        // The button's jtexts are passed to the opened page under the "extra_inject_js" key.
        params.putString("extra_inject_js", seriesModel.topPriceButton.jtexts)
        UrlRouter.openUrlWithBundle(v.context, seriesModel.topPriceButton.link, "", params)
    }
}
