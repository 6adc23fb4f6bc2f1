/*
 * Builds a TabLayout's custom tab views from a list of TabData and shows one fragment at a time in
 * a container by attaching and detaching fragments. The init block mirrors each TabData into a
 * TabInfo by index. initFragments must be called first: it adds the tab views and reclaims
 * fragments the FragmentManager already holds under each tag. selectTab then shows one tab,
 * creating its fragment on first use, and setBadgeCount reads the badge view that addTab inflated.
 */
package cn.branonex.transfer

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import cn.branonex.transfer.util.LayoutKt
import cn.branonex.transfer.viewmodel.TabData

class TabContentManager(private val activity: AppCompatActivity,
                        private val containerId: Int,
                        private val tabLayout: TabLayout,
                        private val tabs: List<TabData>) {
    /**
     * The fragment stays null until selectTab creates it or initFragments finds it by tag.
     */
    private class TabInfo(val tag: String, val cls: Class<*>, val args: Bundle?) {
        var fragment: Fragment? = null
    }

    /**
     * This is the tab whose fragment is attached; it is null before the first selectTab.
     */
    private var currentTab: TabInfo? = null
    private val tabInfos = mutableListOf<TabInfo>()

    init {
        tabs.forEach {
            tabInfos.add(TabInfo(it.tag, it.fragment, null))
        }
    }

    fun initFragments(): TabContentManager {
        val fm = activity.supportFragmentManager
        tabs.forEachIndexed { index, it ->
            addTab(it)
            var f: Fragment? = fm.findFragmentByTag(it.tag)
            // Detaching restored fragments leaves none attached until selectTab runs. Keeping the
            // reference lets selectTab reattach the fragment instead of adding a second one under
            // the same tag.
            if (f != null && !f.isDetached) {
                val ft = fm.beginTransaction()
                ft.detach(f)
                ft.commitAllowingStateLoss()
            }
            tabInfos.getOrNull(index)?.fragment = f
        }
        return this
    }

    fun selectTab(index: Int) {
        if (index >= tabInfos.size || index < 0) {
            return
        }
        val newTab = tabInfos[index]
        val fm = activity.supportFragmentManager
        val ft = fm.beginTransaction()
        // When the same tab is selected again, nothing is detached and its fragment is just
        // attached again.
        if (newTab != currentTab) {
            currentTab?.fragment?.let { ft.detach(it) }
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(activity, newTab.cls.name, newTab.args)
            ft.add(containerId, newTab.fragment as Fragment, newTab.tag)
        } else {
            ft.attach(newTab.fragment as Fragment)
        }
        currentTab = newTab
        ft.commitAllowingStateLoss()
        // This runs the commit at once, so the new fragment is in place when selectTab returns.
        fm.executePendingTransactions()
    }

    fun setBadgeCount(index: Int, num: Int) {
        if (index >= tabInfos.size || index < 0) {
            return
        }
        tabLayout.getTabAt(index)?.customView?.let {
            it.findViewById<ImageView>(R.id.badge)?.let {
                // Only the badge's visibility changes: a num of 0 or less hides it, and the number
                // itself is never shown.
                if (num <= 0) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun addTab(tab: TabData) {
        val indicator = LayoutKt.inflate(tabLayout, R.layout.row_tab_indicator, false)
        indicator.findViewById<ImageView>(R.id.icon).setImageResource(tab.icon)
        tabLayout.addTab(tabLayout.newTab().setCustomView(indicator).setText(tab.title))
    }

}
