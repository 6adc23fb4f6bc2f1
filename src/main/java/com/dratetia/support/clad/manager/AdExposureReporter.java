package com.dratetia.support.clad.manager;

import android.text.TextUtils;

import com.dratetia.support.cache.EmptyCallback;
import com.dratetia.support.clad.api.AdApi;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.network.ApiFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the ad loaded for each requested id and tells the ad server when an ad was shown
 * (once per ad) or tapped.
 */
public final class AdExposureReporter {

    private static final AdExposureReporter INSTANCE = new AdExposureReporter();

    private final Map<String, AdModel> ads = new ConcurrentHashMap<>();
    private final Set<AdModel> shown = Collections.synchronizedSet(new HashSet<AdModel>());

    private AdExposureReporter() {
    }

    public static AdExposureReporter getInstance() {
        return INSTANCE;
    }

    /** Asks for the ads of the comma-separated zone ids, keyed by zone id. */
    public retrofit2.Call<com.dratetia.support.clad.model.AdGroup> getAds(String ids) {
        return ApiFactory.create(AdApi.class).getAdGroup(ids);
    }

    public void putAd(String id, AdModel ad) {
        if (id != null && ad != null) {
            ads.put(id, ad);
        }
    }

    /** The ad last loaded for that id, or null. */
    public AdModel getAd(String id) {
        return id == null ? null : ads.get(id);
    }

    public void reportShown(AdModel ad) {
        if (ad != null && shown.add(ad)) {
            track(ad.getImpressionUrl());
        }
    }

    public void reportClick(AdModel ad) {
        if (ad != null) {
            track(ad.getClickUrl());
        }
    }

    private static void track(String url) {
        if (!TextUtils.isEmpty(url)) {
            ApiFactory.create(AdApi.class).track(url).enqueue(new EmptyCallback<Void>());
        }
    }
}
