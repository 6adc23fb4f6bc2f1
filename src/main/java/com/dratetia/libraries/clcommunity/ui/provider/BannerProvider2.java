/*
 * Renders one BannerModel as a full-width banner row in a multi-type RecyclerView list. Creating a
 * holder inflates the row and caches its ImageView. Binding casts the item and, when it has a
 * picture URL, sizes the image to the screen width using dimensions parsed from that URL, then
 * loads it with a placeholder. A click sends a stat event, then opens the model's link through the
 * courier client when both the link and the client exist.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.information.album.BannerModel;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.ChannelHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * 资讯专辑 banner
 */
public class BannerProvider2 extends ItemViewProvider {

    /**
     * Looked up once per provider instance and may be null, so the click handler checks it before
     * use.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBanner((BannerViewHolder) holder, (BannerModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected BannerViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.clcom_information_ablum_banner, parent, false);
        return new BannerViewHolder(row);
    }

    /**
     * When pic is empty, nothing is loaded and a recycled row keeps its previous image and size,
     * but the click listener is still replaced.
     */
    protected void bindBanner(final BannerViewHolder holder, final BannerModel model) {
        if (!TextUtils.isEmpty(model.pic)) {
            String url = model.pic;
            Size size = ImageUrlUtils.parseImageSize(url);
            // A zero width skips resizing, which also avoids dividing by zero in the height
            // formula.
            if (size.width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
                int w = ChannelHelper.getScreenWidth(holder.itemView.getContext());
                // Height keeps the picture's aspect ratio at screen width: a 750x300 image on a
                // 1080-pixel-wide screen gives 1080 * 300 / 750 = 432.
                layoutParams.height = (int) ((float) w * size.height / size.width);
                layoutParams.width = w;

                holder.banner.setLayoutParams(layoutParams);
            }

            ImageLoader.display(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(url)
                    .placeholder(R.drawable.clcom_information_album_banner)
                    .into(holder.banner)
                    .build());
        }
        // Set on every bind so a recycled row clicks through to the model it now shows.
        holder.itemView.setOnClickListener(view -> handleClick(holder, model, view));
    }

    private void handleClick(BannerViewHolder holder, BannerModel model, View view) {
        EventTracker.Analytics.onEvent(view.getContext(), holder.itemView.getContext().getResources().getString(R.string.clcom_stat_shequ), "banner");
        // An empty link or a null client skips opening, but the stat event above has already been
        // sent.
        if (!TextUtils.isEmpty(model.link) && courierClient != null) {
            courierClient.openUrl(holder.itemView.getContext(), model.link, "");
        }
    }


    /**
     * Caches the banner ImageView so each bind avoids a fresh view lookup.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.ivBanner);
        }
    }

}
