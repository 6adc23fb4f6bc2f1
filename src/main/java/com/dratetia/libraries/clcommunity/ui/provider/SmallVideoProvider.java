/*
 * Renders a topic row with a small-video cover. TopicItemBinder first fills the shared topic
 * fields into the text holder. The cover URL is then derived from the first image entry, or from
 * the first video entry when there are no images, and a tap on the cover plays the first video. At
 * construction the holder sets the cover height to three quarters of the screen width minus 20dp.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.VideoRouter;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.topic.ForumTopic;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.ui.main.topicitem.TopicItemBinder;
import com.dratetia.libraries.clcommunity.utils.ViewUtils;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.util.common.DensityUtils;

import java.util.List;

public class SmallVideoProvider extends ItemViewProvider implements Attachable {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this provider is registered for ForumTopic items, with holders from
        // inflateItem.
        bindSmallVideo((SmallVideoProvider.SmallVideoHolder) holder, (ForumTopic) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    protected SmallVideoHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the parent's context instead of the given inflater; attachToRoot is false
        // because RecyclerView attaches the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_main_topic_item_small_video, parent, false);
        return new SmallVideoHolder(itemView);
    }

    protected void bindSmallVideo(SmallVideoProvider.SmallVideoHolder holder, final ForumTopic item) {
        // Passes this provider and the inherited adapter so the shared binder can fill the text
        // part of the row before the cover is set.
        TopicItemBinder.bindTopic(this, item, adapter, holder);


        // A non-empty first image entry ending in ".mp4" becomes "x.jpg" from "x.mp4". Without
        // images, the first video URL is used: "y.mp4" gives "y.jpg" and "y" gives "y.jpg". With
        // neither, urlJPG stays null when passed to loadImage.
        String urlJPG = null;
        if (item.imgs != null && !item.imgs.isEmpty()) {
            urlJPG = item.imgs.get(0);
        }

        if (!TextUtils.isEmpty(urlJPG)) {
            if (urlJPG.endsWith(".mp4")) {
                urlJPG = urlJPG.substring(0, urlJPG.length() - 4) + ".jpg";
            }
        } else {
            List<ForumTopic.VideoEntry> video = item.video;
            if (video != null && !video.isEmpty()) {
                String videoUrl = item.video.get(0).url;
                if (videoUrl.endsWith(".mp4")) {
                    urlJPG = videoUrl.substring(0, videoUrl.length() - 4) + ".jpg";
                } else {
                    urlJPG = videoUrl + ".jpg";
                }
            }
        }
        // The view's layout-param width is passed as the target width for loading.
        TopicItemBinder.loadImage(urlJPG, holder.imageView, holder.imageView.getLayoutParams().width);
        holder.imageView.setOnClickListener(view -> {
            playVideo(item, view);
        });
    }

    /**
     * Does nothing when the topic has no video entries, so a tap on an image-only cover is
     * ignored.
     */
    private static void playVideo(ForumTopic item, View view) {
        if (item.video != null && !item.video.isEmpty()) {
            String url = item.video.get(0).url;
            VideoRouter.Player.play(view.getContext(), url);
        }
    }

    @Override
    public void onAttach(Context context) {
    }

    static class SmallVideoHolder extends TextHolder {
        final ImageView imageView;

        SmallVideoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.main_img);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Example: on a 1080px-wide screen where 20dp is 60px, (1080 − 60) / 4 × 3 = 765px.
            // The params are reassigned only when the height differs, which avoids a needless
            // layout request.
            float h = (ViewUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(20)) / 4f * 3f;
            if (layoutParams.height != (int) h) {
                layoutParams.height = (int) h;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
