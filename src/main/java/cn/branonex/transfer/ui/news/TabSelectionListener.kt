/*
 * Records an analytics event carrying the tab's text each time a tab becomes selected, while
 * reselection and unselection are ignored.
 */
package cn.branonex.transfer.ui.news

import android.support.design.widget.TabLayout
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventTracker

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tabs without text send no event.
        tab.text?.toString()?.let {
            EventTracker.trackEvent(CustomApplication.getAppContext(), "300_zixun_tab", it)
        }
    }

}
