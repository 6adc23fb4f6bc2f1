/*
 * Shows a fixed footer row from the row_car_foot_no_data layout for each FootNoDataItem. The item
 * has no fields and the bind step sets nothing, so everything on screen comes from the layout.
 */
package cn.branonex.transfer.ui.second_hand.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.jvm.internal.Intrinsics;

public final class FootNoDataProvider extends ItemViewProvider {
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
		// Casts fail with ClassCastException if another holder or item type is routed here.
		bindItem((FootNoDataProvider.ViewHolder) holder, (FootNoDataProvider.FootNoDataItem) item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return (RecyclerView.ViewHolder) createViewHolder(inflater, parent);
	}

	protected FootNoDataProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// Inflated without attaching to the parent.
		View itemView = LayoutExtensionsKt.inflateView(parent, R.layout.row_car_foot_no_data, false);
		return new FootNoDataProvider.ViewHolder(itemView);
	}

	/**
	 * There is no data to copy into the row; only the null checks run.
	 */
	protected void bindItem(FootNoDataProvider.ViewHolder holder, FootNoDataProvider.FootNoDataItem c) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		Intrinsics.checkParameterIsNotNull(c, "c");
	}

	/**
	 * Has no fields and does not override equals, so two instances are equal only when they are
	 * the same object.
	 */
	public static final class FootNoDataItem {
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
		}
	}
}
