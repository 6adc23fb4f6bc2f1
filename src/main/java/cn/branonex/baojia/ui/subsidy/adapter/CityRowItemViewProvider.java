/*
 * Renders a plain city row whose root view, inflated from bj_row_city_list_item, is expected to be
 * a TextView. Binding writes the city name into that root and sets a click listener that passes
 * the CityModel to the constructor's function. If the root is not a TextView, binding leaves it
 * untouched and sets no listener, so the row shows no name and does not react to taps.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.CityModel;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CityRowItemViewProvider extends ItemViewProvider<CityModel, CityRowItemViewProvider.ViewHolder> {
    /**
     * Receives the bound city when its row is tapped.
     */
    private final Function1<CityModel, Unit> clickListener;

    public CityRowItemViewProvider(Function1<? super CityModel, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<CityModel, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull((Object) parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_city_list_item, false, 2, (Object) null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final CityModel item) {
        Intrinsics.checkParameterIsNotNull((Object) holder, "holder");
        Intrinsics.checkParameterIsNotNull((Object) item, "c");
        // The root is type-checked here instead of being read from a holder field, because the
        // holder stores no child views.
        View view = holder.itemView;
        if (!(view instanceof TextView)) {
            view = null;
        }
        final TextView textView = (TextView) view;
        if (textView != null) {
            textView.setText(item.getCityName());
        }
        if (textView != null) {
            // Replaced on each bind so the tap reports the city now shown, not one from an earlier
            // use of the holder.
            textView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    clickListener.invoke(item);
                }
            });
        }
    }

    /**
     * Holds no view references; the root itemView itself is the text view.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull((Object) itemView, "itemView");
        }
    }
}
