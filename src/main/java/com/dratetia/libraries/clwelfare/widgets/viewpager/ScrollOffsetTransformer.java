/*
 * Shifts each page 70dp against its position. For example, position 0.5 moves it 35dp left and -1
 * moves it 70dp right.
 */
package com.dratetia.libraries.clwelfare.widgets.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratetia.support.common.util.DensityUtils;

public class ScrollOffsetTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float offset = -DensityUtils.dp2px(70.0f) * position;
        view.setTranslationX(offset);
    }
}
