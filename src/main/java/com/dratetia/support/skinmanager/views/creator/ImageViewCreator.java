/*
 * Wraps the view in SkinImageView when the tag name is exactly ImageView, casting on the name
 * alone; any other name, including a dotted one, yields null.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;
import android.widget.ImageView;

import com.dratetia.support.skinmanager.views.SkinImageView;
import com.dratetia.support.skinmanager.views.SkinItem;

public class ImageViewCreator implements ViewCreator {

    @Override
    public SkinItem<ImageView> createView(String viewName, View view) {
        if ("ImageView".equals(viewName)) {
            return new SkinImageView<ImageView>((ImageView) view);
        }
        return null;
    }
}
