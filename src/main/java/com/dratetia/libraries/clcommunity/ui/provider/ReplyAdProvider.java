/*
 * Renders ad rows inside a reply list; each row's root is an AdCustomView sized to the dimensions
 * given at construction. Binding a ReplyToMeModel either starts a one-time native ad load for its
 * pid, or uses an ad AdExposureReporter returns for that pid; with no ad, the row is hidden.
 * bindAd fills the name, head image, tag, text, image wrapper and an optional fitted image, and
 * routes clicks to the ad view's handling and reporting. Every ad view created is tracked weakly
 * so the host can pause, resume or destroy them through this provider.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ad.AdConfig;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.report.AdExposureReporter;
import com.dratetia.support.clad.util.AdTextUtils;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.common.util.size.ImageSize;
import com.dratetia.support.common.util.size.ImageSizeCalculator;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.text.TextConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 回帖的广告行
 */
public class ReplyAdProvider extends ItemViewProvider {

    /**
     * Ad dimensions applied to every ad view this provider inflates.
     */
    private int adWidth;
    private int adHeight;

    /**
     * Weak references let discarded rows be garbage collected while the lifecycle methods can
     * still reach live views; one entry is added per created holder.
     */
    private List<WeakReference<AdCustomView>> adViews;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindReply((ReplyAdViewHolder) holder, (ReplyToMeModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    public ReplyAdProvider(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        adViews = new ArrayList<>();
    }

    protected ReplyAdViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.clcom_reply_row_ad_item, parent, false);
        ReplyAdViewHolder holder = new ReplyAdViewHolder(row);

        // The layout root must be an AdCustomView, or this cast throws ClassCastException.
        AdCustomView customView = (AdCustomView) holder.itemView;
        customView.setAdSize(adWidth, adHeight);
        // The view does not request an ad when attached to a window; loads are started from
        // bindReply instead.
        customView.setNeedAttachWindowReqAd(false);
        customView.setRefreshListener(() -> isAdLoadable());

        adViews.add(new WeakReference<>(customView));
        return holder;
    }

    /**
     * 刷新回调，始终返回 false
     */
    private static boolean isAdLoadable() {
        return false;

    }

    protected void bindReply(final ReplyAdViewHolder holder, ReplyToMeModel model) {
        // Ids are set on every bind, before choosing how to obtain the ad.
        holder.adView.setIds(model.pid);
        // isNativeAdd marks a model whose ad has not been requested yet. It is cleared after the
        // load starts, so rebinding the same model uses the AdExposureReporter lookup below
        // instead of loading again.
        if (model.isNativeAdd) {
            holder.adView.loadAd(model.pid);
            // A non-empty result fills the row from its first ad only; a null or empty result
            // hides the row.
            holder.adView.setCustomViewListener(new AdCustomView.CustomViewListener() {
                @Override
                public void onAdViewReady(AdCustomView adCustomView) {

                }

                @Override
                public void onAdLoaded(List<AdModel> list) {
                    if (list != null && list.size() > 0) {
                        bindAd(holder, list.get(0));
                    } else {
                        holder.rowView.setVisibility(View.GONE);
                    }
                }
            });
            model.isNativeAdd = false;
        } else {
            // The ad is looked up by pid, and a null result hides the row.
            AdModel ad = AdExposureReporter.getInstance().getAd(model.pid);
            if (ad != null) {
                bindAd(holder, ad);
            } else {
                holder.rowView.setVisibility(View.GONE);
            }
        }
    }

