/*
 * Renders each JsonGroupCarYear as a header row showing the year, with an arrow on the right that
 * points up when isShowAll() is true and down otherwise. A tap on the row hands the group to the
 * click listener given at construction. onCreateViewHolder inflates row_year_list_header and
 * caches its header TextView, and onBindViewHolder sets the text, the arrow and the listener for
 * each group.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonGroupCarYear;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 描述：选择年份
 */
public final class YearItemViewProvider extends ItemViewProvider<JsonGroupCarYear, YearItemViewProvider.ViewHolder> {

    private final Function1<JsonGroupCarYear, Unit> clickListener;

    /**
     * The cast is a narrowing cast so the listener can be invoked with a JsonGroupCarYear; a
     * listener of any supertype also accepts it.
     */
    public YearItemViewProvider(Function1<? super JsonGroupCarYear, Unit> clickListener) {
        // Narrowing cast so the listener can be called with a JsonGroupCarYear; any listener of a
        // supertype also accepts it.
        this.clickListener = (Function1<JsonGroupCarYear, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_year_list_header, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final JsonGroupCarYear c) {
        holder.getHeaderView().setText(c.getYear());
        // Both branches set the right-hand drawable, so a recycled header never keeps the arrow of
        // an earlier group; a 0 leaves the left, top and bottom slots empty.
        if (c.isShowAll()) {
            holder.getHeaderView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_icon_arrow_up_wrapper, 0);
        } else {
            holder.getHeaderView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_icon_arrow_down_wrapper, 0);
        }

        // The listener is replaced on each bind so the tap reports the group bound now; the arrow
        // changes only when the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.invoke(c);
            }
        });
    }

    /**
     * Holds the one header TextView, found by the id header in the row layout.
     */
    public final static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerView;

        public final TextView getHeaderView() {
            return this.headerView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.headerView = (TextView) itemView.findViewById(R.id.header);
        }
    }
}
