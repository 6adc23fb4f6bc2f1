/*
 * Builds a single ad banner row for a multi-type list. The constructor inflates the banner layout
 * once and configures its AdBannerView. Every view holder created afterwards wraps that same
 * inflated view, so the banner's state lives in the provider rather than in a holder. Binding does
 * nothing, and getBanner hands the configured view to callers.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.utils.CourierInfo;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.view.AdBannerView;

public class AdBannerProvider extends ItemViewProvider {

    public static class PlaceholderItem {
    }

    private AdBannerView banner;
    private View bannerView;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((AdBannerViewHolder) holder, (ListData) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public AdBannerProvider(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bannerView = inflate.inflate(R.layout.clwelfare_row_chepingou_ad_big, null);
        initBanner();
    }

    private void initBanner() {
        // Ad ids come from a comma-separated string resource. The default list is replaced when
        // the app key matches one fixed value and replaced again when the app secret matches
        // another, so the secret check wins if both match.
        banner = (AdBannerView) bannerView.findViewById(R.id.clwelfare_ad_banner_item);
        banner.setScale(0.25f);
        String[] ids = banner.getContext().getString(R.string.clwelfare_wz_banner_ad_id_tow).split(",");
        if (TextUtils.equals(CourierInfo.getAppKey(), "DrivingTest")) {
            ids = banner.getContext().getString(R.string.clwelfare_kjz_banner_ad_id_tow).split(",");
        }
        if (TextUtils.equals(CourierInfo.getAppSecret(), "com.dratetia.carsecretary")) {
            ids = banner.getContext().getString(R.string.clwelfare_cs_banner_ad_id_tow).split(",");
        }
        banner.setIds(ids);
        // Each banner item is sized 48 by 54 dp, converted to pixels for the current screen
        // density.
        int width = DensityUtils.dp2px(48f);
        int height = DensityUtils.dp2px(54f);
        banner.setItemSize(width, height);
    }

    public AdBannerView getBanner() {
        return banner;
    }

    protected AdBannerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        // Reuses the view inflated in the constructor instead of inflating a new one into the
        // given parent.
        AdBannerViewHolder holder = new AdBannerViewHolder(bannerView);
        return holder;
    }

    protected void bindItem(AdBannerViewHolder holder, ListData item) {

    }

    static class AdBannerViewHolder extends RecyclerView.ViewHolder {

        AdBannerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
