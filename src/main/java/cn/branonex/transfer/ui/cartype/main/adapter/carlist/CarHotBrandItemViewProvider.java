/*
 * Renders a list of popular car brands as a single row of a multitype RecyclerView list. The whole
 * list travels as one HotCarData item. onBindViewHolder casts it and passes the list to the
 * SelectHotCarSeriesWidget found in the inflated row_hot_brand_item layout. When the widget
 * reports a tapped position, that index is looked up in the same list, and the brand found there
 * goes to the constructor's click callback.
 */
package cn.branonex.transfer.ui.cartype.main.adapter.carlist;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.ui.cartype.main.SelectHotCarSeriesWidget;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

/**
功能描述：热门汽车品牌
*/
public final class CarHotBrandItemViewProvider extends ItemViewProvider {
    /**
     * Receives the brand picked in the widget; it is shared by every row this provider binds.
     */
    final private Function1<JsonCarBrandData, Unit> clickListener;

    /**
     * This provider expects HotCarData items rather than single brands; a JsonCarBrandData routed
     * here fails the cast.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bind((ViewHolder) holder, (HotCarData) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public CarHotBrandItemViewProvider(Function1<? super JsonCarBrandData, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1) clickListener;
    }


    protected CarHotBrandItemViewProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // mask 2: attachToRoot falls back to its default value
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_hot_brand_item, false);
        return new CarHotBrandItemViewProvider.ViewHolder(view);
    }

    /**
     * The listener is replaced on each bind and captures that bind's HotCarData, so taps resolve
     * against the list currently shown in this holder.
     */
    protected void bind(CarHotBrandItemViewProvider.ViewHolder holder, final CarHotBrandItemViewProvider.HotCarData hotCarData) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(hotCarData, "c");
        holder.getSelectWidget().setBrandLayout(hotCarData.getCarHotData());
        holder.getSelectWidget().setOnClickItemListener((SelectHotCarSeriesWidget.OnClickItemListener)(new SelectHotCarSeriesWidget.OnClickItemListener() {
            @Override
            public final void onItemClick(int postion) {
                // The position indexes the list given to setBrandLayout above, so it must lie
                // inside that list. With three brands, position 2 returns the third brand and
                // position 3 would throw IndexOutOfBoundsException.
                CarHotBrandItemViewProvider.this.clickListener.invoke(hotCarData.getCarHotData().get(postion));
            }
        }));
    }

    /**
     * Wraps the hot-brand list so the multitype adapter can route it to this provider as one item;
     * the constructor rejects a null list.
     */
    public static final class HotCarData {
        private List<JsonCarBrandData> carHotData;

        public final List<JsonCarBrandData> getCarHotData() {
            return carHotData;
        }

        public HotCarData(List<JsonCarBrandData> carHotData) {
            Intrinsics.checkParameterIsNotNull(carHotData, "carHotData");
            this.carHotData = carHotData;
        }

        /**
         * Equal when the other object is the same instance, or another HotCarData whose list is
         * equal element by element, so two wrappers around equal lists compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof HotCarData) {
                    HotCarData other = (HotCarData)o;
                    if (Intrinsics.areEqual(this.carHotData, other.carHotData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Derived from the list alone, which keeps it consistent with equals; a null list gives 0.
         */
        @Override
        public int hashCode() {
            List<JsonCarBrandData> list = carHotData;
            return list != null ? list.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "HotCarData(carHotData=" + carHotData + ")";
        }
    }

    public static final class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        private final SelectHotCarSeriesWidget selectWidget;

        public final SelectHotCarSeriesWidget getSelectWidget() {
            return selectWidget;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.selectWidget = (SelectHotCarSeriesWidget) itemView.findViewById(R.id.ht_view);
        }
    }
}
