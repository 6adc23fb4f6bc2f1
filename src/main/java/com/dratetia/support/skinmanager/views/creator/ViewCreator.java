/*
 * Maps a tag name and its inflated view to a SkinItem wrapper, or to null.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;

import com.dratetia.support.skinmanager.views.SkinItem;

public interface ViewCreator {
    SkinItem createView(String viewName, View view);
}
