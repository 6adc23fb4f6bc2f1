/*
 * Renders one forum topic as a row in a multitype RecyclerView list. The row has a title line, one
 * thumbnail, reply, praise and season text, and a tap target. onCreateViewHolder inflates a
 * single-picture layout into a ForumTopicHolder, and onBindViewHolder hands the holder and model
 * to bindTopic. bindTopic picks the thumbnail by priority (short video, then long video, then
 * image) and routes each tap either to the info detail screen or to ForumSingleActivity. Each bind
 * resets visibilities the previous item may have changed, because holders are recycled.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.video.VideoInfo;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.InfoRouter;
import com.dratetia.libraries.clcommunity.widget.text.TextBadgeHelper;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.clmedia.video.util.TimeFormatter;
import com.dratetia.support.courier.ClchelunCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.util.common.CollectionUtils;

import java.util.List;

public class ForumTopicItemProvider extends ItemViewProvider {

    /**
     * Prefix for the label of the second analytics event sent on each tap.
     */
    private String statName;
    private ClchelunCourierClient courierClient;

    public ForumTopicItemProvider() {
        this.courierClient = CourierManager.getInstance().create(ClchelunCourierClient.class);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume this provider is registered only for ForumTopicModel items, with
        // holders created by inflateItem; any other pairing throws ClassCastException.
        bindTopic((ForumTopicHolder) holder, (ForumTopicModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    /**
     * An override must return a holder whose layout contains every id that ForumTopicHolder looks
     * up.
     */
    protected ForumTopicHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // The parent is passed only so the root's layout attributes resolve; attachToRoot is false
        // because RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.clcom_information_ablum_single_pic, parent, false);
        return new ForumTopicHolder(itemView);
    }

    protected void bindTopic(final ForumTopicHolder holder, final ForumTopicModel item) {
        // An empty title falls back to the content text, and the result is cut to 40 characters;
        // for example, a 55-character content with no title shows its first 40 characters.
        String title = item.title;
        if (TextUtils.isEmpty(title)) {
            title = item.content;
        }
        // 最多显示前40字
        if (title != null && title.length() > 40) {
            title = title.substring(0, 40);
        }
        // Setting an empty string when there is no text clears whatever a recycled holder showed
        // before.
        if (!TextUtils.isEmpty(title)) {
            holder.contentText.setText(title);
        } else {
            holder.contentText.setText("");
        }

        List<ImageModel> images = item.img;
        List<VideoInfo> shortVideos = item.short_video;
        List<VideoInfo> longVideos = item.long_video;
        // Only the first element of the chosen list is used. Videos win over images, so a topic
        // with both a short video and images shows the video frame and its duration.
        if (CollectionUtils.isNotEmpty(shortVideos)) {
            holder.logoLayout.setVisibility(View.VISIBLE);
            // The cover URL comes from swapping every ".mp4" in the video URL for ".jpg", so
            // "…/clip.mp4" becomes "…/clip.jpg".
            loadImage(shortVideos.get(0).url.replace(".mp4", ".jpg"), holder.logoImage);
            holder.videoTimeText.setVisibility(View.VISIBLE);
            try {
                // The duration is read from the leading number of the video URL. A parse failure
                // is logged and the time view is hidden.
                int duration = ImageUrlUtils.parseLeadingSize(shortVideos.get(0).url);
                holder.videoTimeText.setText(TimeFormatter.formatDuration(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.videoTimeText.setVisibility(View.GONE);
            }
        } else if (CollectionUtils.isNotEmpty(longVideos)) {
            holder.logoLayout.setVisibility(View.VISIBLE);
            // Same handling as the short-video branch, applied to the first long video.
            loadImage(longVideos.get(0).url.replace(".mp4", ".jpg"), holder.logoImage);
            holder.videoTimeText.setVisibility(View.VISIBLE);
            try {
                int duration = ImageUrlUtils.parseLeadingSize(longVideos.get(0).url);
                holder.videoTimeText.setText(TimeFormatter.formatDuration(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.videoTimeText.setVisibility(View.GONE);
            }
        } else if (images != null && !images.isEmpty()) {
            // The duration view is hidden here because a recycled holder may still show it from a
            // video item.
            holder.videoTimeText.setVisibility(View.GONE);
            holder.logoLayout.setVisibility(View.VISIBLE);
            loadImage(images.get(0).url, holder.logoImage);
        } else {
            // With no media at all, the whole thumbnail area is removed from layout.
            holder.videoTimeText.setVisibility(View.GONE);
            holder.logoLayout.setVisibility(View.GONE);
        }
        // The badge is added only when if_new equals 1; other values leave the text view as set
        // above.
        if (item.if_new == 1) {
            TextBadgeHelper.showNewBadge(holder.contentText);
        }
        holder.replyText.setText(item.posts);
        holder.praiseText.setText(item.admires);
        holder.seasonText.setText(item.getSeason());

        // The listener is replaced on each bind, so it always captures the item currently shown in
        // this recycled row.
        holder.itemView.setOnClickListener(view -> {
            EventTracker.Analytics.track(view.getContext(), holder.itemView.getContext().getResources().getString(R.string.clcom_stat_set), "话题点击");
            EventTracker.Analytics.track(view.getContext(), holder.itemView.getContext().getResources().getString(R.string.clcom_stat_remenhuati_detail), statName + "详情点击");
            // Info-type topics go through InfoRouter with the topic id. All other topics start
            // ForumSingleActivity with the id under the extra "tag_tiezi_id", which that screen
            // reads.
            if (item.isInforType()) {
                InfoRouter.openInfoDetail(view.getContext(), null, item.tid);
            } else {
                Intent intent = new Intent(view.getContext(), ForumSingleActivity.class);
                intent.putExtra("tag_tiezi_id", item.tid);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * GIF mode is set for every URL, both on and off, because the image view is reused across
     * rows. A solid colour placeholder fills the view until the loader delivers the image.
     */
    private void loadImage(String url, CustomGifImageView imageView) {
        if (ImageGridUtils.isGifUrl(url)) {
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }
        DisplayOptions displayOptions = new DisplayOptions.ImageRequestBuilder()
                .url(url)
                .into(imageView)
                .placeholder(new ColorDrawable(0xffe9e9e9))
                .build();
        ImageLoader.display(imageView.getContext(), displayOptions);
    }

    /**
     * Looks up each child view once when the row is inflated; bindTopic then only writes to these
     * fields.
     */
    static class ForumTopicHolder extends RecyclerView.ViewHolder {
        public RelativeLayout logoLayout;
        public CustomGifImageView logoImage;
        public RichTextView contentText;
        private final TextView replyText;
        private final TextView praiseText;
        private final TextView seasonText;
        private final TextView videoTimeText;

        ForumTopicHolder(View itemView) {
            super(itemView);
            logoLayout = itemView.findViewById(R.id.rlLogo);
            logoImage = itemView.findViewById(R.id.ivLogo);
            contentText = itemView.findViewById(R.id.tvContent);

            replyText = itemView.findViewById(R.id.tvReply);
            praiseText = itemView.findViewById(R.id.tvPraise);
            seasonText = itemView.findViewById(R.id.tvSeason);
            videoTimeText = itemView.findViewById(R.id.main_video_time);
        }
    }

}
