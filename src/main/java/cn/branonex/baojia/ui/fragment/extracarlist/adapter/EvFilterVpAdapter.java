/*
 * Pager adapter with two fixed pages of filter results, each an EvFilterResultListFragment built
 * from a page code ("1" or "2") and the current filter JSON.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvFilterResultListFragment;

public final class EvFilterVpAdapter extends FragmentPagerAdapter {
    /**
     * Read only when a page fragment is created; passing an empty or null value to setFilterJson
     * leaves the previous filter in place.
     */
    private String filterJson = "";

    public EvFilterVpAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void setFilterJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            filterJson = json;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default, which reports pages as unchanged, so notifyDataSetChanged does not
        // rebuild the two pages with a new filter.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so a
        // filter set after a page exists reaches only pages created later.
        switch (position) {
            case 0: {
                return EvFilterResultListFragment.Companion.newInstance("1", filterJson);
            }
            case 1: {
                return EvFilterResultListFragment.Companion.newInstance("2", filterJson);
            }
            default: {
                return EvFilterResultListFragment.Companion.newInstance("", "");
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
