/*
 * Shows a paged brand list for one brand id and city, loaded from BrandListViewModel. loadData
 * gets the view model, starts a refresh and observes getBrands. onRefresh and onLoadMore call the
 * view model and set replaceMode, which decides whether the next delivered page replaces or
 * extends the adapter items. Each emission maps its status to list UI calls and, in replace mode,
 * also sets the host activity's title.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.adpter.BrandListAdapter;
import com.dratetia.module.usedcartrader.model.ListLoadBaseBean;
import com.dratetia.module.usedcartrader.state.ListState;
import com.dratetia.module.usedcartrader.ui.activity.BrandListActivity;
import com.dratetia.module.usedcartrader.viewmodel.BrandListViewModel;
import com.dratetia.support.cllistfragment.ListFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentBrandList extends ListFragment<BrandListAdapter> {
	// true: loaded items replace the list; false: they are appended
	private boolean replaceMode = true;
	private String  brandId;
	private String  city;

	private BrandListViewModel viewModel;
	private BrandListActivity  activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BrandListActivity) {
			this.activity = (BrandListActivity) context;
		}
	}

	@Override
	public BrandListAdapter getAdapter() {
		return new BrandListAdapter();
	}

	@Override
	public void onLoadMore() {
		viewModel.search(brandId, city);
		replaceMode = false;
	}


	@Override
	public void onRefresh() {
		viewModel.reset(brandId, city);
		replaceMode = true;
	}

	@Override
	public void loadData(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// With no arguments, or no such key, brandId is the empty string rather than null.
		brandId = arguments != null ? arguments.getString("brand_id", "") : "";
		city = com.dratetia.module.usedcartrader.utils.CityLocator.getCity(activity);

		viewModel = ViewModelProviders.of(this).get(BrandListViewModel.class);
		// Runs before observing, so the first page arrives with replaceMode true and replaces the
		// adapter contents.
		onRefresh();

		viewModel.getBrands().observe(this, new Observer<ListLoadBaseBean<MultiTypeItems>>() {
			@Override
			public void onChanged(ListLoadBaseBean<MultiTypeItems> resource) {
				handleResource(resource);
			}

			private void handleResource(ListLoadBaseBean<MultiTypeItems> resource) {
				// Every emission, a null one included, ends the pull-to-refresh and hides tips
				// before its status is examined.
				refreshComplete();
				hideTips();

				if (replaceMode) {
					BrandListActivity brandActivity = activity;
					if (brandActivity != null) {
						// In replace mode, a null resource or a null title sets the title to the
						// empty string.
						String title = resource != null ? resource.getTitle() : null;
						brandActivity.setTitle(title != null ? title : "");
					}
				}
				if (resource == null) return;

				// Exhausted and Searching only show the loading indicator; only Initial and
				// Refreshing pass data on to updateItems.
				if (Intrinsics.areEqual(resource.getStatus(), ListState.Exhausted.INSTANCE)) {
					showLoading();
				} else if (Intrinsics.areEqual(resource.getStatus(), ListState.Initial.INSTANCE)) {
					hideTips();
					completeLoadMore();
					updateItems(resource.getData());
				} else if (Intrinsics.areEqual(resource.getStatus(), ListState.Refreshing.INSTANCE)) {
					showNoMoreData();
					updateItems(resource.getData());
				} else if (resource.getStatus() instanceof ListState.Searching) {
					showLoading();
				}
			}
		});
	}

	/**
	 * Example: after onLoadMore, replaceMode is false and a page goes to addItems; after onRefresh
	 * the same page goes to setItems. A null list changes nothing.
	 */
	private void updateItems(MultiTypeItems list) {
		if (list == null) return;

		if (replaceMode) {
			setItems(list);
		} else {
			addItems(list);
		}
	}
	private HashMap cachedViews;

	public void clearCache() {
		if (cachedViews != null) {
			cachedViews.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearCache();
	}
}
