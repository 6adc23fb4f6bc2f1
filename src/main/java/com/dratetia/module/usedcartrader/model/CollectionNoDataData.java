package com.dratetia.module.usedcartrader.model;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The empty state of a collected or subscribed cars list: its message, an optional hint (null
 * hides it) and an optional action for a tap.
 */
public class CollectionNoDataData {

    private final String text;
    private final String hintText;
    private final Function1<? super View, Unit> onClick;

    public CollectionNoDataData(String text, String hintText, Function1<? super View, Unit> onClick) {
        this.text = text;
        this.hintText = hintText;
        this.onClick = onClick;
    }

    public String getText() {
        return text;
    }

    public String getHintText() {
        return hintText;
    }

    public Function1<? super View, Unit> getOnClick() {
        return onClick;
    }
}
