/*
 * Binds a forum topic card that shows one picture. TopicItemBinder.bindTopic fills the parts the
 * card shares with other topic cards. Then the first URL in topic.imgs is sized: its size is
 * parsed from the URL, adjusted by fitSquareSize, applied to the image view and used to build the
 * cropped URL that ImageLoader loads. The GIF flag is set from that cropped URL on every bind, so
 * a recycled view never keeps the previous topic's setting.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.TopicModels;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.ui.main.topicitem.TopicItemBinder;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * 明细卡片，单张图片
 */

public class SingleTopicProvider extends ItemViewProvider implements Attachable {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindSingleTopic((VideoHolder) holder, (TopicModels.ForumTopic) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSingleHolder(inflater, parent);
    }

    protected VideoHolder createSingleHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the root layout parameters from the
        // XML; the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clcom_main_topic_item_single, parent, false);
        VideoHolder videoHolder = new VideoHolder(itemView);
        return videoHolder;
    }

    protected void bindSingleTopic(VideoHolder holder, TopicModels.ForumTopic topic) {
        TopicItemBinder.bindTopic(this, topic, adapter, holder);
        // Only the first image URL is used; the topic must carry at least one, since get(0) throws
        // on an empty list.
        String tmpSrc = topic.imgs.get(0);
        Size imgSize = ImageUrlUtils.parseImageSize(tmpSrc);
        imgSize = ImageUrlUtils.fitSquareSize(holder.itemView.getContext(), imgSize);

        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Layout parameters are replaced only when the size changed, so binding a topic whose
        // picture has the same size requests no new layout.
        if (layoutParams.width != imgSize.width || layoutParams.height != imgSize.height) {
            layoutParams.width = imgSize.width;
            layoutParams.height = imgSize.height;
            holder.image.setLayoutParams(layoutParams);
        }

        String url = ImageUrlUtils.buildCroppedUrl(imgSize, tmpSrc, 1);
        if (ImageGridUtils.isGifUrl(url)){
            holder.image.setShowGif(true);
        }else {
            holder.image.setShowGif(false);
        }
        ImageLoader.displayImage(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                .into(holder.image)
                .url(url)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build());
    }

    static class VideoHolder extends TextHolder {
        /**
         * Adds a picture view and a time label to the text fields of TextHolder; the picture's
         * width is set once at construction through fitThirdWidth.
         */
        final CustomGifImageView image;
        final TextView videoTime;

        VideoHolder(View view) {
            super(view);
            this.image = (CustomGifImageView) view.findViewById(R.id.main_img);
            this.videoTime = (TextView) view.findViewById(R.id.main_video_time);
            TopicItemBinder.fitThirdWidth(image);
        }
    }

    @Override
    public void onAttach(Context context) {
    }
}
