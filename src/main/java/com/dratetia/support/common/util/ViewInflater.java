/*
 * Turns a layout resource into a detached view tree through the context's LayoutInflater.
 */
package com.dratetia.support.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates a layout without a parent.
 */
public final class ViewInflater {

    private ViewInflater() {
    }

    public static View inflate(Context context, int layoutId) {
        // With a null root, the layout's own layout_ attributes are dropped.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
