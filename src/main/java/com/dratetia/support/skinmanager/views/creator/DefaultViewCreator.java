/*
 * Wraps the view in SkinDefaultView, uncast, only when the tag name is exactly View; every other
 * name, even a View subclass's, yields null.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;

import com.dratetia.support.skinmanager.views.SkinDefaultView;
import com.dratetia.support.skinmanager.views.SkinItem;

public class DefaultViewCreator implements ViewCreator {
    @Override
    public SkinItem<View> createView(String viewName, View view) {
        if ("View".equals(viewName)) {
            return new SkinDefaultView<>(view);
        }
        return null;
    }

}
