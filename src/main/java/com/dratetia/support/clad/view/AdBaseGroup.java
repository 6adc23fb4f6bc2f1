package com.dratetia.support.clad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dratetia.support.clad.api.AdApi;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.manager.AdLoader;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the ad views: the zone ids to show, loading their ads (on attach when asked to, or on
 * request), opening and reporting a tapped ad, and pause / resume / destroy from the host.
 */
public abstract class AdBaseGroup extends FrameLayout {

    /** Told when the view starts or stops showing an ad. */
    public interface AdStatusListener {
        void onAdShown();

        void onAdHidden();
    }

    /** Asked before a reload when the view comes back; true to load again. */
    public interface RefreshListener {
        boolean shouldRefresh();
    }

    protected String[] ids;
    protected AdStatusListener statusListener;
    protected RefreshListener refreshListener;
    protected boolean needAttachWindowReqAd = true;
    protected boolean paused;
    private Call<AdApi.AdListResponse> pending;

    public AdBaseGroup(Context context) {
        super(context);
    }

    public AdBaseGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBaseGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIds(String... ids) {
        this.ids = ids;
    }

    public String[] getIds() {
        return ids;
    }

    public void setAdStatuListener(AdStatusListener listener) {
        this.statusListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Whether the view loads its ads by itself when it is attached to a window (default yes). */
    public void setNeedAttachWindowReqAd(boolean need) {
        this.needAttachWindowReqAd = need;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needAttachWindowReqAd && ids != null) {
            load(ids);
        }
    }

    /** Loads the ads of the given zones and hands them to {@link #onAdsLoaded}. */
    protected void load(String[] zoneIds) {
        cancelPending();
        pending = AdLoader.load(zoneIds, new AdLoader.Callback2() {
            @Override
            public void onAds(List<AdModel> ads) {
                pending = null;
                onAdsLoaded(ads);
            }
        });
    }

    protected abstract void onAdsLoaded(List<AdModel> ads);

    protected void notifyShown() {
        if (statusListener != null) {
            statusListener.onAdShown();
        }
    }

    protected void notifyHidden() {
        if (statusListener != null) {
            statusListener.onAdHidden();
        }
    }

    private void cancelPending() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Opens where the ad leads: in-app through the app's courier client, else any app for it. */
    public void openAd(AdModel ad) {
        if (ad == null) {
            return;
        }
        String url = ad.getUrl();
        if (TextUtils.isEmpty(url) && ad.getSupplierAdvert() != null) {
            url = ad.getSupplierAdvert().getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (client != null) {
            client.openUrl(getContext(), url, ad.getName());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    public void performAdClick(AdModel ad) {
        openAd(ad);
    }

    public void handleClick(AdModel ad) {
        openAd(ad);
    }

    public void recordClick(AdModel ad) {
        AdExposureReporter.getInstance().reportClick(ad);
    }

    public void reportClick(AdModel ad) {
        recordClick(ad);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        boolean wasPaused = paused;
        paused = false;
        if (wasPaused && ids != null && refreshListener != null && refreshListener.shouldRefresh()) {
            load(ids);
        }
    }

    public void onDestroy() {
        cancelPending();
        statusListener = null;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void destroy() {
        onDestroy();
    }

    public void pauseAd() {
        onPause();
    }

    public void destroyAd() {
        onDestroy();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(ids);
    }
}
