package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.model.BottomButtonData
import cn.branonex.baojia.tracking.EventTracker
import cn.branonex.baojia.ui.fragment.carIntro.VideoListActivity

internal class VideoListClickListener(private val seriesModel: BottomButtonData) : View.OnClickListener {

    override fun onClick(v: View) {
        VideoListActivity.launcher.launch(v.context, seriesModel.getSerialID())
        EventTracker.track(v.context, "", "")
    }
}
