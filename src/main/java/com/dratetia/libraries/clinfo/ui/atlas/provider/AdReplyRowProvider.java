/*
 * Builds and binds the ad rows of the reply list, where each row view is itself an AdCustomView.
 * The bound items are ReplyToMeModel entries whose pid identifies the ad. The first bind of a
 * native-ad entry asks the view to load it, and later binds read the ad from AdExposureReporter by
 * that pid; both paths end in fillAdContent or a hidden row. Each created view is also kept
 * through a weak reference, so the adapter can forward pause, resume and destroy to every ad view
 * still alive.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.text.NameFormatter;
import com.dratetia.support.image.url.ImageSize;
import com.dratetia.support.utils.image.size.ImageSizeCalculator;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.util.AdTextUtils;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdReplyRowProvider extends ItemViewProvider {
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Weak references let recycled or detached ad views be collected. Entries are never removed,
     * so the list grows by one per created holder, and cleared references are skipped by the null
     * checks in the lifecycle methods.
     */
    private final List<WeakReference<AdCustomView>> adViews;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The cast to ReplyToMeModel holds because the adapter sends ReplyToMeModel items with
        // type "-1" here, not AdModel objects.
        bindAdView((AdViewHolder) holder, (ReplyToMeModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createAdViewHolder(inflater, parent);
    }

    public AdReplyRowProvider(int adImageWidth, int adImageHeight) {
        imageWidth = adImageWidth;
        imageHeight = adImageHeight;

        adViews = new ArrayList<>();
    }

    protected AdViewHolder createAdViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_reply_row_ad_item, parent,false);

        final AdViewHolder holder = new AdViewHolder(view);
        // The inflated root is cast directly, so the layout's root element must be an
        // AdCustomView.
        AdCustomView adView = (AdCustomView) holder.itemView;
        adView.setImageSize(imageWidth, imageHeight);
        adView.setNeedAttachWindowReqAd(false);

        // The refresh listener is answered by shouldShowAd, which always returns false.
        adView.setRefreshListener(() -> shouldShowAd());

        // Each view is registered here, at creation, so it is tracked once no matter how often it
        // is rebound.
        adViews.add(new WeakReference<AdCustomView>(adView));
        return holder;
    }

    protected void bindAdView(final AdViewHolder holder, final ReplyToMeModel model) {

        holder.adView.setIds(model.pid);
        // isNativeAdd is cleared right after the request, so only the first bind of a model loads
        // the ad. A later bind of the same model, for example after scrolling back, takes the else
        // branch and looks the ad up by pid.
        if (model.isNativeAdd) {
            holder.adView.requestNativeAd(model.pid);
            holder.adView.setCustomViewListener(new AdCustomView.CustomViewListener() {
                @Override
                public void onViewReady(AdCustomView adCustomView) {
                }

                @Override
                public void onAdsLoaded(List<AdModel> datas) {
                    // Only the first loaded ad is shown; a null or empty result hides the row
                    // content.
                    if (datas != null && datas.size() > 0) {
                        fillAdContent(holder, datas.get(0));
                    } else {
                        holder.rowView.setVisibility(View.GONE);
                    }
                }
            });
            model.isNativeAdd = false;
        } else {
            AdModel adModel = AdExposureReporter.getInstance().getAd(model.pid);
            if (adModel != null) {
                fillAdContent(holder, adModel);
            } else {
                // Only rowView is hidden, not the whole item, so the AdCustomView root stays in
                // the list as an empty row.
                holder.rowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills one row from an ad. The display name is the supplier's extra title if it is present,
     * otherwise the formatted default nickname, with a second default name as the fallback. The
     * head image is the supplier's extra logo, or the default user drawable when there is none.
     */
    private void fillAdContent(final AdViewHolder holder, final AdModel ad) {
        //广告名显示
        String nickname = holder.itemView.getContext().getString(R.string.clinfo_online_ad_helper_name);
        String uname = ad.getSupplierAdvert() != null && !TextUtils.isEmpty(ad.getSupplierAdvert()
                .getExtraTitle()) ? ad.getSupplierAdvert().getExtraTitle() : NameFormatter.getInstance()
                .format(nickname);
        holder.unameText.setText(AdTextUtils.orDefault(uname, holder.itemView.getContext().getString(R.string.clinfo_ad_helper_default_name)));
        //广告头像显示
        if (ad.getSupplierAdvert() != null && !TextUtils.isEmpty(ad.getSupplierAdvert().getExtraLogo())) {
            holder.headImage.setHeadImage(ad.getSupplierAdvert().getExtraLogo(), false);
        } else {
            holder.headImage.setHeadImage(R.drawable.clinfo_cl_user_default_image, false);
        }
        // Both views are made visible again because a recycled holder may have had its row hidden
        // by an earlier bind that found no ad.
        holder.rowView.setVisibility(View.VISIBLE);
        holder.adView.setVisibility(View.VISIBLE);
        // The listener is replaced on every fill, so a click always refers to the ad now shown.
        // onAdClicked both handles the click and reports it.
        holder.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked(holder, ad, v);
            }
        });
        //标识
        holder.leftOneText.setText(AdTextUtils.orDefault(AdHelper.getAdSourceMark(ad),"广告"));
        holder.imgWrapper.bindAd(ad, 2);
        //正文
        holder.contentText.setText(AdTextUtils.nonNull(ad.getName()));
        //大图
        if (!TextUtils.isEmpty(ad.getImgURL())) {
            holder.singleImage.setVisibility(View.VISIBLE);
            final Context context = holder.itemView.getContext();
            // The ad's own width and height go through ImageSizeCalculator.fit. The result is
            // written to the layout params before the load starts, so the image view already has
            // its final size.
            final ImageSize size = ImageSizeCalculator.fit(context, new ImageSize(ad.getImgWidth(), ad.getImgHeight()));
            final ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();
            layoutParams.width = size.width;
            layoutParams.height = size.height;
            holder.singleImage.setLayoutParams(layoutParams);
            ImageLoader.display(holder.singleImage.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(ad.getImgURL())
                    .into(holder.singleImage)
                    .options(AdDefaults.imageOptions)
                    .build());
        } else {
            // The image is hidden when there is no URL, so a recycled holder does not keep a
            // previous ad's picture.
            holder.singleImage.setVisibility(View.GONE);
        }
    }

    private static void onAdClicked(AdViewHolder holder, AdModel ad, View v) {
        holder.adView.handleClick(ad);
        holder.adView.reportClick(ad);
    }

    /**
     * Forwards onPause to each ad view still alive. resumeAds and destroyAds do the same for
     * onResume and onDestroy.
     */
    public void pauseAds() {
        for (WeakReference<AdCustomView> adView : adViews) {
            if (adView != null && adView.get() != null) {
                adView.get().onPause();
            }
        }
    }

    public void resumeAds() {
        for (WeakReference<AdCustomView> adView : adViews) {
            if (adView != null && adView.get() != null) {
                adView.get().onResume();
            }
        }
    }

    public void destroyAds() {
        for (WeakReference<AdCustomView> adView : adViews) {
            if (adView != null && adView.get() != null) {
                adView.get().onDestroy();
            }
        }
    }

    static class AdViewHolder extends BaseHolder {
        private final AdCustomView adView;
        private final View rowView;
        private final PersonHeadImageView headImage;
        private final TextView unameText;
        private final TextView contentText;
        private final AdImgWrapperView imgWrapper;
        private final CustomGifImageView singleImage;
        private final TextView leftOneText;

        /**
         * The root is the AdCustomView itself; the other views are looked up by id once, here.
         */
        AdViewHolder(View view) {
            super(view);
            adView = (AdCustomView) view;
            rowView = view.findViewById(R.id.row_tem);
            headImage = (PersonHeadImageView) view.findViewById(R.id.reply_ad_head);
            unameText = (TextView) view.findViewById(R.id.topic_ad_uname);
            contentText = (TextView) view.findViewById(R.id.reply_ad_content);
            imgWrapper = (AdImgWrapperView) view.findViewById(R.id.wrapper_view);
            singleImage = (CustomGifImageView) view.findViewById(R.id.ivSingle);
            leftOneText = (TextView) view.findViewById(R.id.left_one_tv);
        }
    }

    private static boolean shouldShowAd() {
        return false;
    }
}
