/*
 * Returns a SkinFrameLayoutView only for the exact, case-sensitive tag name FrameLayout, and null
 * otherwise. The cast assumes the view really is a FrameLayout and throws ClassCastException if it
 * is not.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.support.skinmanager.views.SkinFrameLayoutView;
import com.dratetia.support.skinmanager.views.SkinItem;

public class FrameLayoutViewCreator implements ViewCreator {

    @Override
    public SkinItem createView(String viewName, View view) {
        if ("FrameLayout".equals(viewName)) {
            return new SkinFrameLayoutView<>((FrameLayout) view);
        }
        return null;
    }
}
