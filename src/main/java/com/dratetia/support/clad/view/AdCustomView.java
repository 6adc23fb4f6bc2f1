package com.dratetia.support.clad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;

import java.util.List;

/**
 * An ad row whose content the host lays out itself: the view loads the ads of its zone and hands
 * them to the host's {@link CustomViewListener}, which fills the row.
 */
public class AdCustomView extends AdBaseGroup {

    /** Receives the loaded ads (empty when none); the view callbacks are optional. */
    public abstract static class CustomViewListener {
        public abstract void onAdsLoaded(List<AdModel> adModels);

        public void onCustomViewReady(AdCustomView adCustomView) {
        }

        public void onViewReady(AdCustomView adCustomView) {
        }
    }

    private CustomViewListener customViewListener;
    private int adWidth;
    private int adHeight;
    private int imageWidth;
    private int imageHeight;
    private int marginLeft;
    private int marginRight;

    public AdCustomView(Context context) {
        super(context);
    }

    public AdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomViewListener(CustomViewListener listener) {
        this.customViewListener = listener;
        if (listener != null) {
            listener.onCustomViewReady(this);
            listener.onViewReady(this);
        }
    }

    /** The size of the ad slot in pixels, as the ad server is told. */
    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /** Horizontal margins of the ad content in pixels. */
    public void setMargin(int left, int right) {
        marginLeft = left;
        marginRight = right;
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void requestAd(String id) {
        setIds(id);
        load(new String[]{id});
    }

    /** Loads the native (host-drawn) ad of the zone. */
    public void requestNativeAd(String id) {
        requestAd(id);
    }

    @Override
    protected void onAdsLoaded(List<AdModel> ads) {
        if (ads != null && !ads.isEmpty()) {
            AdExposureReporter.getInstance().reportShown(ads.get(0));
            notifyShown();
        } else {
            notifyHidden();
        }
        if (customViewListener != null) {
            customViewListener.onAdsLoaded(ads);
        }
    }
}
