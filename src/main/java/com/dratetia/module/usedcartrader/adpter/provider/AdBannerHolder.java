/*
 * Binds CardItem data to a single banner page view. initView receives the page view, looks up the
 * banner ImageView in it and stores it in the field that bindData later reads. bindData then loads
 * the image and sets a click handler that opens the item's URL. bindData relies on initView having
 * run first: each read of the field is guarded and throws if it is still null.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.views.banner.holder.Holder;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.DisplayOptions;
import kotlin.jvm.internal.Intrinsics;

/**
 * Banner page holder that shows a CardItem image and opens its URL on tap; a null item is
 * tolerated and gives a null URL both for loading and for the click.
 */
public final class AdBannerHolder extends Holder<CardItem> {

    /**
     * Set only in initView, and null until then.
     */
    private ImageView bannerImage;

    public AdBannerHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    @Override
    protected void initView(View itemView) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.bannerImage);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.bannerImage)");
        this.bannerImage = (ImageView) findViewById;
    }

    @Override
    public void bindData(final CardItem item) {
        ImageView imageView;
        String img = item != null ? item.getImg() : null;
        imageView = this.bannerImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
        }
        // The load uses the ImageView's own context, so the holder needs no context passed in or
        // stored.
        Context context = imageView.getContext();
        DisplayOptions.ImageRequestBuilder optionsBuilder = new DisplayOptions.ImageRequestBuilder().url(img);
        imageView = this.bannerImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
        }
        // light grey placeholder while the banner image loads
        ImageLoader.display(context, optionsBuilder.into(imageView).centerCrop().placeholder(new ColorDrawable(-1447447)).build());
        imageView = this.bannerImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
        }
        // The listener captures the item from this bind, so rebinding replaces it and a tap opens
        // the URL of the last item bound.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LinkOpener actionRouter = LinkOpener.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(v, "v");
                // The context is taken from the tapped view at click time, not from the bind call.
                Context context = v.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "v.context");
                CardItem bannerItem = item;
                actionRouter.openUrl(context, bannerItem != null ? bannerItem.getUrl() : null);
            }
        });
    }
}
