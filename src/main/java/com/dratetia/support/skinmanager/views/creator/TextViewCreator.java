/*
 * Wraps the view in SkinTextView when the tag name is exactly TextView; subclasses such as
 * EditText, inflated under their own names, get null instead.
 */
package com.dratetia.support.skinmanager.views.creator;

import android.view.View;
import android.widget.TextView;

import com.dratetia.support.skinmanager.views.SkinItem;
import com.dratetia.support.skinmanager.views.SkinTextView;

public class TextViewCreator implements ViewCreator {

    @Override
    public SkinItem<TextView> createView(String viewName, View view) {
        if ("TextView".equals(viewName)) {
            return new SkinTextView<>((TextView) view);
        }
        return null;
    }
}
