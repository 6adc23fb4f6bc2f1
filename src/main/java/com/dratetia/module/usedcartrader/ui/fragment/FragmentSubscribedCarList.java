/*
 * Configures the shared car-source list for subscribed-car updates: getType reports 5 and
 * getRepository returns a new UpdatedCarDataSource on each call, with no extra initData work.
 * onDestroyView clears the view cache after superclass teardown.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import com.dratetia.module.usedcartrader.callback.UsedCarDataSource;
import com.dratetia.module.usedcartrader.callback.UpdatedCarDataSource;

import java.util.HashMap;

public final class FragmentSubscribedCarList extends CarSourceListFragment {
	private final int type = 5;


	@Override
	protected int getType() {
		return type;
	}

	@Override
	public UsedCarDataSource getRepository() {
		return new UpdatedCarDataSource();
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
