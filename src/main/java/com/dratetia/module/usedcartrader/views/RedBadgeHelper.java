/*
 * Sets a badge TextView from a count. A zero count shows an empty dot sized from a dimension
 * resource, and a negative count hides the view. A positive count shows the number, capped at 99,
 * in a 14dp square with 9sp text.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 描述: 红点角标
 */
public final class RedBadgeHelper {
    private RedBadgeHelper() {

    }

    public static final RedBadgeHelper INSTANCE = new RedBadgeHelper();

    /**
     * Does nothing for a null view. For a non-null view, it changes the existing layout params in
     * place and sets them back so the new size is applied.
     */
    public static final void apply(int len, @Nullable TextView view) {
        if (view == null) {
            return;
        }

        if (len == 0) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams param = view.getLayoutParams();
            Context context = view.getContext();
            // getDimension returns pixels as a float; the cast truncates it, and the height is
            // then set equal to the width to keep the dot square.
            param.width = (int) context.getResources().getDimension(R.dimen.cluct_red_badge_size);
            param.height = param.width;
            view.setLayoutParams(param);
        } else if (len < 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = DensityUtils.dpToPx(14f);
            param.height = param.width;
            view.setLayoutParams(param);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            // Counts above 99 are shown as 99, for example 150 becomes "99".
            view.setText(String.valueOf(len > 99 ? 99 : len));
        }

    }

}
