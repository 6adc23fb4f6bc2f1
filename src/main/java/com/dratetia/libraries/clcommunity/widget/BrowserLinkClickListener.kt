/*
 * Opens the in-app browser when the view is clicked. The tag's link goes into a Bundle under
 * "news_url", and a courier request for module "main", action "browser" carries it as extras.
 */
package com.dratetia.libraries.clcommunity.widget

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.support.clad.view.AdInfoView
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.request.CourierRequestBuilder

class BrowserLinkClickListener(
        private val tagWrapper: TagWrapper,
        private val topicView: TopicHeadView,
        private val user: UserInfo,
        private val topic: ForumTopicModel,
        private val adView: AdInfoView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val b = Bundle()
        b.putString("news_url", tagWrapper.link)
        // Uses the topic head view's context, not the clicked view's, so a null v still works.
        CourierManager.getInstance().open(topicView.context, CourierRequestBuilder().module("main").action("browser").extras(b).build())
    }
}
