/*
 * Holds the ad banner and the bottom view of the share-order header row, looking both up once when
 * the holder is built so binding code can use them directly.
 */
package com.dratetia.libraries.clwelfare.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.support.clad.view.AdBannerView;

//晒圈订单头banner
public class BannerShareOrderHolder extends RecyclerView.ViewHolder {

    public AdBannerView adBanner;
    public View bottomView;

    public BannerShareOrderHolder(View itemView) {
        super(itemView);
        adBanner = (AdBannerView) itemView.findViewById(R.id.clwelfare_share_order_banner);
        bottomView = itemView.findViewById(R.id.clwelfare_banner_bottom_view);
    }
}
