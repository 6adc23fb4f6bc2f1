/*
 * Supplies one RecyclerView row for picking a price range with a two-thumb slider.
 * onCreateViewHolder inflates the row and caches its price label and slider, and onBindViewHolder
 * attaches a listener to the slider. While a thumb moves, onChange rounds both ends to whole
 * numbers, shows a matching label and stores the bounds in minPrice and maxPrice, which all rows
 * bound by one provider share. On release, onRelease hands "left-right" to the constructor's
 * callback. The adapter must pass this provider's own ViewHolder and a RangeItem, or the casts
 * throw ClassCastException.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.widget.BjRangeSelectWidget;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 电车页 价格区间选择
 */
public final class EvRangeSelectViewProvider extends ItemViewProvider {

    /**
     * Receives the rounded range as text, for example "10-40", each time a thumb is released.
     */
    private final Function1<? super String, Unit> onRange;
    /**
     * Rounded lower bound from the last onChange; null when the slider spans 0 to 100 or sits at
     * zero.
     */
    private String minPrice;
    private String maxPrice;

    /**
     * Intrinsics throws if onRange is null, so the callback is invoked later without a check.
     */
    public EvRangeSelectViewProvider(Function1<? super String, Unit> onRange) {
        Intrinsics.checkParameterIsNotNull(onRange, "onRange");
        this.onRange = onRange;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        bindItem((ViewHolder) holder, (RangeItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateViewHolder(inflater, group);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Uses the parent for layout params but attachToRoot false, since RecyclerView attaches
        // the row itself; the passed inflater is only null-checked.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_ev_range_view, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ViewHolder(view);

    }

    /**
     * Sets a fresh listener on every bind, replacing the one from an earlier bind of a recycled
     * holder; RangeItem carries no data, so nothing from it is shown.
     */
    protected void bindItem(final ViewHolder infoHolder, RangeItem it) {
        Intrinsics.checkParameterIsNotNull(infoHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(it, "it");
        infoHolder.getRangeWidget().setOnRangeListener(new BjRangeSelectWidget.RangeListener() {
            @Override
            public void onPress() {
            }

            @Override
            public void onRelease(float leftVal, float rightVal) {
                // %.0f rounds half up to a whole number, so 12.6 and 40.2 become "13" and "40" and
                // the callback gets "13-40".
                String left = String.format("%.0f", leftVal);
                String right = String.format("%.0f", rightVal);
                onRange.invoke(left + "-" + right);
            }

            @Override
            public void onChange(float leftVal, float rightVal) {
                String left = String.format("%.0f", leftVal);
                String right = String.format("%.0f", rightVal);
                // Branches are tried in order on the rounded strings; 0 to 100 counts as no limit,
                // so both bounds clear and the label empties.
                if (Intrinsics.areEqual((Object) right, (Object) "100") && Intrinsics.areEqual((Object) left, (Object) "0")) {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText("");
                    minPrice = null;
                    maxPrice = null;
                } else if (Intrinsics.areEqual((Object) right, (Object) "0") && Intrinsics.areEqual((Object) left, (Object) "0")) {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText("");
                    minPrice = null;
                    maxPrice = null;
                } else if (Intrinsics.areEqual((Object) right, (Object) left)) {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText(left + "万");
                    minPrice = left;
                    maxPrice = left;
                } else if (Intrinsics.areEqual((Object) right, (Object) "100") && !Intrinsics.areEqual((Object) left, (Object) "0")) {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText(left + "万以上");
                    minPrice = left;
                    maxPrice = null;
                } else if (Intrinsics.areEqual((Object) left, (Object) "0") && !Intrinsics.areEqual((Object) right, (Object) "100")) {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText(right + "万以下");
                    minPrice = left;
                    maxPrice = right;
                } else {
                    TextView view = infoHolder.getPriceView();
                    Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.tvPrice");
                    view.setText(left + "-" + right + "万");
                    minPrice = left;
                    maxPrice = right;
                }
            }
        });
    }

    /**
     * Holds nothing; only its type matters, for the cast in onBindViewHolder.
     */
    public final static class RangeItem {
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView priceView;
        private final BjRangeSelectWidget rangeWidget;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            priceView = itemView.findViewById(R.id.tv_price);
            rangeWidget = itemView.findViewById(R.id.rs_range);
        }

        public final TextView getPriceView() {
            return priceView;
        }

        public final BjRangeSelectWidget getRangeWidget() {
            return rangeWidget;
        }
    }
}
