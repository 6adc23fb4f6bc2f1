/*
 * Reacts to a click on a View by opening FilterCarActivity through its launcher with an empty
 * brand argument, wrapped as a one-argument Kotlin function so one shared INSTANCE can be handed
 * over as a click action.
 */
package com.dratetia.module.usedcartrader.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;

import com.dratetia.module.usedcartrader.ui.activity.FilterCarActivity;

final class CollectedCarClickAction extends Lambda implements Function1 {
    public static final CollectedCarClickAction INSTANCE = new CollectedCarClickAction();

    @Override
    public Object invoke(Object o) {
        onClick((View) o);
        // Function1 must return an object, so the Unit singleton stands in for "no result".
        return Unit.INSTANCE;
    }

    public final void onClick(View it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        FilterCarActivity.launcher.launchWithBrand(it.getContext(), "");
    }

    CollectedCarClickAction() {
        super(1);
    }
}
