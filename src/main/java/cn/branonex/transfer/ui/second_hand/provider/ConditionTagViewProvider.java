/*
 * Renders a ConditionTag row as a flow of ConditionTagView chips, one for each NormalRange in its
 * list. createViewHolder inflates the row and keeps the newest holder in a field. bindTags clears
 * the flow layout and adds one chip per range, sending each chip's click to tagClick. tagClick
 * passes the range to the listener given to the constructor and detaches the clicked chip, so it
 * disappears without a rebind. ConditionTag wraps the list, and its equality and hash follow that
 * list.
 */
package cn.branonex.transfer.ui.second_hand.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.NormalRange;
import cn.branonex.transfer.ui.second_hand.widget.ConditionTagView;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ConditionTagViewProvider extends ItemViewProvider {
	/**
	 * Holds only the most recently created ViewHolder. tagClick checks that a holder has been created.
	 */
	private ConditionTagViewProvider.ViewHolder holder;
	private Function1<? super NormalRange, Unit> onClickListener;

	public ConditionTagViewProvider(Function1<? super NormalRange, Unit> onclick) {
		super();
		Intrinsics.checkParameterIsNotNull(onclick, "onclick");
		this.onClickListener = onclick;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
		// Both casts throw ClassCastException if this provider is given another holder or item
		// type.
		bindTags((ConditionTagViewProvider.ViewHolder) holder, (ConditionTagViewProvider.ConditionTag) item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return (RecyclerView.ViewHolder) createViewHolder(inflater, parent);
	}

	protected ConditionTagViewProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// Inflated without attaching; the RecyclerView adds the row itself.
		View itemView = LayoutExtensionsKt.inflateView(parent, R.layout.row_condition_tag_used, false);
		this.holder = new ConditionTagViewProvider.ViewHolder(itemView);
		ConditionTagViewProvider.ViewHolder created = this.holder;
		// The field was assigned just above, so this check cannot throw here.
		if (this.holder == null) {
			Intrinsics.throwUninitializedPropertyAccessException("holder");
		}

		return created;
	}

	protected void bindTags(ConditionTagViewProvider.ViewHolder holder, ConditionTagViewProvider.ConditionTag c) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		Intrinsics.checkParameterIsNotNull(c, "c");
		List<NormalRange> tags = c.getTags();
		if (tags != null) {
			// Holders are recycled, so old chips are removed first. Without this, a reused row
			// would keep its previous item's chips and add the new ones after them.
			holder.getFlowLayout().removeAllViews();
			Iterator<NormalRange> iterator = tags.iterator();

			while (iterator.hasNext()) {
				final NormalRange tag = iterator.next();
				View itemView = holder.itemView;
				Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
				Context context = itemView.getContext();
				// A new chip is built for each range on every bind, using the row's context.
				ConditionTagView tagView = new ConditionTagView(context);
				tagView.bindTag(tag, (Function2) (new Function2<View, NormalRange, Unit>() {
					@Override
					public Unit invoke(View view, NormalRange range) {
						tagClick(view, range);
						return Unit.INSTANCE;
					}
				}));
				holder.getFlowLayout().addView((View) tagView);
			}
		}

	}

	// Notifies the listener and removes the clicked tag view
	private void tagClick(View view, NormalRange range) {
		ConditionTagViewProvider.ViewHolder currentHolder = this.holder;
		// Both this check and the one below fail only when no holder has been created yet.
		if (this.holder == null) {
			Intrinsics.throwUninitializedPropertyAccessException("holder");
		}

		if (currentHolder != null) {
			this.onClickListener.invoke(range);
			// Only the chip view is removed. The bound ConditionTag list still contains the range,
			// so a rebind with the same list shows it again unless the listener changes the data.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

	}

	public static final class ConditionTag {
		private List<NormalRange> tags;

		public final List<NormalRange> getTags() {
			return this.tags;
		}

		public ConditionTag(List<NormalRange> list) {
			Intrinsics.checkParameterIsNotNull(list, "list");
			this.tags = list;
		}

		@Override
		public String toString() {
			return "ConditionTag(list=" + this.tags + ")";
		}

		@Override
		public int hashCode() {
			// A null list hashes to 0. Otherwise the hash is the list's own hash.
			return this.tags != null ? this.tags.hashCode() : 0;
		}

		@Override
		public boolean equals(Object other) {
			// Two wrappers over equal lists, such as two lists holding the same ranges a and b,
			// are equal even when the wrapper objects differ.
			return this != other
					? (other instanceof ConditionTagViewProvider.ConditionTag ? Intrinsics.areEqual(this.tags, ((ConditionTagViewProvider.ConditionTag) other).tags) : false) : true;
		}
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder {
		private final FlowLayout flowLayout;

		public final FlowLayout getFlowLayout() {
			return this.flowLayout;
		}

		public ViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
			// Found once per holder in the row_condition_tag_used layout. bindTags fills it on
			// each bind.
			this.flowLayout = (FlowLayout) itemView.findViewById(R.id.fl_content);
		}
	}
}
