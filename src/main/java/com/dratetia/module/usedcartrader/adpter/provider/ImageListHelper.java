package com.dratetia.module.usedcartrader.adpter.provider;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

/**
 * Fills a horizontal strip of small images from a list of urls.
 */
public final class ImageListHelper {

    // Rebuilds the layout with one image view per non-blank url
    private static final void fillImages(LinearLayout linearLayout, List<String> list) {
        linearLayout.removeAllViews();
        for (String url : list) {
            if (!kotlin.text.StringsKt.isBlank(url)) {
                ImageView imageView = new ImageView(linearLayout.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Width wraps the image and height is fixed at 18 dp. Every
                // image, the first included, gets a 10 dp start margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px((float) 18));
                layoutParams.setMarginStart(DensityUtils.dp2px((float) 10));
                imageView.setLayoutParams(layoutParams);
                linearLayout.addView(imageView);
                ImageLoader.displayImage(linearLayout.getContext(), new DisplayOptions.Builder().url(url).into(imageView).build());
            }
        }
    }

    /**
     * The raw List is passed on unchecked, so a non-String element throws ClassCastException in
     * the loop.
     */
    public static final void setImages(LinearLayout linearLayout, List urls) {
        fillImages(linearLayout, urls);
    }

}
