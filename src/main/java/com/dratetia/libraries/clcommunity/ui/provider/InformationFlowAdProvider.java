/*
 * Shows one ad row inside a feed list. The ad is requested lazily and the result is cached on the
 * list item. bindAd first detaches the holder from any item still waiting on it. It then installs
 * a listener that only accepts results for the item just bound. Finally it either starts a
 * request, keeping the row hidden, or reuses the item's cached outcome. The item flags isReq and
 * ad, together with the holder's reqItem, are the shared state that stops a recycled holder from
 * rendering an ad into the wrong row.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.config.AdConfig;
import com.dratetia.libraries.clcommunity.model.AdItemModel;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.util.AdTextUtil;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.common.utils.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

public class InformationFlowAdProvider extends ItemViewProvider {

    private float ratio = 0f;
    private AdViewHolder holder;

    public InformationFlowAdProvider(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindAd((AdViewHolder) holder, (AdItemModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createAdHolder(layoutInflater, viewGroup);
    }

    protected AdViewHolder createAdHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.clcom_row_information_flow_ad, viewGroup, false);
        holder = new AdViewHolder(itemView);
        return holder;
    }

    protected void bindAd(final AdViewHolder holder, final AdItemModel item) {

        // A request still pending for another item will not reach that item, so it requests again
        // on its next bind.
        if (holder.reqItem != null && holder.reqItem != item && holder.reqItem.ad == null) {
            // Resetting isReq only when no ad arrived means an item that already has its ad keeps
            // it and is never requested again.
            holder.reqItem.isReq = false;
        }
        // Clearing the link makes the guard in onAdsLoaded reject any late result from a request
        // made for a different item.
        if (holder.reqItem != item) {
            holder.reqItem = null;
        }

        // item.adCount indexes AdConfig.zoneIds, so it must lie within that array. For example,
        // adCount 0 selects the first zone id.
        holder.adView.setIds(AdConfig.zoneIds[item.adCount]);
        // The listener is replaced on every bind and captures this holder and item, so results are
        // judged against the current binding.
        holder.adView.setCustomViewListener(new AdCustomView.CustomViewListener() {
            @Override
            public void onViewUpdated(AdCustomView adCustomView) {

            }

            @Override
            public void onAdsLoaded(List<AdModel> list) {
                if (holder.reqItem != item) {
                    return;
                }
                // The pending mark is cleared before rendering, so a repeated callback for the
                // same request is ignored.
                holder.reqItem = null;
                if (list != null && list.size() > 0) {

                    final AdModel adModel = list.get(0);
                    // The ad's numeric zone id is compared as text with the requested id, so zone
                    // 1234 must equal the string "1234". On a mismatch nothing changes: the row
                    // stays hidden, and because ad stays null and isReq stays true, later binds
                    // keep it hidden.
                    if (TextUtils.equals(String.valueOf(adModel.getZoneid()), AdConfig.zoneIds[item.adCount])) {

                        item.ad = adModel;

                        renderAd(holder, adModel);

                    }
                } else {

                    // A null or empty list leaves item.ad null while isReq stays true, so later
                    // binds take the hidden branch instead of requesting again.
                    holder.rowItem.setVisibility(View.GONE);
                    holder.adView.setVisibility(View.GONE);
                }
            }
        });
        // isReq is set as soon as a request starts, so an item is requested once per pending
        // cycle. Rebinding the same item before the answer arrives reaches the else branch and
        // stays hidden.
        if (!item.isReq) {

            // reqItem marks this item as the one the holder is waiting for; only then will the new
            // listener accept a result.
            holder.reqItem = item;
            holder.adView.requestAd(AdConfig.zoneIds[item.adCount]);
            holder.rowItem.setVisibility(View.GONE);
            holder.adView.setVisibility(View.GONE);
            item.isReq = true;
        } else {

            // A cached ad is rendered directly. A null ad means the request is still pending or
            // returned nothing, and the row stays hidden.
            if (item.ad != null) {

                renderAd(holder, item.ad);
            } else {

                holder.rowItem.setVisibility(View.GONE);
                holder.adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the row and ad view visible and wires the click. It then hands the ad to the image
     * wrapper and fills the image and title. Visibility is set here because every other path in
     * bindAd hides the row.
     */
    private void renderAd(AdViewHolder holder, final AdModel newAd) {

        holder.sourceText.setText("广告");
        holder.rowItem.setVisibility(View.VISIBLE);
        holder.adView.setVisibility(View.VISIBLE);
        holder.adView.setOnClickListener(v -> onAdClick(holder, newAd, v));
        holder.imgWrapper.showAd(newAd, 2);
        // An empty image URL hides the image view, so a picture left by a previously bound ad
        // cannot stay on screen.
        if (!TextUtils.isEmpty(newAd.getImgURL())) {

            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.display(holder.imageView.getContext(),
                new DisplayOptions.ImageRequestBuilder().url(newAd.getImgURL())
                    .into(holder.imageView).placeholder(new ColorDrawable(0xffe9e9e9)).build());

        } else {

            holder.imageView.setVisibility(View.GONE);
        }
        holder.titleText.setText(AdTextUtil.formatName(newAd.getName()));
    }

    /**
     * A click is passed to the ad view twice: first handleClick, then reportClick, both with the
     * ad being shown.
     */
    private static void onAdClick(AdViewHolder holder, AdModel ad, View view) {

        holder.adView.handleClick(ad);
        holder.adView.reportClick(ad);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        AdImgWrapperView imgWrapper;
        AdCustomView adView;
        CustomGifImageView imageView;
        TextView sourceText;
        TextView viewsText;
        TextView replyText;
        RichTextView titleText;
        LinearLayout rowItem;
        // Item whose ad request from this holder is still pending.
        AdItemModel reqItem;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdCustomView) itemView.findViewById(R.id.ad_custom_view);
            imgWrapper = (AdImgWrapperView) itemView.findViewById(R.id.wrapper_view);
            imageView = (CustomGifImageView) itemView.findViewById(R.id.single_iv);
            sourceText = (TextView) itemView.findViewById(R.id.main_info_src_tv);
            viewsText = (TextView) itemView.findViewById(R.id.main_info_views_tv);
            replyText = (TextView) itemView.findViewById(R.id.main_info_reply_tv);
            titleText = (RichTextView) itemView.findViewById(R.id.main_info_title);
            rowItem = (LinearLayout) itemView.findViewById(R.id.rowItem);
            // These settings are applied once per holder, not on each bind.
            adView.setSpacing(DensityUtils.dp2px(48.0F), 0);
            // Automatic requesting on window attach is switched off, leaving bindAd's requestAd as
            // the trigger the shown code controls.
            adView.setNeedAttachWindowReqAd(false);
            adView.setRefreshListener(() -> false);
        }
    }
}
