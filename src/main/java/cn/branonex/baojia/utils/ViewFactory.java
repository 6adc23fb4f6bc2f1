/*
 * Builds small views in code for a filter panel: chip and text-button TextViews that share one
 * color state list, one-pixel dividers, and a helper that marks exactly one TextView child as
 * selected. Both TextView builders return null instead of a view when the context is null.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.util.DimensionUtils;

public class ViewFactory {

    /**
     * 筛选条件视图，筛选项
     */
    public static TextView createFilterChip(Context context, String text, View.OnClickListener inListener) {
        if (context == null) {
            return null;
        }
        TextView tvFilterData = new TextView(context);
        tvFilterData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvFilterData.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_selector_333333_blue));
        // Only the chip gets the condition background; the text button keeps the default TextView
        // background.
        tvFilterData.setBackgroundResource(R.drawable.bj_selector_condition_tv);
        tvFilterData.setText(text);
        // Padding is given in dp and converted to pixels, so the 14dp spacing scales with screen
        // density and is the same on all four sides.
        int dp14 = DimensionUtils.dpToPixels(14);
        tvFilterData.setPadding(dp14, dp14, dp14, dp14);
        tvFilterData.setOnClickListener(inListener);
        return tvFilterData;
    }

    /**
     * 文字按钮
     */
    public static TextView createTextButton(Context context, String text, View.OnClickListener inListener) {
        if (context == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_selector_333333_blue));
        view.setText(text);
        // The text button uses larger text (16sp) but tighter padding (10dp) than the chip.
        int dp = DimensionUtils.dpToPixels(10);
        view.setPadding(dp, dp, dp, dp);
        view.setOnClickListener(inListener);
        return view;
    }

    /**
     * 只选中第 idx 个 TextView 子视图（只计 TextView）
     */
    public static void setSelectedChild(ViewGroup viewGroup, int idx) {
        if (viewGroup != null) {
            int childIndex = 0;
            // Example: for children [TextView, View, TextView] and idx 1, the View is skipped and
            // not counted, so the TextView at child position 2 is selected and the first one is
            // cleared.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof TextView) {
                    // childIndex counts only TextViews, and other children are left untouched. A
                    // negative idx, or one past the last TextView, leaves every TextView
                    // unselected.
                    childAt.setSelected(childIndex++ == idx);
                }
            }
        }
    }

    /**
     * 创建分割线
     */
    public static View createDivider(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.color.bj_condition_divider);
        // The height is 1 pixel, not 1 dp, so the line stays hairline on every
        // density.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(p);
        return view;
    }
}
