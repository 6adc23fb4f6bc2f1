/*
 * A tab listener that reaches the fragment through the owning ChannelCallback. O000000o moves the
 * pager to the index given by tab.O00000o0(). O00000Oo and O00000o0 do nothing.
 */
package com.dratetia.support.clchelun;

import android.support.design.widget.TabLayout;

class TabSelectListener implements TabLayout.O00000o0 {

    final ChannelCallback owner;

    TabSelectListener(ChannelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void O000000o(TabLayout.O0000OOo tab) {
        owner.fragment.viewPager.setCurrentItem(tab.O00000o0());
    }

    @Override
    public void O00000Oo(TabLayout.O0000OOo tab) {

    }

    @Override
    public void O00000o0(TabLayout.O0000OOo tab) {

    }
}
