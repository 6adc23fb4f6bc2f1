/*
 * Instantiates views by class name through a LayoutInflater. A dotted name is created as-is, and a
 * bare name is tried under each framework package prefix until one loads. Below Android O the
 * constructor reaches the inflater's private constructor-argument array by reflection. createView
 * then fills an empty context slot for that one call and clears it in finally. Any failure returns
 * null.
 */
package com.dratetia.support.skinmanager.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;

/**
 * 反射创建控件
 */
public final class SkinInflater {

    /**
     * Order matters: a bare WebView misses android.widget. and is found under android.webkit., so
     * a class under an earlier prefix always wins.
     */
    private static final String[] VIEW_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app.",
            "android.view."
    };

    private LayoutInflater inflater;
    private String activityName = "context is not activity";
    private Object[] constructorArgs;
    private boolean canInjectContext;
    private boolean contextInjected;

    public SkinInflater(Context context) {
        inflater = LayoutInflater.from(context);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Reach LayoutInflater.mConstructorArgs by reflection
            try {
                Field mConstructorArgsField =
                        LayoutInflater.class.getDeclaredField("mConstructorArgs");
                mConstructorArgsField.setAccessible(true);
                constructorArgs = (Object[]) mConstructorArgsField.get(inflater);
                canInjectContext = constructorArgs != null;
            } catch (Exception ex) {
                canInjectContext = false;
            }
        }

        if (context instanceof Activity) {
            activityName = ((Activity) context).getComponentName().getClassName();
        }
    }

    public View createView(String viewName, AttributeSet attrs) {
        // Only an empty slot 0 is filled, so a context already placed there by the inflater is
        // left alone.
        if (canInjectContext && constructorArgs != null && constructorArgs[0] == null) {

            // If mConstructorArgs[0] is empty, put the inflater's context there
            constructorArgs[0] = inflater.getContext();
            contextInjected = true;

            // A null context is reported to CrashReport along with the Activity name, but view
            // creation still goes ahead.
            if (inflater.getContext() == null) {
                SkinException exception = new SkinException("find null context when create view: " + viewName + " activity name: " + activityName);
                exception.fillInStackTrace();
                CrashReport.postCatchedException(exception);
            }
        }

        View view = null;

        // An exception other than ClassNotFoundException ends the prefix search at once and leaves
        // view null.
        try {
            if (viewName.contains(".")) {
                view = inflater.createView(viewName, null, attrs);
            } else {
                for (String prefix : VIEW_PREFIXES) {
                    try {
                        view = inflater.createView(viewName, prefix, attrs);
                    } catch (ClassNotFoundException notUnderPrefix) {
                        continue;
                    }
                    if (view != null) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Clearing slot 0 after each call keeps the injected context out of later inflations
            // that share the array.
            if (canInjectContext && contextInjected && constructorArgs != null) {
                constructorArgs[0] = null;
                contextInjected = false;
            }
        }

        return view;
    }

}
