/*
 * Shows a list of images as square, center-cropped grid cells, and switches each cell to GIF
 * display when its URL is a GIF. setImages replaces the contents and refreshes the grid. getView
 * builds a thumbnail URL for the cell size and loads it with full disk caching. It then writes
 * that URL back onto the model's thumb field, so anyone holding the same models sees which
 * thumbnail was displayed.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clchelunhelper.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

public class DratetiaBarImageAdapter extends BaseAdapter {
    private Context context;
    private List<ImageModel> images = new ArrayList<>();
    /**
     * Cell side in pixels. The first getView that finds it above maxSize lowers it to maxSize, and
     * later rows keep that lowered value.
     */
    private int imageSize;
    /**
     * Upper bound for imageSize: 80dp in pixels normally, 0 (no bound) when isGigView is true.
     */
    private int maxSize;

    public DratetiaBarImageAdapter(Context context, int imageSize, boolean isGigView) {
        this.context = context;
        this.imageSize = imageSize;
        if (isGigView) {
            maxSize = 0;
        } else {
            maxSize = DensityUtils.dipToPx(80);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GifViewHolder holder = null;

        if (convertView == null) {
            holder = new GifViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clcom_row_gif_image_item, null);
            holder.imageView = (CustomGifImageView) convertView.findViewById(R.id.img_iv);
            convertView.setTag(holder);
        } else {
            holder = (GifViewHolder) convertView.getTag();
        }

        holder.imageView.setBackgroundColor(0xffe9e9e9);
        // For example, an imageSize of 300 with a maxSize of 240 (80dp at density 3) gives 240x240
        // cells from here on.
        if (maxSize > 0 && imageSize > maxSize) {
            imageSize = maxSize;
        }
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String url = images.get(position).url;
        // The flag is set in both directions on every bind, because the holder's view may have
        // been showing a different image.
        if (ImageGridUtils.isGifUrl(url)) {
            holder.imageView.setShowGif(true);
        } else {
            holder.imageView.setShowGif(false);
        }
        // The thumbnail URL is built from the already clamped imageSize, so the requested image
        // matches the cell.
        String thumbUrl = ImageUrlUtils.buildThumbnailUrl(context, url, imageSize);
        ImageLoader.displayImage(holder.imageView.getContext(), new ImageRequestBuilder()
                .url(thumbUrl)
                .into(holder.imageView)
                .diskCacheStrategy(CacheStrategy.ALL)
                .placeholder(DefaultImages.defaultBackground)
                .build());

        ImageModel imageModel = images.get(position);
        imageModel.thumb = thumbUrl;

        return convertView;
    }


    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another setImages call.
     */
    public void setImages(List<ImageModel> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public static class GifViewHolder {
        public CustomGifImageView imageView;
    }
}
