package com.dratetia.support.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the input method manager holding on to the views of a finished activity.
 */
public final class InputMethodUtils {

    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private InputMethodUtils() {
    }

    /** Clears the manager's references to views of this activity; call from onDestroy. */
    public static void fixInputMethodLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // field absent on this platform version
            }
        }
    }
}
