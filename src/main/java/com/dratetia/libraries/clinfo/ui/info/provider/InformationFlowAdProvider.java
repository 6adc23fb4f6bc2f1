/*
 * Renders one feed row that shows a single advertisement. The first bind of an item requests an ad
 * for the info-flow zone and hides the row. The AdCustomView listener then checks that the
 * returned ad belongs to that zone, caches it on the item and binds it. Later binds reuse the
 * cached ad or keep the row hidden. Binding picks one of three layouts from the supplier display
 * type: a wide image, a wall of up to three images, or a single image. onDestroy releases every
 * tracked ad view and empties the holder list, so it belongs after any onPause or onResume.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clinfo.model.InformationFlowItem;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.util.AdTextUtils;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.utils.common.image.GifUtils;
import com.dratetia.support.utils.common.image.ImageUrlUtils;
import com.dratetia.support.util.text.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class InformationFlowAdProvider extends ItemViewProvider<InformationFlowItem, InformationFlowAdProvider.AdViewHolder> {

    /**
     * Both paddings are converted to pixels once, when the class loads; horizontalPadding is the
     * margin on each side of the row, and verticalPadding is subtracted twice below, once for each
     * gap between three columns.
     */
    private static final int horizontalPadding = DensityUtils.dp2px(10f);
    private static final int verticalPadding = DensityUtils.dp2px(8f);

    private final Context context;

    private final float itemWidth;

    public InformationFlowAdProvider(Context context) {
        this.context = context;

        int contentWidth = DeviceUtils.getScreenWidth(context) - horizontalPadding * 2;
        // On a 1080px-wide screen at density 3, the paddings are 30 and 24, so contentWidth is
        // 1020 and itemWidth is (1020 - 48) / 3 = 324px.
        itemWidth = (contentWidth - verticalPadding * 2) / 3f;
    }

    @Override
    protected AdViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(AdViewHolder holder, InformationFlowItem item) {
        bindHolder(holder, item);
    }

    protected AdViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clinfo_row_information_flow_ad, parent, false);
        // Every created holder is kept, so onPause, onResume and onDestroy reach
        // each ad view.
        AdViewHolder holder = new AdViewHolder(itemView);
        holders.add(holder);
        return holder;
    }

    protected void bindHolder(final AdViewHolder holder, final InformationFlowItem item) {
        // The same zone id is used for the request and for matching the ad the listener receives.
        final String id = AdHelper.getInfoFlowId();
        holder.adCustomView.setIds(id);
        // A fresh listener is set on every bind, so the callback closes over the holder and item
        // currently bound together.
        holder.adCustomView.setCustomViewListener(new AdCustomView.CustomViewListener() {
            @Override
            public void onAdsLoaded(List<AdModel> models) {
                if (models != null && models.size() > 0) {
                    final AdModel adModel = models.get(0);
                    Log.d("InformationFlowAdViewPr", "ad:" + adModel.getSupplierAdvert().getDisplayType());
                    // The zone id is compared as a string; an ad from another zone is ignored, and
                    // the row stays hidden.
                    if (TextUtils.equals(String.valueOf(adModel.getZoneid()), id)) {
                        // Caching the ad on the item lets later binds of this item skip the
                        // request.
                        item.ad = adModel;
                        bindAd(holder, adModel);
                    }
                } else {
                    // A null or empty result hides every part of the row, including the root view.
                    holder.multiLayout.setVisibility(View.GONE);
                    holder.bigImageLayout.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.GONE);
                    holder.adCustomView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onViewReady(AdCustomView adCustomView) {

            }
        });

        // isReq makes each item request an ad only once; the row stays hidden until onAdsLoaded
        // binds a matching ad.
        if (!item.isReq) {
            holder.adCustomView.requestAd(id);
            holder.itemView.setVisibility(View.GONE);
            holder.bigImageLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.adCustomView.setVisibility(View.GONE);
            item.isReq = true;
        } else if (item.ad != null && item.ad.getSupplierAdvert() != null) {
            bindAd(holder, item.ad);
        } else {
            holder.itemView.setVisibility(View.GONE);
            holder.adCustomView.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            holder.bigImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every layout and the root are hidden first, and the chosen bind method shows only what it
     * needs; without this a recycled holder could keep parts of another display type visible.
     */
    private void bindAd(final AdViewHolder holder, final AdModel adModel) {
        holder.itemView.setVisibility(View.GONE);
        holder.multiLayout.setVisibility(View.GONE);
        holder.bigImageLayout.setVisibility(View.GONE);
        holder.adCustomView.setVisibility(View.VISIBLE);

        holder.sourceText.setText("广告");
        // A click records the click before opening the ad.
        holder.adCustomView.setOnClickListener(v -> onAdClicked(holder, adModel, v));
        holder.multiLastView.setVisibility(View.GONE);
        holder.refreshLayout.setVisibility(View.GONE);

        // Display type "2" selects the wide image and "1" the image wall; any other value,
        // including null, falls through to the single image.
        if (TextUtils.equals(adModel.getSupplierAdvert().getDisplayType(), "2")) {
            // 大图广告
            bindWideImage(holder, adModel);
        } else if (TextUtils.equals(adModel.getSupplierAdvert().getDisplayType(), "1")) {
            // 图墙
            bindImageGroup(holder, adModel);
        } else {
            // 小图广告
            bindSingleImage(holder, adModel);
        }
    }

    private static void onAdClicked(AdViewHolder holder, AdModel adModel, View v) {
        holder.adCustomView.recordClick(adModel);
        holder.adCustomView.openAd(adModel);
    }

    /**
     * 宽图显示
     */
    private void bindWideImage(AdViewHolder holder, AdModel adModel) {
        holder.itemView.setVisibility(View.VISIBLE);
        holder.bigImageLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();
        // The image is half as tall as it is wide (320/640); at 1080px and density 3, width 1080 -
        // 66 = 1014 gives a height of 507px.
        int contentWidth = DeviceUtils.getScreenWidth(holder.itemView.getContext()) - DensityUtils.dp2px(22f);
        layoutParams.height = (int) (contentWidth * 320f / 640f);
        holder.contentImage.setLayoutParams(layoutParams);
        if (CollectionUtils.isNotEmpty(adModel.getImgURL())) {
            ImageLoader.display(holder.itemView.getContext(), new ImageRequestBuilder().url(adModel.getImgURL()).into(holder.contentImage).build());
        }
        // Clears any icons so the count text shows only the label.
        holder.countText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.countText.setText("广告");
        holder.commentText.setVisibility(View.INVISIBLE);
        holder.atlasTitle.setText(adModel.getName());
    }

    /**
     * 图墙
     */
    private void bindImageGroup(AdViewHolder holder, AdModel adModel) {
        // With no image URLs, the method returns before multiLayout and the root are made visible,
        // so the row stays hidden as bindAd left it.
        if (CollectionUtils.isNull(adModel.getSupplierAdvert().getImgUrls()) || CollectionUtils.isEmpty(adModel.getSupplierAdvert().getImgUrls())) {
            holder.multiImageContainer.setVisibility(View.GONE);
            return;
        }
        // At most three images are loaded, one per container child; this expects the container to
        // hold at least that many CustomGifImageView children, and with fewer URLs the remaining
        // children are not touched.
        int imgSize = Math.min(adModel.getSupplierAdvert().getImgUrls().size(), 3);
        for (int i = 0; i < imgSize; i++) {
            loadImage(adModel.getSupplierAdvert().getImgUrls().get(i), (CustomGifImageView) holder.multiImageContainer.getChildAt(i));
        }
        holder.multiImageContainer.setVisibility(View.VISIBLE);
        holder.multiLayout.setVisibility(View.VISIBLE);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.multiTitle.setText(adModel.getName());
        holder.multiTitle.setMaxLines(2);
        holder.multiSourceText.setText("广告");
        holder.multiReplyText.setVisibility(View.GONE);
        holder.multiViewsText.setVisibility(View.GONE);
        holder.multiTitle.setEllipsize(null);
    }

    /**
     * Sizes the view to one grid cell, itemWidth by two thirds of itemWidth (324 x 216px in the
     * example above), and loads the URL with the placeholder and no animation; the single-image ad
     * uses the same cell size.
     */
    private void loadImage(String url, final CustomGifImageView imageView) {
        float height = 2f / 3f * itemWidth;

        // URLs that need it are rewritten for the screen width before loading.
        if (UrlUtils.needsResize(url)) {
            url = ImageUrlUtils.resize(context, DeviceUtils.getScreenWidth(context), url);
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        layoutParams.height = (int) height;
        imageView.setLayoutParams(layoutParams);

        // GIF display is set on every call because recycled views may carry the setting from a
        // previous URL.
        if (GifUtils.isGif(url)) {
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }
        ImageLoader.display(context, new ImageRequestBuilder()
                .url(url)
                .into(imageView)
                .placeholder(AdDefaults.placeholder)
                .dontAnimate()
                .build());
    }

    /**
     * 单图
     */
    private void bindSingleImage(AdViewHolder holder, AdModel adModel) {
        holder.itemView.setVisibility(View.VISIBLE);
        holder.wrapperView.bind(adModel, 2);
        // With no image URL, the image is hidden and the title is not set.
        if (!TextUtils.isEmpty(adModel.getImgURL())) {
            holder.singleImage.setVisibility(View.VISIBLE);
            loadImage(adModel.getImgURL(), holder.singleImage);
            holder.singleTitle.setText(AdTextUtils.formatText(adModel.getName()));

        } else {
            holder.singleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views of the ad row layout; countText is not final because it is assigned twice.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        final AdCustomView adCustomView;
        final AdImgWrapperView wrapperView;
        final CustomGifImageView singleImage;
        final RichTextView singleTitle;

        final RelativeLayout bigImageLayout;
        final RelativeLayout refreshLayout;

        final LinearLayout multiLayout;
        final RichTextView multiTitle;
        final TextView multiSourceText;
        final TextView multiReplyText;
        final TextView multiViewsText;
        final TextView multiLastView;
        final TextView sourceText;
        final LinearLayout multiImageContainer;
        final TextView commentText;
        final ImageView contentImage;
        final TextView atlasTitle;
        TextView countText;
        final TextView replyText;

        AdViewHolder(View itemView) {
            super(itemView);
            adCustomView = (AdCustomView) itemView.findViewById(R.id.ad_custom_view);
            wrapperView = (AdImgWrapperView) itemView.findViewById(R.id.wrapper_view);
            singleImage = (CustomGifImageView) itemView.findViewById(R.id.ivSingle);
            sourceText = (TextView) itemView.findViewById(R.id.tvSrc);
            countText = (TextView) itemView.findViewById(R.id.main_info_views_tv);
            replyText = (TextView) itemView.findViewById(R.id.main_info_reply_tv);
            multiImageContainer = (LinearLayout) itemView.findViewById(R.id.main_info_img_container);
            singleTitle = (RichTextView) itemView.findViewById(R.id.tvSingleTitle);
            bigImageLayout = (RelativeLayout) itemView.findViewById(R.id.rlBigImage);
            refreshLayout = (RelativeLayout) bigImageLayout.findViewById(R.id.rlRefresh);
            multiLayout = (LinearLayout) itemView.findViewById(R.id.llMulti);
            multiTitle = (RichTextView) itemView.findViewById(R.id.main_info_title);
            // These lookups are scoped to multiLayout so they find the views inside it, although
            // the same ids are also looked up from the root above.
            multiSourceText = (TextView) multiLayout.findViewById(R.id.tvSrc);
            multiReplyText = (TextView) multiLayout.findViewById(R.id.main_info_reply_tv);
            multiViewsText = (TextView) multiLayout.findViewById(R.id.main_info_views_tv);
            multiLastView = (TextView) multiLayout.findViewById(R.id.main_info_last);
            commentText = (TextView) itemView.findViewById(R.id.tvComment);
            // This replaces the main_info_views_tv lookup above, so countText ends up as the
            // tvCount view that bindWideImage writes to.
            countText = (TextView) itemView.findViewById(R.id.tvCount);
            atlasTitle = (TextView) itemView.findViewById(R.id.tvAtlasTitle);
            contentImage = (ImageView) itemView.findViewById(R.id.ivContent);

            adCustomView.setMargin(DensityUtils.dp2px(48f), 0);
            // The ad view does not request on attach; requests come only from requestAd in
            // bindHolder.
            adCustomView.setNeedAttachWindowReqAd(false);
            adCustomView.setRefreshListener(() -> false);
        }
    }

    /**
     * Grows with each created holder and is emptied only by onDestroy.
     */
    private final List<AdViewHolder> holders = new ArrayList<>();

    public void onPause() {
        for (AdViewHolder holder : holders) {
            if (holder != null && holder.adCustomView != null) {
                holder.adCustomView.pause();
            }
        }
    }

    public void onResume() {
        for (AdViewHolder holder : holders) {
            if (holder != null && holder.adCustomView != null) {
                holder.adCustomView.resume();
            }
        }
    }

    public void onDestroy() {
        for (AdViewHolder holder : holders) {
            if (holder != null && holder.adCustomView != null) {
                holder.adCustomView.destroy();
            }
        }
        // Clearing after destroy keeps later onPause or onResume calls away from destroyed ad
        // views.
        holders.clear();
    }
}
