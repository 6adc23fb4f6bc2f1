/*
 * Tracks whether an ad container is on screen, rechecking its window position each time its view
 * tree scrolls and calling onShown or onHidden only when that state flips. The constructor reads
 * the screen size, sets a 48dp top margin and registers the tracker as a scroll listener, so
 * checkVisibility starts running without any other call. curWindowX/curWindowY cache the last
 * position checked, so repeated events at the same spot do nothing. onScreen holds the last state
 * reported. reset clears both, so the next check reports onShown again if the view is in bounds.
 */
package com.dratetia.support.clad.view;

import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.utils.common.ChannelHelper;
import com.dratetia.support.utils.common.DensityUtils;
import com.dratetia.support.utils.common.Logger;

public class AdVisibilityTracker implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * -1 means no position is recorded; checkVisibility returns early only when both coordinates
     * equal the stored ones.
     */
    private int curWindowY=-1;
    private int curWindowX=-1;
    private int screenWidth;
    private int screenHeight;
    private AdBaseGroup group;
    private VisibilityCallback callback;
    private boolean enabled;
    /**
     * Last state reported to the callback; it changes only on a transition, so repeated checks in
     * the same state fire nothing.
     */
    boolean onScreen;
    /**
     * Pixels subtracted from the view's bottom edge when testing whether it has left the top of
     * the screen.
     */
    int topFixHeight;
    /**
     * Package-visible and left at 0 here; a nonzero value pulls the bottom boundary up by that
     * many pixels.
     */
    int bottomFixHeight;

    public AdVisibilityTracker(AdBaseGroup adBaseGroup){
        this.group = adBaseGroup;
        // first is the width and second is the height.
        Pair<Integer,Integer> pair = ChannelHelper.getScreenSize(adBaseGroup.getContext());
        screenHeight = pair.second;
        screenWidth = pair.first;
        this.topFixHeight= DensityUtils.dip2px(48.0F);
        adBaseGroup.getViewTreeObserver().addOnScrollChangedListener(this);
        enabled = true;

    }

    @Override
    public void onScrollChanged() {
        checkVisibility();
    }

    public void checkVisibility() {
        // Full checks run only while enabled, attached and VISIBLE; the else branch covers GONE,
        // and INVISIBLE views cause no change at all.
        boolean attachedToWindow = ViewCompat.isAttachedToWindow(group);
        if (enabled && attachedToWindow && group.getVisibility() == View.VISIBLE) {
            int[] locations = new int[2];
            group.getLocationInWindow(locations);
            /** 布局View的Y轴位置*/
            int mCurWindowY = locations[1];
            /** 布局View的X轴位置*/
            int mCurWindowX = locations[0];
            int height = group.getHeight();
            int width = group.getWidth();
            if (mCurWindowY == curWindowY && mCurWindowX == curWindowX) {
                return;
            }

            curWindowY = mCurWindowY;
            curWindowX = mCurWindowX;

            boolean isOnTopScreen;
            // Any negative top counts as off the top, even when part of the view still shows; e.g.
            // y=100, height=200, topFix=144 gives 156 >= 0, so the view is in bounds.
            if (curWindowY >= 0 && curWindowY + height - topFixHeight >= 0) {
                isOnTopScreen = false;
            } else {
                isOnTopScreen = true;
            }
            int visibleHeight = 0;
            AdModel ad = group.getCurrentAd();
            if (ad!=null){
                AdModel supplierAdModel=ad.getSupplierAdvert();
                if (supplierAdModel!=null){
                    try {
                        // The part of the height that must fit on screen, from the supplier ad's
                        // percent string; height 300 and "50" gives 15000/100f = 150. A missing
                        // ad, missing supplier ad or unparsable percent leaves 0.
                        visibleHeight=(int)(height*Integer.parseInt(supplierAdModel.getReportShowPercent())/100f);
                    } catch (Throwable e) {
                    }
                }
            }
            boolean isOnBottomScreen;
            // With screenHeight 1920, y=1800 and visibleHeight 150, 1950 > 1920 means off the
            // bottom; with visibleHeight 0 this holds only once the top edge passes the boundary.
            if (curWindowY + visibleHeight > screenHeight - bottomFixHeight) {
                isOnBottomScreen = true;
            } else {
                isOnBottomScreen = false;
            }
            // Left and right are off only when the view lies wholly beyond that edge.
            boolean isOnLeftScreen = curWindowX + width <= 0;
            boolean isOnRightScreen = curWindowX >= screenWidth;
            Logger.d(this.getClass().getSimpleName() + "=======onScrollChanged===outOfTop====" + isOnTopScreen + "====outOfBottom===" + isOnBottomScreen);
            Logger.d(this.getClass().getSimpleName() + "bottomFixHeight===" + bottomFixHeight + "topFixHeight ==" + topFixHeight);
            if (isOnTopScreen || isOnBottomScreen || isOnLeftScreen || isOnRightScreen) {
                if (onScreen) {
                    onScreen = false;
                    if (Logger.isDebug()) {
                        Logger.d("isOnScreen: " + onScreen + " ==curWindowY==: " + curWindowY);
                    }
                    if (callback != null) {
                        callback.onHidden();
                    }
                }
            } else {
                if (!onScreen) {
                    onScreen = true;
                    if (Logger.isDebug()) {
                        Logger.d("isOnScreen: " + onScreen + " ==curWindowY==: " + curWindowY);
                    }
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            }
        } else if (enabled && View.GONE == group.getVisibility() && onScreen) {
            onScreen = false;
            curWindowY = -1;
            curWindowX = -1;
            if (Logger.isDebug()) {
                Logger.d("isOnScreen: " + onScreen + " ==curWindowY==: " + curWindowY);
            }
            if (callback != null) {
                callback.onHidden();
            }
        }
    }

    public void setCallback(VisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears state without calling onHidden, so a view that is still in bounds gets onShown again
     * on the next check.
     */
    public void reset(){
        curWindowY=-1;
        curWindowX=-1;
        onScreen=false;
    }


    public interface VisibilityCallback {
        void onShown();

        void onHidden();
    }
}
