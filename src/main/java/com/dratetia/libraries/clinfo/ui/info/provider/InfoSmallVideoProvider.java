/*
 * Binds a news list row for a video topic. It inflates the small-video layout, fills the shared
 * topic fields through bindTopic, and loads the first image as the cover. It writes the first
 * video's duration as text. A click handler first calls VideoPlayHelper.release, then opens the
 * topic's source URL through openUrl, and records a click event when the topic has a click key.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.model.Video;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.util.time.TimeUtils;
import com.dratetia.support.clmedia.video.util.VideoPlayHelper;

import java.util.List;

/**
 * 资讯-视频
 */
public class InfoSmallVideoProvider extends MainTopicModelWithLastProvider {

    public InfoSmallVideoProvider(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindSmallVideo((ViewHolder) holder, (HeadTopicModel) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_main_info_item_small_video, parent, false);
        return new ViewHolder(view);
    }

    protected void bindSmallVideo(final ViewHolder holder, final HeadTopicModel headTopicModel) {
        bindTopic(headTopicModel, holder, holder.getAdapterPosition());
        // When getImgs returns null, nothing after bindTopic runs on this bind: no cover, no
        // duration text and no click listener.
        List<String> imgs = headTopicModel.getImgs();
        if (imgs != null) {
            String imageUrl = null;
            // With an empty list, imageUrl stays null and that null is what loadImage receives.
            if (!imgs.isEmpty()) {
                imageUrl = imgs.get(0);
            }
            List<Video> videos = headTopicModel.getVideo();
            // Only the first video supplies the duration; with no videos the duration text is left
            // untouched. For example, a duration of 95 is passed to formatDuration as 95000.
            if (videos != null && !videos.isEmpty()) {
                Video video = videos.get(0);
                // duration is in seconds, the formatter expects milliseconds
                holder.getDuration().setText(TimeUtils.formatDuration(video.getDuration() * 1000));
            }
            loadImage(imageUrl, holder.getImage());
            // The listener captures the final holder and model, so a click acts on the topic bound
            // at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // VideoPlayHelper.release is called with the row's context before the source
                    // URL is opened.
                    VideoPlayHelper.release(holder.itemView.getContext());
                    openUrl(holder.itemView.getContext(), headTopicModel.getSrc_url());
                    String clickKey = headTopicModel.getClickKey();
                    // The event "714_news_click" is recorded only for a click key that is non-null
                    // and has at least one character.
                    if (clickKey != null) {
                        boolean notEmpty = true;
                        if (!(clickKey.length() > 0)) {
                            notEmpty = false;
                        }
                        if (notEmpty) {
                            EventStats.record(v.getContext(), "714_news_click", clickKey);
                        }
                    }
                }
            });
        }
    }

    public static final class ViewHolder extends LastHolder {

        private final CustomGifImageView image;
        private final TextView duration;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = (CustomGifImageView) itemView.findViewById(R.id.main_right_img);
            // Looked up by id main_video_time; the cast requires that view to be a TextView.
            this.duration = (TextView) itemView.findViewById(R.id.main_video_time);
        }

        public final CustomGifImageView getImage() {
            return this.image;
        }

        public final TextView getDuration() {
            return this.duration;
        }
    }

}
