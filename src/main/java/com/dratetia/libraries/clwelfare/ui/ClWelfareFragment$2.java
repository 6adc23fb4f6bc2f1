/*
 * Tab selection listener bound to a ClWelfareFragment. On each selection it uses the fragment's
 * context to report the tab's label to ClStatistics under a fixed event key; unselect and reselect
 * do nothing.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.dratetia.libraries.clwelfare.statistics.ClStatistics;

class ClWelfareFragment$2 implements TabLayout.OnTabSelectedListener {
    final ClWelfareFragment fragment;

    ClWelfareFragment$2(ClWelfareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without text are not reported, so the toString call below never sees null.
        if (!TextUtils.isEmpty(tab.getText())) {
            ClStatistics.openAndTrack(this.fragment.getContext(), "620_class", tab.getText().toString());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
