/*
 * Lays out a post's images. One image goes into a sized ImageView, two or more go into a GridView
 * whose width and column count follow the image count, and no images hides both views. The
 * single-image path sizes the view through ImageUrlUtils and loads a cropped URL. The grid path
 * sizes columns from the available width and hands the list to the grid's adapter.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.DratetiaBarImageAdapter;

import java.util.List;
import java.util.Locale;

public class ImageGridUtils {

    /**
     * The suffix test ignores case and looks only at the end of the text, so a URL with anything
     * after ".gif" gives false.
     */
    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * @param imageView         绑定图片ImageView
     * @param imageGrid         绑定图片列表GridView
     * @param images            图片数据
     * @param availableWidth    容器可用空间
     * @param allowLargeForSingle 是否允许多图列表不受默认最大尺寸限制
     */
    public static void bindImages(CustomGifImageView imageView, GridView imageGrid, List<ImageModel> images,
                                  int availableWidth, boolean allowLargeForSingle) {
        if (imageView == null || imageGrid == null) {
            return;
        }
        // This is the upper bound for a grid cell, 80dp in pixels, and it is applied only when
        // allowLargeForSingle is false.
        int maxColumnSize = DensityUtils.dip2px(80.0F);
        if (images != null && images.size() != 0) {
            if (images.size() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                ImageModel image = images.get(0);

                int width = ParseUtils.parseInt(image.width);
                int height = ParseUtils.parseInt(image.height);
                // A missing or non-numeric width or height parses to 0 before sizing.
                Size size = ImageUrlUtils.fitSquareSize(imageView.getContext(), new Size(width, height));
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = size.width;
                layoutParams.height = size.height;
                imageView.setLayoutParams(layoutParams);
                String url = ImageUrlUtils.buildCroppedUrl(size, image.url, 1);
                ImageRequest request = new ImageRequest.Builder()
                        .url(url)
                        .into(imageView)
                        .cacheStrategy(CacheStrategy.ALL)
                        .placeholder(DefaultImages.defaultBackground)
                        .build();
                ImageLoader.displayImage(imageView.getContext(), request);
                // The model is changed in place, and its thumb now holds the cropped URL that was
                // just loaded.
                image.thumb = url;
                if (isGifUrl(image.url)) {
                    imageView.setShowGif(true);
                } else {
                    imageView.setShowGif(false);
                }
            } else {
                imageView.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                // Three columns share the width left after 10dp of spacing. For example, with
                // 1080px available and 10dp equal to 30px, each column is (1080 - 30) / 3 = 350px,
                // then capped at the 80dp bound unless large images are allowed.
                int sizeOfColumn = (availableWidth - DensityUtils.dip2px(10.0F)) / 3;
                if (sizeOfColumn > maxColumnSize && !allowLargeForSingle) {
                    sizeOfColumn = maxColumnSize;
                }
                DratetiaBarImageAdapter adapter;
                // An existing adapter is reused and keeps the column size it was created with. The
                // cast requires the grid's adapter to be a DratetiaBarImageAdapter.
                if (imageGrid.getAdapter() != null) {
                    adapter = (DratetiaBarImageAdapter) imageGrid.getAdapter();
                } else {
                    adapter = new DratetiaBarImageAdapter(imageGrid.getContext(), sizeOfColumn, allowLargeForSingle);
                }
                android.view.ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
                // Two or four images use two columns, and the grid is 2 columns plus 5dp wide.
                // Every other count uses three columns at 3 columns plus 10dp. So four images form
                // a 2x2 grid instead of a row of 3 plus 1.
                if (images.size() == 2) {
                    layoutParams.width = sizeOfColumn * 2 + DensityUtils.dip2px(5.0F);
                    imageGrid.setNumColumns(images.size());
                } else if (images.size() == 4) {
                    layoutParams.width = sizeOfColumn * 2 + DensityUtils.dip2px(5.0F);
                    imageGrid.setNumColumns(2);
                } else {
                    layoutParams.width = sizeOfColumn * 3 + DensityUtils.dip2px(10.0F);
                    imageGrid.setNumColumns(3);
                }
                imageGrid.setLayoutParams(layoutParams);
                imageGrid.setAdapter(adapter);
                adapter.setImages(images);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
        }
    }
}
