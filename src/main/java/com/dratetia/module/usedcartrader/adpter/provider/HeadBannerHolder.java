/*
 * Binds one entry inside the banner carousel. The holder looks up its ImageView once in initView.
 * Each later bindData call loads the entry's image and sets a tap handler that opens the entry's
 * url through LinkOpener, so bindData relies on initView having already filled imageView.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.views.banner.holder.Holder;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageManager;

public final class HeadBannerHolder extends Holder<BannerItem.Banner> {

    private ImageView imageView;

    public HeadBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        View findViewById = itemView.findViewById(R.id.bannerImage);

        imageView = (ImageView) findViewById;
    }

    @Override
    public void bindData(final BannerItem.Banner item) {
        // No image load starts when the item or its img is null, but the click handler below is
        // still attached.
        if (item != null) {
            String img = item.getImg();
            if (img != null) {
                Context context = imageView.getContext();
                DisplayOptions.ImageRequestBuilder builder = new DisplayOptions.ImageRequestBuilder().url(img);
                ImageView bannerImage = imageView;
                // The request centre-crops into the banner view and shows a solid ColorDrawable
                // until the image arrives.
                ImageManager.displayImage(context, builder.into(bannerImage).centerCrop().placeholder((Drawable) new ColorDrawable(-1447447)).build());
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LinkOpener urlOpener = LinkOpener.INSTANCE;
                Context context = view.getContext();
                // The item is captured for each bind, so a null entry passes a null url to
                // openUrl.
                BannerItem.Banner bannerItem = item;
                urlOpener.openUrl(context, bannerItem != null ? bannerItem.getUrl() : null);
            }
        });
    }
}
