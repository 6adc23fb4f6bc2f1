/*
 * Turns the indicator's absolute O0000OoO value into per-update deltas for subclasses, which
 * override onOffsetChanged; every other handler callback is empty. Each update subtracts the value
 * stored on the previous update, so the first delta is measured from zero.
 */
package com.dratetia.libraries.clcommunity.extra.ptr;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ScrollDeltaTracker implements PtrUIHandler {

    private int lastOffset = 0;

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int currentOffset = ptrIndicator.O0000OoO();
        int offsetDelta = currentOffset - lastOffset;
        lastOffset = ptrIndicator.O0000OoO();
        onOffsetChanged(offsetDelta);
    }

    /**
     * Receives the change since the previous update. For example, values 40 then 65 give dy 25,
     * and a drop back to 50 gives -15.
     */
    public void onOffsetChanged(int dy) {

    }

    @Override
    public void O000000o(PtrFrameLayout frame) {

    }

    @Override
    public void O00000Oo(PtrFrameLayout frame) {

    }

    @Override
    public void O00000o(PtrFrameLayout frame) {

    }

    @Override
    public void O00000o0(PtrFrameLayout frame) {

    }
}
