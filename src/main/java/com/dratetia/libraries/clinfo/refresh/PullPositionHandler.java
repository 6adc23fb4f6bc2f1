/*
 * Pull-to-refresh header that lets the parent header handle each position update first, then
 * reports to a listener how far the header moved since the previous update.
 */
package com.dratetia.libraries.clinfo.refresh;

import android.content.Context;

import com.dratetia.libraries.clinfo.widget.ptr.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullPositionHandler extends PtrHeaderView {
    /**
     * Header offset at the previous update, starting at 0, used to turn absolute positions into
     * deltas.
     */
    private int lastPosition = 0;

    OnPositionChangeListener listener;

    public PullPositionHandler(Context context, OnPositionChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        // The delta is computed before lastPosition is updated: going from 40 to 55 reports 15,
        // then going from 55 to 30 reports -25.
        notifyPositionChange(ptrIndicator.getCurrentPosY() - lastPosition);
        lastPosition = ptrIndicator.getCurrentPosY();
    }

    /**
     * With a null listener the delta is dropped.
     */
    public void notifyPositionChange(int deltaY) {
        if (listener != null) {
            listener.onPositionChange(deltaY);
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChange(int deltaY);
    }
}
