/*
 * Renders one banner image as a list row and opens the banner's jump link when the row is tapped.
 * The adapter calls onCreateViewHolder, which inflates the row and wraps it in a BannerHolder, and
 * then onBindViewHolder, which casts the model to a list and binds only its first Banner. Binding
 * sizes the image to the picture's aspect ratio before loading it. Taps are tracked first and then
 * passed to the courier client, if one was found.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.Banner;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.utils.DisplayUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

public class BannerProvider extends ItemViewProvider {

    /**
     * Looked up once per provider instance and may be null; when it is null, a tap is only tracked
     * and no URL is opened.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((BannerHolder) holder, (List) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected BannerHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_bar_banner, parent, false);
        return new BannerHolder(itemView);
    }

    /**
     * The list must be non-empty, because only element 0 is read. A null first element returns
     * early, which leaves the holder with no image load and no new click listener.
     */
    protected void bindHolder(BannerHolder holder, final List<Banner> model) {
        final Banner banner = model.get(0);
        if (banner == null) {
            return;
        }
        String pic = banner.getPicture();

        // The size is parsed from the picture URL itself. A parsed width of 0 skips both the
        // resize and the image load.
        final Size size = ImageUrlUtils.parseImageSize(pic);
        if (size.width != 0) {
            // Target width is the screen width minus 30dp. For example, on a 1080px screen where
            // 30dp is 90px it is 990; a 660x220 picture then gives a scale of 1.5 and a height of
            // 330.
            float requestWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(30);
            float scale = 1.f * requestWidth / size.width;
            // The cast requires the image's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bannerImage.getLayoutParams();
            layoutParams.width = (int) requestWidth;
            layoutParams.height = (int) (scale * size.height);
            holder.bannerImage.setLayoutParams(layoutParams);

            ImageLoader.displayImage(holder.itemView.getContext(),
                    new DisplayOptions.ImageRequestBuilder()
                            .url(pic)
                            .into(holder.bannerImage).build());
        }

        final String jumpUrl = banner.getJumpurl();
        // The URL is captured at bind time, so a recycled holder opens the link of the banner it
        // was last bound to.
        holder.itemView.setOnClickListener(v -> onBannerClick(jumpUrl, v));
    }

    /**
     * Tracking runs before the null check, so the event is recorded even when no courier client
     * exists.
     */
    private void onBannerClick(String jumpUrl, View v) {
        EventTracker.track(v.getContext(), "355_quanzifenlei", "banner");
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), jumpUrl, "");
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;

        BannerHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.chelunhui_banner);
        }
    }

}
