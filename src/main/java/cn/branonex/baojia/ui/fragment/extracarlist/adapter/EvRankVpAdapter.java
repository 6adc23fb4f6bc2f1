/*
 * Pager adapter with two fixed pages of ranking lists, each an EvCarRankListFragment built from a
 * page code: "1" for position 0 and "2" for position 1.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvCarRankListFragment;

public final class EvRankVpAdapter extends FragmentPagerAdapter {
    public EvRankVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports pages as unchanged, so a data-set change keeps the existing
        // fragments.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // While getCount returns 2 the pager asks only for positions 0 and 1, so the default
        // branch with an empty code is not reached through the pager.
        switch (position) {
            case 0: {
                return EvCarRankListFragment.Companion.newInstance("1");
            }
            case 1: {
                return EvCarRankListFragment.Companion.newInstance("2");
            }
            default: {
                return EvCarRankListFragment.Companion.newInstance("");
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        int size = 2;
        return size;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return "";
            }
            case 1: {
                return "";
            }
            default: {
                return "";
            }
        }
    }
}
