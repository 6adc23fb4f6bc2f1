/*
 * Pages through a fixed list of fragments, where page i is the fragment at index i of the list
 * given to the constructor.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class SubscribeAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list itself, not a copy, so later changes to it show through getItem and
     * getCount.
     */
    private List<? extends Fragment> fragments;

    @NonNull
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

    public SubscribeAdapter(@NonNull List<? extends Fragment> list, @NonNull FragmentManager
            fm) {
        super(fm);
        fragments = list;
    }
}
