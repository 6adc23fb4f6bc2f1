/*
 * Each holder inflates the brand item layout and caches its name TextView once. Binding then only
 * sets that text from the brand.
 */
package cn.branonex.baojia.ui.fragment.vr.provider;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.VrBrandModel;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * Shows one brand's name in the horizontal brand strip. Items registered for VrBrandModel must be
 * VrBrandModel, or the cast on bind fails.
 */
public final class SelectBrandItemViewProvider extends ItemViewProvider {

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once at construction so binds don't repeat findViewById.
         */
        private final TextView nameView;

        public final TextView getNameView() {
            return this.nameView;
        }

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            this.nameView = (TextView)view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The holder must come from onCreateViewHolder here, or the cast to ViewHolder fails.
        bindItem((ViewHolder)holder, (VrBrandModel)item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateHolder(inflater, group);
    }

    protected ViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Inflates with the parent's context and attachToRoot false, so the parent supplies layout
        // params but the RecyclerView attaches the view. The inflater argument is only
        // null-checked.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bj_item_vr_brand_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return new ViewHolder(inflate);
    }

    protected void bindItem(ViewHolder viewHolder, final VrBrandModel brandItem) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(brandItem, "it");
        TextView nameView = viewHolder.getNameView();
        Intrinsics.checkExpressionValueIsNotNull(nameView, "infoHolder.nameView");
        nameView.setText(brandItem.getName());
    }
}
