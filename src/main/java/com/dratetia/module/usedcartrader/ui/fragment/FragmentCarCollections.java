/*
 * Configures the shared car-source list for collected cars: getType reports 4 and getRepository
 * returns a new CollectedCarDataSource on each call, with no extra initData work. onDestroyView
 * clears the view cache after the superclass has torn the view down.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import com.dratetia.module.usedcartrader.callback.UsedCarDataSource;
import com.dratetia.module.usedcartrader.callback.CollectedCarDataSource;

import java.util.HashMap;

public final class FragmentCarCollections extends CarSourceListFragment {
    private final int type = 4;


    @Override
    protected int getType() {
        return type;
    }

    @Override
    public UsedCarDataSource getRepository() {
        return new CollectedCarDataSource();
    }

    @Override
    public void initData() {

    }
  private HashMap cachedViews;

  @Override
  public void clearViewCache() {
    if (cachedViews != null) {
      cachedViews.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }
}
