/*
 * Feeds a looping image-banner pager and also implements O00000o0. setBanners copies the given
 * banners into the adapter's own list. getCount becomes endless only for two or more banners, and
 * instantiateItem builds a fresh center-cropped ImageView for each position, choosing the banner
 * by modulo. A click opens the banner link through the courier client and then calls the
 * overridable onBannerStat hook.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.BannerGroup.Banner;
import com.dratetia.support.imageloader.DisplayOptions;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.viewpagerindicator.O00000o0;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter implements O00000o0 {

    private List<Banner> banners = new ArrayList<>();
    AppCourierClient courierClient;
    private Context context;

    public MyViewPagerAdapter(Context context) {
        courierClient = CourierManager.getInstance().create(AppCourierClient.class);
        this.context = context;
    }

    @Override
    public int getCount() {
        // More than one banner loops endlessly; exactly one gives a single page; none gives an
        // empty pager, so instantiateItem's modulo is never asked to divide by zero.
        if (banners.size() > 1) {
            return Integer.MAX_VALUE;
        } else if (banners.size() == 1) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three banners, position 10 shows banner 1.
        Banner banner = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A light grey color fills the view until the image loads.
        ImageLoader.display(container.getContext(), new DisplayOptions.Builder()
                .url(banner.pic)
                .into(imageView)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());

        container.addView(imageView);
        imageView.setOnClickListener(createBannerClickListener("banner", banner.link));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int O000000o(int paramInt) {
        // Returns the same drawable resource for every argument.
        return R.drawable.clcom_selector_information_indicator;
    }

    @Override
    public int O000000o() {
        // Reports the banner count only when there are two or more banners; otherwise it reports
        // 0.
        if (banners.size() > 1) {
            return banners.size();
        } else {
            return 0;
        }
    }

    public void setBanners(List<Banner> banners) {
        // A null list is ignored and the current banners are kept; an empty list clears them.
        if (banners != null) {
            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener createBannerClickListener(final String action, final String link) {
        return view -> onBannerClick(link, action, view);
    }

    /**
     * banner跳转
     */
    private void onBannerClick(final String link, final String action, View view) {
        // The link is opened only if the courier client was created, but the stat hook runs either
        // way.
        if (courierClient != null) {
            courierClient.openUrl(context, link, "");
        }
        onBannerStat(view.getContext(), action, link);
    }

    /**
     * A no-op hook for subclasses. It receives "banner" as stat and the banner link as action.
     */
    public void onBannerStat(Context context, String stat, String action) {
    }
}
