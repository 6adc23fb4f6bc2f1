/*
 * Supplies a ViewPager with fragments from a list that is created on the first addFragment call.
 * getCount and getItem read the same list, so the pager has zero pages until a fragment is added.
 */
package cn.branonex.transfer.ui.second_hand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CarSourceAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            // A position outside the list throws IndexOutOfBoundsException.
            Object fragment = fragments.get(position);
            Intrinsics.checkExpressionValueIsNotNull(fragment, "it[position]");
            return (Fragment) fragment;
        } else {
            // Reached only while no fragment has been added, and getCount reports 0 then.
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public CarSourceAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }
}
