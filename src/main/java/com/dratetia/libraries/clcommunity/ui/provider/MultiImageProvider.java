/*
 * Binds a ForumTopic as a text card with a row of up to three images. TopicItemBinder.bindTopic
 * fills the common topic fields, then each image of the topic is loaded into the matching child of
 * the image container. The holder constructor sizes every container child through fitThirdWidth,
 * and that layout width is what the image loader is given.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.forum.ForumTopic;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.ui.main.topicitem.TopicItemBinder;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class MultiImageProvider extends ItemViewProvider implements Attachable {

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((MultiImageHolder) holder, (ForumTopic) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected MultiImageHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the root's XML layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_main_topic_item_multi, parent, false);
        return new MultiImageHolder(v);
    }

    protected void bindHolder(MultiImageHolder holder, final ForumTopic topic) {
        TopicItemBinder.bindTopic(this, topic, adapter, holder);
        // Caps the count at three, so a topic with five images loads only the first three; imgs
        // must not be null.
        int size = Math.min(topic.imgs.size(), 3);
        for (int i = 0; i < size; i++) {
            // Children are assumed to be CustomGifImageView instances in order, and the container
            // must hold at least size of them.
            CustomGifImageView imageView = (CustomGifImageView) holder.imageContainer.getChildAt(i);
            TopicItemBinder.loadGifImage(
                    topic.imgs.get(i),
                    imageView,
                    imageView.getLayoutParams().width
            );
        }
    }

    /**
     * Satisfies Attachable with no action on attach.
     */
    @Override
    public void onAttach(Context context) {

    }

    static class MultiImageHolder extends TextHolder {
        final LinearLayout imageContainer;

        MultiImageHolder(View v) {
            super(v);
            imageContainer = (LinearLayout) v.findViewById(R.id.main_info_img_container);
            int count = imageContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                CustomGifImageView imageView = (CustomGifImageView) imageContainer.getChildAt(i);
                TopicItemBinder.fitThirdWidth(imageView);
            }
        }

    }


}
