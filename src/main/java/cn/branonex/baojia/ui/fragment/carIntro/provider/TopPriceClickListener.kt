package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.os.Bundle
import android.view.View
import cn.branonex.baojia.model.BottomButtonData
import cn.branonex.baojia.tracking.EventTracker
import cn.branonex.baojia.utils.UrlRouter

internal class TopPriceClickListener internal constructor(private val seriesModel: BottomButtonData) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "" + seriesModel.topPriceButton.title)
        val params = Bundle()
        params.putString("extra_inject_js", seriesModel.topPriceButton.jtexts)
        UrlRouter.open(v.context, seriesModel.topPriceButton.link, "", params)
    }
}
