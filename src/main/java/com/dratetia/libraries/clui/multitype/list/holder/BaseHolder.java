package com.dratetia.libraries.clui.multitype.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.libraries.clui.annotation.ViewField;

import java.lang.reflect.Field;

/**
 * View holder that fills its {@link ViewField} fields (and those of its subclasses) with the views
 * of those ids found under the item view. An id that is absent leaves its field null.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        bindViews(this, itemView);
    }

    public static void bindViews(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                if (viewField == null) {
                    continue;
                }
                View view = root.findViewById(viewField.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot set view field " + field, e);
                }
            }
        }
    }
}
