/*
 * Builds the small text views and dividers used in condition lists, and keeps one TextView in a
 * group selected; the selected state drives the selector colors and backgrounds these views get.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.common.util.DensityUtils;

public class ViewHelper {

    public static TextView createConditionView(Context context, String text, View.OnClickListener listener) {
        // A null context yields null instead of a view, so callers must check before adding it.
        if (context == null) {
            return null;
        }

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A color state list, so the text color follows the view's state, such as the selection
        // set by setSelectedIndex.
        tv.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_selector_333333_blue));
        tv.setBackgroundResource(R.drawable.bj_selector_condition_tv);
        tv.setText(text);

        int padding = DensityUtils.dp2px(14);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);

        return tv;
    }

    public static TextView createTextButton(Context context, String text, View.OnClickListener listener) {
        if (context == null) {
            return null;
        }

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_selector_333333_blue));
        tv.setText(text);

        int padding = DensityUtils.dp2px(10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);

        return tv;
    }

    public static void setSelectedIndex(ViewGroup parent, int index) {
        if (parent == null) {
            return;
        }

        // count numbers only TextView children, so dividers and other views are skipped. With
        // children [TextView, divider, TextView], index 1 selects the child at position 2, and an
        // out-of-range index deselects all.
        for (int i = 0, count = 0, total = parent.getChildCount(); i < total; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(count++ == index);
            }
        }
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundResource(R.color.bj_condition_divider);
        // The width is MATCH_PARENT; the height is 1 pixel, not 1 dp.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        return divider;
    }
}
