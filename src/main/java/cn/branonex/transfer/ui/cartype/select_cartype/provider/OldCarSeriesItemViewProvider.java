/*
 * Renders JsonCarSeriesData as text-only rows from row_car_series_old: the alias name at 15sp,
 * with no price or picture, and a tap passes the bound item to the click listener given at
 * construction. onCreateViewHolder inflates the row and wraps it in a ViewHolder that holds the
 * name TextView. onBindViewHolder sets the text and replaces the click listener for each item.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 描述：选择车系
 */
public final class OldCarSeriesItemViewProvider extends ItemViewProvider<JsonCarSeriesData, OldCarSeriesItemViewProvider.ViewHolder> {
    private final Function1<JsonCarSeriesData, Unit> clickListener;

    public OldCarSeriesItemViewProvider(Function1<? super JsonCarSeriesData, Unit> clickListener) {
        // The cast is a narrowing cast so the listener can be called with a JsonCarSeriesData; a
        // listener that accepts any supertype also accepts it.
        this.clickListener = (Function1<JsonCarSeriesData, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_car_series_old, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final JsonCarSeriesData c) {
        holder.getNameView().setText(c.getAliasName());
        // The size is set in scaled pixels on every bind, matching the name size in the new-style
        // series row.
        holder.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // The listener is reset per bind so a recycled row passes on the series bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.invoke(c);
            }
        });
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public final TextView getNameView() {
            return this.nameView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.car_name);
        }
    }
}
