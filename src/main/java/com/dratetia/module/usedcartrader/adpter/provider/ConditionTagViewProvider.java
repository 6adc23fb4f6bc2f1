/*
 * Shows a row of removable condition tags: each NormalRange in a ConditionTag becomes a
 * ConditionTagView placed in a flow layout. Tapping a tag reports its range to the callback and
 * then removes that tag from the row. The provider creates holders, fills them on bind, and routes
 * every tag click through tagClick. ConditionTag is a value wrapper whose equality and hash follow
 * its list, so two wrappers with equal lists compare equal.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.views.ConditionTagView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ConditionTagViewProvider extends ItemViewProvider {

    /**
     * Only the most recently created holder is kept; a tag click acts on the tag's own layout.
     */
    private ViewHolder holder;

    private Function1<? super NormalRange, Unit> tagClickListener;

    public ConditionTagViewProvider(Function1<? super NormalRange, Unit> onclick) {
        this.tagClickListener = onclick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Items bound here must be ConditionTag and holders must be this provider's ViewHolder, or
        // the casts throw.
        bindViewHolder((ViewHolder) holder, (ConditionTag) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_condition_tag_used, false, 2, null);
        holder = new ViewHolder(view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, ConditionTag c) {
        List<NormalRange> list = c.getList();
        // Clearing first is needed because holders are reused: without it, tags from the
        // previously bound ConditionTag would stay and the new ones would be appended after them.
        holder.getFlowLayout().removeAllViews();
        for (NormalRange range : list) {
            // Each tag view is built from the same context as the row that hosts it.
            Context context = holder.itemView.getContext();
            ConditionTagView tagView = new ConditionTagView(context);
            tagView.bind(range, new Function2<View, NormalRange, Unit>() {
                @Override
                public Unit invoke(View view, NormalRange clicked) {
                    tagClick(view, clicked);
                    return Unit.INSTANCE;
                }
            });
            holder.getFlowLayout().addView(tagView);
        }
    }

    /**
     * The listener is told first, while the view is still attached; the view is then detached from
     * its ViewGroup parent, which for a bound tag is the holder's flow layout. This method leaves
     * the ConditionTag list untouched, so a later rebind from the same list shows the tag again
     * unless the listener changes that list.
     */
    private final void tagClick(View view, NormalRange range) {
        tagClickListener.invoke(range);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final FlowLayout flowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.flowLayout = itemView.findViewById(R.id.fl_content);
        }

        public final FlowLayout getFlowLayout() {
            return this.flowLayout;
        }
    }

    public static final class ConditionTag {
        private List<NormalRange> list;

        public ConditionTag(List<NormalRange> list) {
            this.list = list;
        }

        public final List<NormalRange> getList() {
            return this.list;
        }

        public String toString() {
            return "ConditionTag(list=" + this.list + ")";
        }

        public int hashCode() {
            List<NormalRange> list = this.list;
            // A null list hashes to 0, which agrees with equals, since Intrinsics.areEqual treats
            // two null lists as equal.
            return list != null ? list.hashCode() : 0;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ConditionTag) {
                    ConditionTag condition = (ConditionTag) o;
                    if (Intrinsics.areEqual(this.list, condition.list)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

}