    private void bindAd(ReplyAdViewHolder holder, AdModel model) {
        String extraTitle;
        // The supplier's extra title is used when present; otherwise a helper-name string resource
        // is passed through TextConverter.
        if (model.getSupplierAdvert() != null && !TextUtils.isEmpty(model.getSupplierAdvert().getExtraTitle())) {
            extraTitle = model.getSupplierAdvert().getExtraTitle();
        } else {
            extraTitle = TextConverter.getInstance().convert(holder.itemView.getContext().getString(R.string.clcom_online_ad_helper_name));
        }

        // AdTextUtils.orDefault chooses between the derived title and a default-name resource for
        // the displayed name.
        holder.unameView.setText(AdTextUtils.orDefault(extraTitle, holder.itemView.getContext().getString(R.string.clcom_ad_helper_default_name)));

        // Without a supplier logo, the head falls back to the bundled default user image.
        if (model.getSupplierAdvert() != null && !TextUtils.isEmpty(model.getSupplierAdvert().getExtraLogo())) {
            String headUrl = model.getSupplierAdvert().getExtraLogo();
            holder.headImage.loadHeadImage(headUrl, false);

        } else {
            holder.headImage.loadHeadImageRes(R.drawable.clcom_user_default_image, false);
        }

        // Both views are made visible because a recycled row may have been hidden by an earlier
        // bind that found no ad.
        holder.rowView.setVisibility(View.VISIBLE);
        holder.adView.setVisibility(View.VISIBLE);
        // The lambda captures this bind's model, so clicks act on the ad currently shown.
        holder.adView.setOnClickListener(view -> onAdClick(holder, model, view));
        // The tag comes from AdConfig for this ad, with a fixed label passed to orDefault as the
        // fallback.
        holder.tagView.setText(AdTextUtils.orDefault(AdConfig.getAdTag(model), "广告"));

        holder.imageWrapper.bindAd(model, 2);
        holder.contentView.setText(AdTextUtils.emptyIfNull(model.getName()));


        // Without an image URL the single image is hidden. Otherwise its layout is sized from the
        // ad's declared width and height, as fitted by ImageSizeCalculator, before loading, so the
        // view has its final size before the picture arrives.
        if (!TextUtils.isEmpty(model.getImgURL())) {
            holder.singleImage.setVisibility(View.VISIBLE);
            final ImageSize imageSize = ImageSizeCalculator.fitSize(holder.itemView.getContext(), new ImageSize(model.getImgWidth(), model.getImgHeight()));
            // imageView的大小适配图片大小
            ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();
            layoutParams.width = imageSize.width;
            layoutParams.height = imageSize.height;

            holder.singleImage.setLayoutParams(layoutParams);
            ImageLoader.display(holder.singleImage.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(model.getImgURL())
                    .into(holder.singleImage)
                    .defaultDrawable(DefaultImages.defaultBackground)
                    .build());
        } else {
            holder.singleImage.setVisibility(View.GONE);
        }

    }

    /**
     * Both calls go through the row's ad view: the click is handled first, then reported.
     */
    private static void onAdClick(ReplyAdViewHolder holder, AdModel model, View view) {
        holder.adView.handleClick(model);
        holder.adView.reportClick(model);
    }

    /**
     * Skips null or cleared references; the list itself is kept, so later calls walk the same
     * entries.
     */
    public void destroyAds() {
        for (WeakReference<AdCustomView> adCustomViewWeakReference : adViews) {
            if (adCustomViewWeakReference != null && adCustomViewWeakReference.get() != null)
                adCustomViewWeakReference.get().onDestroy();
        }
    }

    /**
     * Same walk as destroyAds, pausing each ad view that is still reachable.
     */
    public void pauseAds() {
        for (WeakReference<AdCustomView> adCustomViewWeakReference : adViews) {
            if (adCustomViewWeakReference != null && adCustomViewWeakReference.get() != null)
                adCustomViewWeakReference.get().onPause();
        }
    }

    /**
     * Same walk as destroyAds, resuming each ad view that is still reachable.
     */
    public void resumeAds() {
        for (WeakReference<AdCustomView> adCustomViewWeakReference : adViews) {
            if (adCustomViewWeakReference != null && adCustomViewWeakReference.get() != null)
                adCustomViewWeakReference.get().onResume();
        }

    }


    /**
     * adView and itemView are the same object, because the row root is the AdCustomView.
     */
    static class ReplyAdViewHolder extends BaseHolder {

        private View rowView;
        private TextView unameView;
        private PersonHeadImageView headImage;
        private TextView contentView;
        private AdCustomView adView;
        private CustomGifImageView singleImage;
        private AdImgWrapperView imageWrapper;
        private TextView tagView;

        ReplyAdViewHolder(View itemView) {
            super(itemView);
            adView = (AdCustomView) itemView;
            rowView = itemView.findViewById(R.id.row_tem);
            headImage = itemView.findViewById(R.id.reply_ad_head);
            unameView = itemView.findViewById(R.id.topic_ad_uname);
            contentView = itemView.findViewById(R.id.reply_ad_content);
            imageWrapper = itemView.findViewById(R.id.wrapper_view);
            singleImage = itemView.findViewById(R.id.ivSingle);
            tagView = itemView.findViewById(R.id.left_one_tv);


        }
    }

}
