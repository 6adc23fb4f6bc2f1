/*
 * Shows ranking pages in a ViewPager, switched by tabs placed in the centre of the toolbar.
 * onCreate inflates the layout, looks up the pager and toolbar, then builds the tab strip and
 * binds it to the pager, whose pages come from RankVpAdapter over the support fragment manager.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankVpAdapter
import com.dratetia.libraries.clui.toolbar.ClToolbar

class MulitTypeCarRankActivity : BaseActionBarActivity() {
    private lateinit var vpView: ViewPager
    private lateinit var tabView: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_mulitlist_rank)
        vpView = findViewById(R.id.vp_view)
        // Must be assigned before initViews, because initTabLayout adds the tab strip to this
        // toolbar.
        toolbar = findViewById<ClToolbar>(R.id.bj_abs_toolbar)
        initViews()
    }

    private fun initViews() {
        initTabLayout()
        setupViewPager()
    }

    private fun initTabLayout() {
        // Inflated with no parent, so the root TabLayout gets no layout params from a container
        // before the toolbar takes it.
        val inflaterView = LayoutInflater.from(this).inflate(R.layout.bj_widget_toolbar_tab, null) as TabLayout
        tabView = inflaterView.findViewById(R.id.clwelfare_main_tabsview)
        // Tabs are shown centred inside the toolbar
        toolbar.addCustomView(tabView, android.view.Gravity.CENTER)
        tabView.addOnTabSelectedListener(TabChangeListener())
    }

    private fun setupViewPager() {
        // Runs after initTabLayout so that tabView is already assigned; the tabs then follow the
        // pager's pages and selection.
        tabView.setupWithViewPager(vpView)
        vpView.adapter = RankVpAdapter(supportFragmentManager)
    }

    private class TabChangeListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
}
