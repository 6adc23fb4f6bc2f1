/*
 * Renders one feed ad row inside a RecyclerView by asking an AdCustomView for an ad in the item's
 * zone and showing it in one of three layouts. The first bind of an AdItem sends the request,
 * hides every layout and marks the item as requested. The holder remembers that item in reqItem
 * until the listener receives the result. The returned AdModel is cached on the item, so later
 * binds draw it straight away through bindAd. bindAd picks the big-image, multi-image or
 * single-image layout from the ad's display type, and every layout routes clicks through
 * onAdClick.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ad.AdConfig;
import com.dratetia.libraries.clcommunity.ui.adapter.ad.AdItem;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.util.AdHelper;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.util.common.image.ImageThumbHelper;
import com.dratetia.support.util.text.UrlUtils;

import java.util.List;

/**
 * 信息流广告
 */
public class AdRowProvider extends ItemViewProvider {

    /**
     * Context captured at construction; loadImage uses it for thumbnail URLs and image loading.
     */
    private Context context;
    protected float itemWidth;
    private AdCustomView adView;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Unchecked casts: this provider must be registered only for AdItem rows whose holders
        // come from createViewHolder.
        bindAdItem((AdRowViewHolder) holder,(AdItem)item);
    }

    public AdRowProvider(Context context) {
        this.context = context;
        // Width of one of three images in the multi-image row: screen width minus 46dp, split in
        // three. For example, a 1080px screen at density 3 gives (1080 - 138) / 3 = 314px.
        itemWidth = (ChannelHelper.getScreenWidth(context) - DensityUtils.dip2px(46F)) / 3F;
    }

    protected AdRowViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.clcom_row_flow_ad, parent, false);
        return new AdRowViewHolder(root);
    }

    protected void bindAdItem(final AdRowViewHolder holder, final AdItem item) {
        // A request still pending for another item will not reach that item, so it requests again
        // on its next bind.
        if (holder.reqItem != null && holder.reqItem != item) {
            holder.reqItem.setRequested(false);
            holder.reqItem = null;
        }
        adView = holder.adView;
        // The item's own size is used only when both dimensions are positive; otherwise two
        // dimension resources give the width and height.
        holder.adView.setIds(item.zoneId);
        if(item.getWidth()>0&&item.getHeight()>0){
            holder.adView.setAdSize(item.getWidth(),item.getHeight());
        }else{
            holder.adView.setAdSize((int)(holder.itemView.getContext().getResources().getDimension(R.dimen.clcom_navigation_bar_item_height)),(int)(holder.itemView.getContext().getResources().getDimension(R.dimen.clcom_tab_height)));

        }
        // The listener captures this holder and item, so the callback can tell whether the holder
        // still shows the item that asked.
        holder.adView.setCustomViewListener(new AdCustomView.CustomViewListener() {
            @Override
            public void onAdsLoaded(List<AdModel> adModels) {
                // The holder was rebound to another item before the response arrived, so this
                // result is dropped and that item stays unrequested (see the reset above).
                if (holder.reqItem != item) {
                    return;
                }
                // Clearing the marker means a later rebind to a different item will not reset this
                // item's requested flag.
                holder.reqItem = null;
                if(adModels!=null&& adModels.size()>0){
                    AdModel ad = adModels.get(0);
                    // Zone ids are compared as strings. On a mismatch adModel stays null, and
                    // because the item is already marked requested, its next bind hides the row.
                    if(TextUtils.equals(String.valueOf(ad.getZoneid()), item.zoneId)){
                        item.adModel = ad;
                        if(ad.getSupplierAdvert()!=null){
                            bindAd(holder,ad);
                        }
                    }
                }else {
                    // With no ads returned, all three layouts stay hidden while the ad view itself
                    // keeps its visibility.
                    holder.multiLayout.setVisibility(View.GONE);
                    holder.bigImageLayout.setVisibility(View.GONE);
                    holder.rowView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCustomViewReady(AdCustomView adCustomView) {

            }
        });
        // Only the first bind of an item sends a request. Layouts stay hidden until onAdsLoaded
        // fills them, and the flag keeps scrolling back from requesting again.
        if(!item.isRequested()){
            holder.reqItem = item;
            holder.adView.requestAd(item.zoneId);
            holder.rowView.setVisibility(View.GONE);
            holder.bigImageLayout.setVisibility(View.GONE);
            holder.multiLayout.setVisibility(View.GONE);
            item.setRequested(true);
        }else{
            // Later binds reuse the cached model; without a usable model the row and the ad view
            // are hidden.
            if(item.adModel!=null&&item.adModel.getSupplierAdvert()!=null){
                bindAd(holder,item.adModel);
            }else{
                holder.rowView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.GONE);
                holder.multiLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all three layouts before showing exactly one, so a recycled holder never shows two at
     * once. Display type "2" selects the big image, "1" the image grid, and any other value,
     * including null, selects the single image.
     */
    private void bindAd(AdRowViewHolder holder, final AdModel model) {
        holder.rowView.setVisibility(View.GONE);
        holder.multiLayout.setVisibility(View.GONE);
        holder.bigImageLayout.setVisibility(View.GONE);
        // The source mark falls back to the literal "广告" when AdConfig gives none.
        holder.srcText.setText(ParseUtils.valueOrDefault(AdConfig.getAdSourceMark(model), "广告"));
        holder.adView.setVisibility(View.VISIBLE);
        holder.adView.setOnClickListener(v -> onAdClick(holder, model, v));
        if (TextUtils.equals(model.getSupplierAdvert().getDisplayType(), "2")) {
            bindBigImageAd(holder, model);
        } else if (TextUtils.equals(model.getSupplierAdvert().getDisplayType(), "1")) {
            bindMultiImageAd(holder, model);
        } else {
            bindSingleImageAd(holder, model);
        }
    }

    /**
     * Performs the ad's click action first and then records the click, both through the holder's
     * ad view.
     */
    private static void onAdClick(AdRowViewHolder holder, AdModel data, View v) {
        holder.adView.performAdClick(data);
        holder.adView.recordClick(data);
    }

    private void bindBigImageAd(AdRowViewHolder holder, final AdModel adModel) {
        holder.bigImageLayout.setVisibility(View.VISIBLE);
        //根据广告比例调整图片显示比例2:1
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();
        float imgWidth = (ChannelHelper.getScreenWidth(holder.itemView.getContext())) - DensityUtils.dip2px(22F);
        // Height is half the width, the 2:1 ratio above. On a 1080px screen at density 3, the
        // width is 1080 - 66 = 1014px and the height is 507px.
        layoutParams.height = (int) (imgWidth * 320f / 640f);
        holder.contentImage.setLayoutParams(layoutParams);
        if (CollectionUtils.isNotEmpty(adModel.getImgURL())) {
            ImageLoader.displayImage(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(adModel.getImgURL()).into(holder.contentImage).build());
        }
        // Clears any icons so the counter text shows only the source mark.
        holder.viewsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.viewsText.setText(ParseUtils.valueOrDefault(AdConfig.getAdSourceMark(adModel), "广告"));
        // INVISIBLE rather than GONE keeps the comment view's space in the layout.
        holder.commentText.setVisibility(View.INVISIBLE);
        holder.atlasTitle.setText(adModel.getName());
    }

    private void bindMultiImageAd(AdRowViewHolder holder, final AdModel model) {
        // With no usable URLs, only the image container is hidden and the method returns before
        // the titles are filled or the layout is shown.
        if (CollectionUtils.isEmpty(model.getSupplierAdvert().getImgUrls()) ||
                CollectionUtils.isBlank(model.getSupplierAdvert().getImgUrls())) {
            holder.imageContainer.setVisibility(View.GONE);
            return;
        }
        // The container must hold at least this many CustomGifImageView children, because each one
        // is cast by index.
        int childViewCount = Math.min(model.getSupplierAdvert().getImgUrls().size(), 3);
        // Shows at most three images. With two URLs, children 0 and 1 load images and child 2 is
        // made invisible by the next loop.
        for (int i = 0; i < childViewCount; i++) {
            holder.imageContainer.getChildAt(i).setVisibility(View.VISIBLE);
            loadImage(model.getSupplierAdvert().getImgUrls().get(i), (CustomGifImageView) holder.imageContainer.getChildAt(i));
        }
        // Bounded by the child count too, so a container with fewer than three children is not
        // indexed past its end.
        for (int i = childViewCount; i < 3 && i < holder.imageContainer.getChildCount(); i++) {
            holder.imageContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.multiLayout.setVisibility(View.VISIBLE);
        holder.multiTitle.setText(model.getName());
        holder.multiTitle.setMaxLines(2);
        holder.multiSrcText.setText(ParseUtils.valueOrDefault(AdConfig.getAdSourceMark(model), "广告"));
        holder.multiReplyText.setVisibility(View.GONE);
        holder.multiViewsText.setVisibility(View.GONE);
        holder.multiTitle.setEllipsize(null);
        holder.multiSrcIcon.setVisibility(View.GONE);
    }

    /**
     * Sizes every grid image to itemWidth by two thirds of it (314 by 209px in the constructor
     * example). A network URL is first swapped for a thumbnail URL based on screen width, and the
     * GIF check runs on that resulting URL.
     */
    protected void loadImage(String imgUrl, CustomGifImageView imageView) {
        float height = itemWidth * (2F / 3F);
        if (UrlUtils.isNetworkUrl(imgUrl)) {
            imgUrl = ImageThumbHelper.getThumbUrl(context, ChannelHelper.getScreenWidth(context), imgUrl);
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) height;
        imageView.setLayoutParams(params);
        if (ImageGridUtils.isGifUrl(imgUrl)) {
            // The GIF flag is set both ways, because a recycled view may still carry the previous
            // image's setting.
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }
        ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder()
                .url(imgUrl)
                .into(imageView)
                .placeholder(DefaultImages.defaultBackground)
                .build());
    }

    /**
     * Without an image URL the image is hidden; the title is set either way.
     */
    private void bindSingleImageAd(AdRowViewHolder holder, final AdModel model) {
        holder.rowView.setVisibility(View.VISIBLE);
        holder.imageWrapper.bindAd(model, 2);
        if (!TextUtils.isEmpty(model.getImgURL())) {
            holder.singleImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(holder.singleImage.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(model.getImgURL())
                    .into(holder.singleImage)
                    .placeholder(new ColorDrawable(0xFFE9E9E9))
                    .build());
        } else {
            holder.singleImage.setVisibility(View.GONE);
        }
        // The title goes through AdHelper.formatTitle rather than being set raw.
        holder.singleTitle.setText(AdHelper.formatTitle(model.getName()));
    }

    /**
     * One inflated row that holds the ad view and all three alternative layouts; bindAd chooses
     * which one is visible.
     */
    class AdRowViewHolder extends RecyclerView.ViewHolder {

        AdCustomView adView;
        AdImgWrapperView imageWrapper;
        CustomGifImageView singleImage;
        TextView srcText;
        TextView viewsText;
        TextView replyText;
        LinearLayout imageContainer;
        RichTextView singleTitle;

        View rowView;
        // Item whose ad request from this holder is still pending.
        AdItem reqItem;

        RelativeLayout bigImageLayout;
        LinearLayout multiLayout;
        PersonHeadImageView srcIcon;
        RichTextView multiTitle;
        TextView multiSrcText;
        TextView multiReplyText;
        TextView multiViewsText;
        PersonHeadImageView multiSrcIcon;
        TextView commentText;
        TextView atlasTitle;
        ImageView contentImage;

        AdRowViewHolder(final View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_custom_view);
            imageWrapper = itemView.findViewById(R.id.wrapper_view);
            singleImage =itemView.findViewById(R.id.ivSingle);
            srcText = itemView.findViewById(R.id.tvSrc);
            viewsText = itemView.findViewById(R.id.main_info_views_tv);
            replyText = itemView.findViewById(R.id.main_info_reply_tv);
            imageContainer = itemView.findViewById(R.id.main_info_img_container);
            singleTitle = itemView.findViewById(R.id.tvSingleTitle);
            rowView =itemView.findViewById(R.id.rowItem);

            bigImageLayout = itemView.findViewById(R.id.rlBigImage);
            multiLayout = itemView.findViewById(R.id.llMulti);
            srcIcon = itemView.findViewById(R.id.main_info_src_icon);
            multiTitle = itemView.findViewById(R.id.main_info_title);
            // These lookups are scoped to multiLayout, so ids that are also searched from itemView
            // (such as tvSrc for srcText) resolve to the copies inside the multi-image layout.
            multiSrcText = multiLayout.findViewById(R.id.tvSrc);
            multiReplyText = multiLayout.findViewById(R.id.main_info_reply_tv);
            multiViewsText = multiLayout.findViewById(R.id.main_info_views_tv);
            multiSrcIcon = multiLayout.findViewById(R.id.main_info_src_icon);
            commentText = itemView.findViewById(R.id.tvComment);
            viewsText = itemView.findViewById(R.id.tvCount);
            atlasTitle =itemView.findViewById(R.id.tvAtlasTitle);
            contentImage =  itemView.findViewById(R.id.ivContent);

            // Stops the ad view from requesting when it attaches to the window; requests come only
            // from requestAd in bindAdItem.
            adView.setNeedAttachWindowReqAd(false);
            // The refresh callback always answers false.
            adView.setRefreshListener(() -> shouldRefresh());
        }

        private boolean shouldRefresh() {
            return false;
        }
    }


}
