package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.BottomButtonData
import cn.branonex.baojia.tracking.EventTracker
import cn.branonex.baojia.ui.BaojiaContainerActivity

/**
 * 车系详情点击事件
 */
internal class SeriesClickListener(private val seriesModel: BottomButtonData) : View.OnClickListener {

    override fun onClick(v: View) {
        EventTracker.track(v.context, "", "")
        BaojiaContainerActivity.start(v.context, seriesModel.getSerialID(), seriesModel.getAliasName())
    }
}
