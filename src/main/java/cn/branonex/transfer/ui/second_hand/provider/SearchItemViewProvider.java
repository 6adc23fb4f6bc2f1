/*
 * Shows each CarTypeItem as a text row with its name and reports taps to the listener given to the
 * constructor. createViewHolder inflates the row_condition_price layout, and the holder looks up
 * its TextView once. bindItem sets the text and installs a fresh click listener on every bind, so
 * a recycled row always reports the item it currently shows.
 */
package cn.branonex.transfer.ui.second_hand.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.CarTypeItem;
import cn.branonex.transfer.util.LayoutKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SearchItemViewProvider extends ItemViewProvider {
	private final Function1<CarTypeItem, Unit> clickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
		// Both casts throw ClassCastException when given another holder or item type.
		bindItem((SearchItemViewProvider.ViewHolder) holder, (CarTypeItem) item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return (RecyclerView.ViewHolder) createViewHolder(inflater, parent);
	}

	protected SearchItemViewProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// Inflated without attaching; the RecyclerView attaches the row itself.
		View itemView = LayoutKt.inflate(parent, R.layout.row_condition_price, false);
		return new SearchItemViewProvider.ViewHolder(itemView);
	}

	protected void bindItem(SearchItemViewProvider.ViewHolder holder, final CarTypeItem c) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		Intrinsics.checkParameterIsNotNull(c, "c");
		TextView textView = holder.getTextView();
		// Throws if the layout has no tv_text view, since the holder stores null then.
		Intrinsics.checkExpressionValueIsNotNull(textView, "holder.text");
		textView.setText((CharSequence) c.getName());
		// setOnClickListener replaces the listener from an earlier bind, and the new one captures
		// this bind's item. A reused row therefore never reports a stale item.
		holder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				SearchItemViewProvider.this.clickListener.invoke(c);
			}
		}));
	}

	@SuppressWarnings("unchecked")
	public SearchItemViewProvider(Function1<? super CarTypeItem, Unit> clickListener) {
		super();
		Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
		// The cast is unchecked. A function that accepts any supertype of CarTypeItem can be
		// invoked with a CarTypeItem, and that is the only argument this class passes.
		this.clickListener = (Function1<CarTypeItem, Unit>) clickListener;
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView textView;

		public final TextView getTextView() {
			return this.textView;
		}

		public ViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
			// Looked up once when the holder is created, not on each bind.
			this.textView = (TextView) itemView.findViewById(R.id.tv_text);
		}
	}
}
