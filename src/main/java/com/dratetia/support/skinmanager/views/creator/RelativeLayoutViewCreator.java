/*
 * Returns a SkinRelativeLayoutView around the view cast to RelativeLayout when the tag name is
 * exactly RelativeLayout, and null otherwise. The cast throws ClassCastException if the view has
 * another type.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;
import android.widget.RelativeLayout;

import com.dratetia.support.skinmanager.views.SkinItem;
import com.dratetia.support.skinmanager.views.SkinRelativeLayoutView;

public class RelativeLayoutViewCreator implements ViewCreator {
    @Override
    public SkinItem<RelativeLayout> createView(String viewName, View view) {
        if ("RelativeLayout".equals(viewName)) {
            return new SkinRelativeLayoutView<>((RelativeLayout) view);
        }
        return null;
    }
}
