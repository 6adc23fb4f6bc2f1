/*
 * Tab selection listener whose three callbacks each pass the tab and the label "tab" to
 * Intrinsics.checkParameterIsNotNull; they change no tab, pager or activity state.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.Intrinsics;

import android.support.design.widget.TabLayout;

public final class NewEnergyCarRankActivity$TabChangeListener implements TabLayout.OnTabSelectedListener {
    NewEnergyCarRankActivity$TabChangeListener() {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkParameterIsNotNull(tab, "tab");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkParameterIsNotNull(tab, "tab");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkParameterIsNotNull(tab, "tab");
    }
}
