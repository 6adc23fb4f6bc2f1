/*
 * Shows the focus ad banner row in the detail list, with a title bar above it. Each bind stores
 * the bound holder's banner in adBanner and calls loadAd, which sets the AD_DETAIL_FOCUS ids and
 * refreshes once per provider. The title's visibility is first chosen from the user's VIP flag, a
 * config switch and whether any ad ids exist, then changed by the banner's shown and hidden
 * events. onResume, onPause and onDestroy act on the stored banner and do nothing until a row has
 * been bound. If inflation fails, the failure is reported with both contexts and rethrown.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clinfo.data.model.FocusAdItem;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.deeplink.UriException;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.widget.ad.AdBannerSingleView;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.utils.ConfigUtils;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.tencent.bugly.crashreport.CrashReport;

public class FocusAdProvider extends ItemViewProvider<FocusAdItem, FocusAdProvider.FocusAdHolder> {

    /**
     * Ad slot position from the constructor; every holder passes it to its banner's setup.
     */
    private final int adPosition;

    public FocusAdProvider(int postion) {
        this.adPosition = postion;
    }

    @Override
    protected FocusAdHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(FocusAdHolder holder, FocusAdItem focusAdItem) {
        bindHolder(holder, focusAdItem);
    }

    /**
     * Inner rather than static so the constructor can read adPosition from the provider.
     */
    class FocusAdHolder extends RecyclerView.ViewHolder {

        final AdBannerSingleView adBannerView;
        final RelativeLayout titleLayout;

        FocusAdHolder(View itemView) {
            super(itemView);
            adBannerView = itemView.findViewById(R.id.adBannerView);
            titleLayout = itemView.findViewById(R.id.rlTitle);
            adBannerView.setScale(0.5f);
            adBannerView.setup(DensityUtils.dipToPx(48f), adPosition);
        }
    }

    protected FocusAdHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Assigned only inside the try. The catch always throws, so the return below never
        // receives null.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.clinfo_row_information_focus_ad, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            // report which contexts were involved when inflating fails
            UriException inflateFailure = new UriException("Context == " + parent.getContext() + " inflater context == " + inflater.getContext());
            inflateFailure.fillInStackTrace();
            CrashReport.postCatchedException(inflateFailure);
            // After reporting, the original exception is rethrown wrapped, so inflation still
            // fails instead of producing a row with no view.
            throw new RuntimeException(e);
        }
        return new FocusAdHolder(rootView);
    }

    /**
     * Banner of the most recently bound row. loadAd and the lifecycle methods act on it.
     */
    AdBannerSingleView adBanner;

    protected void bindHolder(final FocusAdHolder holder, FocusAdItem info) {
        adBanner = holder.adBannerView;
        loadAd();

        PostListItem item = UserPrefs.getUserInfo(holder.itemView.getContext());
        // Only a stored user whose vip equals "1" counts as VIP; a missing user counts as not VIP.
        boolean isVip = item != null && TextUtils.equals(item.vip, "1");

        // The title is hidden for a VIP user or when the config flag is enabled, and shown
        // otherwise. Example: vip "0" with the flag off gives VISIBLE.
        if (isVip || ConfigUtils.isEnabled(holder.itemView.getContext(), "com.dratetia.libraries.clinfo.energy")) {
            holder.titleLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the choice above, so a null or empty id list hides the title in every case.
        if (AdHelper.AD_DETAIL_FOCUS == null || AdHelper.AD_DETAIL_FOCUS.isEmpty()) {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Banner events arrive later and override the bind-time choice: a shown ad makes the title
        // visible and a hidden ad removes it.
        if (holder.adBannerView != null) {
            holder.adBannerView.setAdStatuListener(new AdBaseGroup.AdStatusListener() {
                @Override
                public void onAdHidden() {
                    holder.titleLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdShown() {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Public so the screen can call it directly. It acts only after a row has been bound and only
     * the first time, because adLoaded is never reset.
     */
    public void loadAd() {
        if (!adLoaded && adBanner != null) {
            adBanner.setIds(AdHelper.AD_DETAIL_FOCUS);
            adBanner.refreshAd();
            adLoaded = true;
        }
    }

    private boolean adLoaded;

    /**
     * Refreshes on every call, without the once-only guard that loadAd uses.
     */
    public void onResume() {
        if (adBanner != null) {
            adBanner.refreshAd();
        }
    }

    public void onPause() {
        if (adBanner != null) {
            adBanner.pauseAd();
        }
    }

    public void onDestroy() {
        if (adBanner != null) {
            adBanner.destroyAd();
        }
    }
}
