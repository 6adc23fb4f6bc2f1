/*
 * Click handler for a buy-car entry. Each tap first logs a tracking event, then passes the model's
 * buy_car_detail_url to UrlRouter.openUrl with the tapped view's context.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.MarketAttributeModel
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.UrlRouter

/**
 * 购车点击事件
 */
internal class BuyCarClickListener(private val attribute: MarketAttributeModel) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "")
        // The third argument is null, so no extra bundle or title goes with the URL.
        UrlRouter.openUrl(v.context, attribute.buy_car_detail_url, null)
    }
}
