/*
 * Satisfies TabLayout.OnTabSelectedListener so it can be registered on a tab layout, while leaving
 * every tab event unhandled.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import android.support.design.widget.TabLayout;

/**
 * Tab listener whose callbacks do nothing.
 */
public final class NewEnergyCarRankActivity$TabSelectionListener implements TabLayout.OnTabSelectedListener {
    /**
     * Package-private, so only code in this package can create the listener.
     */
    NewEnergyCarRankActivity$TabSelectionListener() {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }
}
