/*
 * Matches only the bare tag name LinearLayout, case-sensitive, and wraps the cast view in
 * SkinLinearLayoutView; a fully qualified android.widget.LinearLayout or any other name returns
 * null.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.support.skinmanager.views.SkinItem;
import com.dratetia.support.skinmanager.views.SkinLinearLayoutView;

public class LinearLayoutViewCreator implements ViewCreator {
    @Override
    public SkinItem<LinearLayout> createView(String viewName, View view) {
        if ("LinearLayout".equals(viewName)) {
            return new SkinLinearLayoutView<>((LinearLayout) view);
        }
        return null;
    }
}
