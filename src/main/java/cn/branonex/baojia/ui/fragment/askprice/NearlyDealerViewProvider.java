/*
 * Renders a static title row for the dealer list. createHolder inflates a fixed layout, and
 * because the row needs no per-item data, bindTitle is left empty and TitleItem has no fields.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class NearlyDealerViewProvider extends ItemViewProvider {

    public static final class TitleItem {
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast throws ClassCastException if any item other than a TitleItem reaches this
        // provider.
        bindTitle((ViewHolder) holder, (TitleItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Every title row gets its own freshly inflated copy of the layout.
        return new ViewHolder(ViewUtils.inflate$default(parent, R.layout.bj_row_dealer_title, false, 2, null));
    }

    protected void bindTitle(ViewHolder holder, TitleItem it) {
    }
}
