/*
 * Pages of free-shipping categories. setData replaces the category list and refreshes the pager,
 * and each page is a FragmentFreeShipCommodity made for its category id with the adapter's price
 * range and the current session type.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dratetia.libraries.clwelfare.data.FreeShipResponse;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentFreeShipCommodity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per free-shipping category: its goods in the price range, in the chosen order.
 */
public class FreeShipAdapter extends FragmentStatePagerAdapter {

    private final String priceMin;
    private final String priceMax;
    /**
     * Filled by copying, so later changes to the caller's list do not reach the pager.
     */
    private final List<FreeShipResponse.FreeShipItem> items = new ArrayList<>();
    private int sessionType;

    public FreeShipAdapter(FragmentManager fm, String priceMin, String priceMax) {
        super(fm);
        this.priceMin = priceMin;
        this.priceMax = priceMax;
    }

    public void setData(List<FreeShipResponse.FreeShipItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** The order new pages start with. */
    public void setSessionType(int sessionType) {
        // Affects only the pages getItem creates afterwards, not pages already made.
        this.sessionType = sessionType;
    }

    @Override
    public Fragment getItem(int position) {
        // The price bounds are passed through unchanged, as strings.
        return FragmentFreeShipCommodity.newInstance(items.get(position).getId(), sessionType, priceMin, priceMax);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
