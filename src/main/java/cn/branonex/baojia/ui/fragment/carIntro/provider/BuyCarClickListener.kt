package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.MarketAttribute
import cn.branonex.baojia.tracking.EventTracker
import cn.branonex.baojia.utils.UrlRouter

/**
 * 购车点击事件
 */
internal class BuyCarClickListener(private val attribute: MarketAttribute) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "")
        UrlRouter.open(v.context, attribute.buy_car_detail_url, null)
    }
}
