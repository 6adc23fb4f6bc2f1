/*
 * Binds a row of popular brands. The whole list of HotBrand items is wrapped in one HotCarData and
 * handed to a SelectHotCarSeriesWidget, which lays the brands out and reports taps by position.
 * The tap handler turns that position back into a brand by indexing the same list, then passes the
 * brand to the callback supplied at construction. The widget receives the same list object that is
 * used for the lookup, so positions line up as long as the widget reports indices into the list it
 * was given.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.HotBrand;
import cn.branonex.baojia.ui.subsidy.widget.SelectHotCarSeriesWidget;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

public final class CarHotBrandItemViewProvider extends ItemViewProvider {
    public CarHotBrandItemViewProvider(Function1<? super HotBrand, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<HotBrand, Unit>) clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The adapter must supply HotCarData items for this provider; any other item type fails
        // the cast.
        bindItem((ViewHolder) holder, (HotCarData) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createItemView(inflater, group);
    }

    protected ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_hot_brand_item, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(final CarHotBrandItemViewProvider.ViewHolder holder, final CarHotBrandItemViewProvider.HotCarData c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        holder.getWidget().setBrandLayout(c.getHots());
        // The listener is set again on every bind, so a recycled holder looks up positions in the
        // current row's list rather than an earlier one.
        holder.getWidget().setOnClickItemListener((SelectHotCarSeriesWidget.OnClickItemListener)(new SelectHotCarSeriesWidget.OnClickItemListener() {
            @Override
            public final void onItemClick(int position) {
                // get throws IndexOutOfBoundsException if the reported position is negative or not
                // below the list size.
                CarHotBrandItemViewProvider.getClickListener(CarHotBrandItemViewProvider.this).invoke(c.getHots().get(position));
            }
        }));
    }


    private final Function1<HotBrand, Unit> clickListener;

    public static final Function1 getClickListener(CarHotBrandItemViewProvider provider) {
        return provider.clickListener;
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final SelectHotCarSeriesWidget widget;

        public final SelectHotCarSeriesWidget getWidget() {
            return this.widget;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.widget = (SelectHotCarSeriesWidget)itemView.findViewById(R.id.ht_view);
        }
    }


    /**
     * Value holder that lets a whole brand list occupy one slot in the multi-type list; the
     * constructor rejects a null list.
     */
    public static final class HotCarData {
        private List<HotBrand> hots;

        public final List<HotBrand> getHots() {
            return this.hots;
        }

        public HotCarData(List<HotBrand> carHotDatumTypeHots) {
            Intrinsics.checkParameterIsNotNull(carHotDatumTypeHots, "carHotDatumTypeHots");
            this.hots = carHotDatumTypeHots;
        }

        /**
         * Two HotCarData objects are equal when they are the same instance, or when their lists
         * are equal element by element as List.equals defines.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof HotCarData) {
                    HotCarData other = (HotCarData) o;
                    if (Intrinsics.areEqual(this.hots, other.hots)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<HotBrand> list = this.hots;
            return list != null ? list.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "HotCarData(carHotDatumTypeHots=" + this.hots + ")";
        }
    }
}
