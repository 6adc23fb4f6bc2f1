/*
 * Shows a paged list of cars for the user's city, loaded from NewsCarViewModel. init resolves the
 * city, starts a refresh and observes getNewsCars. refresh and loadMore both query by city and set
 * replaceMode, which decides whether a delivered page replaces or extends the adapter items. Each
 * emission first stops refreshing and dismisses loading, then maps its status to list UI calls.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.module.usedcartrader.adpter.NewsCarAdapter;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.status.ListState;
import com.dratetia.module.usedcartrader.ui.activity.BrandListActivity;
import com.dratetia.module.usedcartrader.viewmodel.NewsCarViewModel;
import com.dratetia.support.cllistfragment.ListFragment;
import com.dratetia.support.location.CityPrefs;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class FragmentNewsCar extends ListFragment<NewsCarAdapter> {
	// true: loaded items replace the list; false: they are appended
	private boolean replaceMode = true;
	private String  brandId;
	private String  city;

	private NewsCarViewModel viewModel;
	private BrandListActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BrandListActivity) {
			this.activity = (BrandListActivity) context;
		}
	}

	@Override
	public NewsCarAdapter getAdapter() {
		return new NewsCarAdapter();
	}

	@Override
	public void loadMore() {
		viewModel.selectCity(city);
		replaceMode = false;
	}

	@Override
	public void refresh() {
		viewModel.selectCityFresh(city);
		replaceMode = true;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		brandId = arguments != null ? arguments.getString("brand_id", "") : "";
		// When CityPrefs gives no city, a fixed default city is used, so refresh and loadMore
		// never pass a null city.
		city = CityPrefs.getCity(getContext());
		city = city != null ? city : "上海市";

		viewModel = ViewModelProviders.of(this).get(NewsCarViewModel.class);
		// Runs before observing, so the first page arrives with replaceMode true and replaces the
		// list.
		refresh();

		viewModel.getNewsCars().observe(this, new Observer<Resource<ItemList>>() {
			@Override
			public void onChanged(Resource<ItemList> list) {
				handleResource(list);
			}

			private void handleResource(Resource<ItemList> resource) {
				stopRefreshing();
				dismissLoading();

				if (resource == null)
					return;

				// Exhausted and Searching only show loading. Initial shows content and resets
				// load-more, Error2 shows the no-more footer, and only these two pass data on.
				if (Intrinsics.areEqual(resource.getStatus(), ListState.Exhausted.INSTANCE)) {
					showLoading();
				} else if (Intrinsics.areEqual(resource.getStatus(), ListState.Initial.INSTANCE)) {
					showContent();
					resetLoadMore();
					updateItems(resource.getData());
				} else if (Intrinsics.areEqual(resource.getStatus(), ListState.Error2.INSTANCE)) {
					showNoMore();
					updateItems(resource.getData());
				} else if (resource.getStatus() instanceof ListState.Searching) {
					showLoading();
				}
			}
		});
	}

	private void updateItems(ItemList list) {
		// A null list is skipped; otherwise replaceMode picks setItems or addItems.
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
