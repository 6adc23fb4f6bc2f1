/*
 * Draws one cell of a vehicle-category grid: an icon view above a text view, both checked views
 * that mirror the item's checked flag. bind fills the views from a ConditionItem and makes a tap
 * anywhere on the cell pass the item and both views to the caller's callback, which is left to
 * change the state. Items that have sub-lists get a different text colour list and a trailing
 * arrow drawable.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;

import com.dratetia.support.common.util.DensityUtils;

public final class RankItemView extends LinearLayout {
    private CheckedTextView carTextView;
    private CheckedTextView carDrawableView;

    public RankItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the returned view is this LinearLayout and the lookups search
        // its inflated children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_rank_item, this, true);
        carDrawableView = inflate.findViewById(R.id.ctv_img);
        carTextView = inflate.findViewById(R.id.ctv_text);
    }

    public final void bind(ConditionItem item, Function3<? super ConditionItem, ? super CheckedTextView, ? super CheckedTextView, Unit> onChecked) {
        carDrawableView.setChecked(item.isChecked());
        carTextView.setChecked(item.isChecked());
        carTextView.setText(item.getName());
        // This is the default colour list; items with sub-lists override it just below.
        carTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_selector_dark_blue));
        if (item.getLists() != null) {
            carTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_selector_dark_blue_checked));
            carTextView.setCompoundDrawablePadding(DensityUtils.dp2px(3f));
            carTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.bj_icon_condition_douwn), null);
        }
        // The icon is looked up by item name, and 0 leaves the left side without a drawable.
        carDrawableView.setCompoundDrawablesWithIntrinsicBounds(getCategoryIcon(item.getName()), 0, 0, 0);

        // The listener is replaced on every bind, so a reused cell always reports the item it was
        // bound to last.
        setOnClickListener(view -> onChecked.invoke(item, carDrawableView, carTextView));
    }

    /**
     * Maps the fixed category names to selector drawables. A null name or any name not listed
     * gives 0, which means no icon.
     */
    private int getCategoryIcon(String categoryName) {
        if (categoryName == null) return 0;
        switch (categoryName) {
            case "新能源":
                return R.drawable.bj_selector_filter_ev;
            case "豪华品牌":
                return R.drawable.bj_selector_filter_limousine;
            case "轿车":
                return R.drawable.bj_selector_filter_saloon;
            case "SUV":
                return R.drawable.bj_selector_filter_suv;
            case "MPV":
                return R.drawable.bj_selector_filter_mpv;
            case "皮卡":
                return R.drawable.bj_selector_filter_pickup;
            case "微面":
                return R.drawable.bj_selector_filter_minibus;
            case "跑车":
                return R.drawable.bj_selector_filter_sports;
            default:
                return 0;
        }
    }
}
