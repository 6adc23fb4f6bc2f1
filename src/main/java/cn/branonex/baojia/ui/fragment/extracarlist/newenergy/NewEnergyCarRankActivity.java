/*
 * Shows a sales-ranking screen made of a tab strip above a swipeable pager. onCreate inflates the
 * layout, keeps the pager and toolbar, then calls initToolbar, which wires the tabs and sets the
 * title. The tab layout is attached to the same pager. The pager then gets an EvRankVpAdapter
 * built on the support fragment manager, so both the pages and their tabs come from that adapter.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvRankVpAdapter;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

public final class NewEnergyCarRankActivity extends BaseActionBarActivity {
    private TabLayout tabView;
    /**
     * Assigned in onCreate and assigned again from the same view id in initTabs, so both lookups
     * end on the same pager.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bj_activity_new_energy_rank);
        View pagerView = findViewById(R.id.vp_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) pagerView, "findViewById(R.id.vp_view)");
        this.viewPager = (ViewPager) pagerView;
        // The inherited toolbar field is set here, before initToolbar configures the tabs and the
        // title.
        this.toolbar = (ClToolbar) findViewById(R.id.bj_abs_toolbar);
        initToolbar();
    }

    private final void initToolbar() {
        initTabs();
        setTitle((CharSequence) "销量排行");
    }

    private final void initTabs() {
        View tabsView = findViewById(R.id.clwelfare_main_tabsview);
        Intrinsics.checkExpressionValueIsNotNull((Object) tabsView, "findViewById(R.id.clwelfare_main_tabsview)");
        this.tabView = (TabLayout) tabsView;
        View pagerView = findViewById(R.id.vp_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) pagerView, "findViewById(R.id.vp_view)");
        this.viewPager = (ViewPager) pagerView;
        TabLayout tabLayout = this.tabView;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabView");
        }
        // The listener added here changes neither the tabs nor the pager; switching pages from the
        // tabs comes from setupWithViewPager below.
        tabLayout.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new NewEnergyCarRankActivity$TabChangeListener());
        TabLayout tabLayout2 = this.tabView;
        if (tabLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabView");
        }
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpView");
        }
        // Linking the tabs to the pager before the adapter is set lets the tab strip follow the
        // adapter's pages once setAdapter runs below.
        tabLayout2.setupWithViewPager(viewPager2);
        ViewPager viewPager3 = this.viewPager;
        if (viewPager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vpView");
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull((Object) supportFragmentManager, "supportFragmentManager");
        // The adapter is given the activity's support fragment manager, so it owns the page
        // fragments for this screen.
        viewPager3.setAdapter((PagerAdapter) new EvRankVpAdapter(supportFragmentManager));
    }
}
