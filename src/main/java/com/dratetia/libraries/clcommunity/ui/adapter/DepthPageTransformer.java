/*
 * ViewPager page transform that first clears every transform property, then applies the depth
 * effect, then calls a hook for subclasses. Pages left of centre slide with the scroll and tilt
 * around their bottom centre. Pages at or right of centre are held in place underneath.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    protected void applyDepthTransform(View tab, float position) {
        int pageWidth = tab.getWidth();
        int pageHeight = tab.getHeight();

        if (position < 0) {
            tab.setTranslationX(0);
            tab.setPivotX(pageWidth * 0.5f);
            tab.setPivotY(pageHeight);
            // The two factors give position * 18.75 degrees, so at position -0.4 the page turns
            // -7.5 degrees about its bottom centre.
            tab.setRotation(position * -15f * -1.25f);
        } else {
            // Offsetting by minus width times position cancels the pager's scroll, so pages at or
            // right of centre stay put.
            tab.setTranslationX(-tab.getWidth() * position);
        }
    }

    @Override
    public void transformPage(View page, float position) {
        resetPage(page, position);
        applyDepthTransform(page, position);
        applyExtraTransform(page, position);
    }

    protected void resetPage(View tab, float position) {
        int pageWidth = tab.getWidth();
        tab.setRotationX(0);
        tab.setRotationY(0);
        tab.setRotation(0);
        tab.setScaleX(1);
        tab.setScaleY(1);
        tab.setPivotX(0);
        tab.setPivotY(0);
        tab.setTranslationY(0);
        tab.setTranslationX(isPinned() ? 0 : -pageWidth * position);

        if (isAlphaFadeEnabled()) {
            // Only pages with a position strictly between -1 and 1 stay visible.
            tab.setAlpha(position <= -1.0f || position >= 1.0f ? 0 : 1);
            tab.setEnabled(false);
        } else {
            tab.setEnabled(true);
            tab.setAlpha(1);
        }
    }

    protected boolean isAlphaFadeEnabled() {
        return true;
    }

    protected boolean isPinned() {
        return false;
    }

    protected void applyExtraTransform(View page, float position) {
    }
}
