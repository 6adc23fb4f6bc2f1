/*
 * Matches only the fully qualified android.support.design.widget.TabLayout name, because that
 * class lies outside the android.* packages that bare tags resolve to. It casts the view and wraps
 * it in SkinTabLayoutView; any other name gives null.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.dratetia.support.skinmanager.views.SkinItem;
import com.dratetia.support.skinmanager.views.SkinTabLayoutView;

public class TabLayoutViewCreator implements ViewCreator {
    @Override
    public SkinItem<TabLayout> createView(String viewName, View view) {
        if ("android.support.design.widget.TabLayout".equals(viewName)) {
            return new SkinTabLayoutView<>((TabLayout) view);
        }
        return null;
    }
}
