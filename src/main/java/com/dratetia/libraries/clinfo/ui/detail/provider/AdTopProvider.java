/*
 * Shows the top ad banner as one row of a multi-type list and forwards the screen's lifecycle to
 * it. Creating a row inflates the layout, sets up its banner with a 48dp size and the position
 * given to the constructor, and stores a holder in adHolder. Binding loads the AD_DETAIL_TOP ids
 * into that stored holder's banner, once per provider. onResume, onPause and onDestroy act on the
 * same stored holder and do nothing until a row has been created.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.data.model.AdTopItem;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.widget.ad.AdBannerSingleView;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

public class AdTopProvider extends ItemViewProvider<AdTopItem, AdTopProvider.AdTopHolder> {

    /**
     * Ad slot position from the constructor; every holder passes it to its banner's setup.
     */
    private final int adPosition;

    public AdTopProvider(int position) {
        this.adPosition = position;
    }

    @Override
    protected AdTopHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(AdTopHolder holder, AdTopItem adTopItem) {
        bindHolder(holder, adTopItem);
    }

    /**
     * Inner rather than static so the constructor can read adPosition from the provider.
     */
    class AdTopHolder extends RecyclerView.ViewHolder {

        final AdBannerSingleView adBanner;

        AdTopHolder(View itemView) {
            super(itemView);
            adBanner = itemView.findViewById(R.id.adBannerView);
            // Scale and setup run once per holder, when the row view is created, not on each bind.
            adBanner.setScale(0.15625f);
            adBanner.setup(DensityUtils.dipToPx(48f), adPosition);
        }
    }

    /**
     * Holder that loadAd and the lifecycle methods act on; each createHolder call overwrites it,
     * so it tracks the most recently created row.
     */
    private AdTopHolder adHolder;

    protected AdTopHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.clinfo_row_information_ad_top, parent, false);
        adHolder = new AdTopHolder(rootView);
        return new AdTopHolder(rootView);
    }

    protected void bindHolder(final AdTopHolder holder, AdTopItem adTopItem) {
        // The bound holder and item are not read; the ad is loaded through adHolder.
        loadAd();
    }

    /**
     * Sets the ids and refreshes at most once per provider, because adLoaded is never reset. If no
     * row has been created yet, nothing happens and adLoaded stays false, so a later bind tries
     * again.
     */
    private void loadAd() {
        if (!adLoaded && adHolder != null) {
            adHolder.adBanner.setIds(AdHelper.AD_DETAIL_TOP);
            adHolder.adBanner.refreshAd();
            adLoaded = true;
        }
    }

    private boolean adLoaded;

    /**
     * Unlike loadAd, this refreshes on every call and does not check or change adLoaded.
     */
    public void onResume() {
        if (adHolder != null) {
            adHolder.adBanner.refreshAd();
        }
    }

    public void onPause() {
        if (adHolder != null) {
            adHolder.adBanner.pauseAd();
        }
    }

    public void onDestroy() {
        if (adHolder != null) {
            adHolder.adBanner.destroyAd();
        }
    }
}
