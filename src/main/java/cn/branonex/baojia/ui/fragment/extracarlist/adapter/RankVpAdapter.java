/*
 * Supplies a three-page pager in which every page is a rank list fragment, differing only in the
 * rank type string it is given; pages are kept rather than destroyed when swiped away.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.branonex.baojia.ui.fragment.extracarlist.CarRankFragment;

public final class RankVpAdapter extends FragmentPagerAdapter {
    public RankVpAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch(position) {
        case 0:
            title = "";
            break;
        case 1:
            title = "";
            break;
        default:
            title = "";
        }

        return title;
    }

    /**
     * After the null check this defers to the superclass, which by default reports existing pages
     * as unchanged in position when the adapter is notified.
     */
    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        return super.getItemPosition(object);
    }

    /**
     * Positions 0 and 1 map to rank types "1" and "2". Any other position, including 2, falls to
     * the default branch and gets "3".
     */
    @Override
    public Fragment getItem(int position) {
        Object fragment;
        switch(position) {
        case 0:
            fragment = CarRankFragment.Companion.newInstance("1");
            break;
        case 1:
            fragment = CarRankFragment.Companion.newInstance("2");
            break;
        default:
            fragment = CarRankFragment.Companion.newInstance("3");
        }

        return (Fragment)fragment;
    }

    // Pages are kept alive: the super implementation is intentionally not called.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
    }

    /**
     * This count must stay in step with getItem, where three pages cover cases 0, 1 and the
     * default branch.
     */
    @Override
    public int getCount() {
        return 3;
    }
}
