/*
 * Tab selection listener whose three callbacks each pass the tab and the label "tab" to
 * Intrinsics.O00000Oo; they change no tab, pager or activity state.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.Intrinsics;

import android.support.design.widget.TabLayout;

public final class NewEnergyCarRankActivity$TabChangeListener implements TabLayout.OnTabSelectedListener {
    NewEnergyCarRankActivity$TabChangeListener() {
    }

    @Override
    public void O000000o(TabLayout.Tab tab) {
        Intrinsics.O00000Oo(tab, "tab");
    }

    @Override
    public void O00000Oo(TabLayout.Tab tab) {
        Intrinsics.O00000Oo(tab, "tab");
    }

    @Override
    public void O00000o0(TabLayout.Tab tab) {
        Intrinsics.O00000Oo(tab, "tab");
    }
}
