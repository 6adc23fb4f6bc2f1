package com.dratetia.module.usedcartrader.views.tags;

/** Told when the tag at index is checked or unchecked. */
public interface OnTagCheckListener {

    void onCheckChanged(int index, boolean isChecked);
}
