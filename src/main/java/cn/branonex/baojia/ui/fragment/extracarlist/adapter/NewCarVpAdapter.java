/*
 * Pager adapter whose pages come from the tab list fetched by NewCarIntoMarketActivity. It makes
 * one NewCarIntoMarketListFragment per tab, built from the tab's value, and titles each page with
 * the tab's title. Because it is a state adapter, pages out of view can be destroyed and rebuilt
 * from their saved state.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.branonex.baojia.model.MarketTab;
import cn.branonex.baojia.ui.fragment.extracarlist.NewCarIntoMarketListFragment;

import java.util.List;

public final class NewCarVpAdapter extends FragmentStatePagerAdapter{

    /**
     * Null until setMarketList runs; the caller's list object itself is kept, not a copy.
     */
    private List<MarketTab> marketList;

    public NewCarVpAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void setMarketList(List<MarketTab> listData) {
        marketList = listData;
        // Notifying makes the pager and the linked TabLayout reread getCount and the titles; with
        // a null list the count is 0.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every existing page as unchanged, so a new list does not replace
        // fragments already made for earlier positions.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return marketList != null ? marketList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // A missing list or a null title gives an empty title instead of null.
        MarketTab ud = marketList != null ? marketList.get(position): null;
        if (ud != null) {
            String tabTitle = ud.getTitle();
            if (tabTitle != null) {
                title = tabTitle;
            }
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        String tabValue;
        MarketTab ud = marketList != null ? marketList.get(position): null;
        if (ud != null) {
            tabValue = ud.getValue();
            if (tabValue != null) {
                return NewCarIntoMarketListFragment.Companion.newInstance(tabValue);
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
