/*
 * Binds a ForumTopic onto a TextHolder row and handles the row's clicks, alongside static helpers
 * that load thumbnails and size image cells. State is shared through the topic object itself:
 * click handlers change isRead, pv, admires and is_admire in place, and the admire path then asks
 * the adapter to rebind the row so bindTopic draws the new values. An admire click runs in a fixed
 * order: blocked check, then login, then the local toggle, then the network call.
 */
package com.dratetia.libraries.clcommunity.ui.main.topicitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.forum.ForumTopic;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.utils.FileTypes;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.libraries.clcommunity.utils.UrlUtils;
import com.dratetia.libraries.clcommunity.utils.ViewUtils;
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cache.EmptyCallback;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.CountFormatter;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

public class TopicItemBinder implements Attachable {

    /**
     * Dratetia-hosted URLs are rewritten to a thumbnail sized to the given width, truncated to int.
     * Other URLs load unchanged. The image is center-cropped over a light grey placeholder.
     */
    public static void loadImage(@NonNull String url, @NonNull ImageView imageView, @Dimension float width) {
        if (UrlUtils.isDratetiaUrl(url)) {
            url = ImageUrlUtils.buildThumbnailUrl(imageView.getContext(), url, (int) width);
        }
        ImageLoader.display(imageView.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .target(imageView)
                        .url(url)
                        .centerCrop()
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());
    }

    /**
     * Works like loadImage but without center-crop, and switches GIF playback on or off from the
     * URL after any thumbnail rewrite.
     */
    public static void loadGifImage(@NonNull String url, @NonNull CustomGifImageView imageView, @Dimension float width) {
        if (UrlUtils.isDratetiaUrl(url)) {
            url = ImageUrlUtils.buildThumbnailUrl(imageView.getContext(), url, (int) width);
        }
        if (ImageGridUtils.isGifUrl(url)) {
            // The flag is set in both branches so a reused view never keeps the previous image's
            // setting.
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }
        ImageLoader.display(imageView.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .target(imageView)
                        .url(url)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());
    }

    /**
     * Sizes an image cell for three per row: screen width less 36dp, split in three, with height
     * two thirds of the width. At 1080px and density 3, 1080 - 108 = 972, giving 324 by 216. The
     * view must already have layout params.
     */
    public static void fitThirdWidth(@NonNull ImageView imageView) {
        float boxWidth = ViewUtils.getScreenWidth(imageView.getContext()) - DensityUtils.dpToPx(32 + 4);
        float itemWidth = boxWidth / 3;
        float itemHeight = 2F / 3 * itemWidth;
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Layout params are set only when the size changed, so rebinding an already sized view
        // requests no new layout.
        if (params.width != (int) itemWidth || params.height != (int) itemHeight) {
            params.width = (int) itemWidth;
            params.height = (int) itemHeight;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Every view is written in both the user and no-user branches because holders are reused;
     * leaving one out would show the previous topic's data.
     */
    public static void bindTopic(
            @NonNull final Attachable attachable,
            @NonNull final ForumTopic topic,
            @NonNull final RecyclerView.Adapter adapter,
            @NonNull final TextHolder holder
    ) {
        // The client can be null; the tag and item click handlers check this before navigating.
        final AppCourierClient courierClient = CourierManager.getInstance().getService(AppCourierClient.class);
        final UserInfo userInfo = topic.user;
        if (userInfo != null) {
            holder.srcIconView.setVisibility(View.VISIBLE);
            holder.srcIconView.setAvatar(userInfo.avatar, userInfo.isAuth());
            holder.srcIconView.setOnClickListener(v -> onAuthorClick(courierClient, userInfo, v));
            holder.userNameText.setText(userInfo.nick);

            holder.srcTextView.setVisibility(View.VISIBLE);
            holder.srcTextView.setText(topic.tag_txt == null ? "" : topic.tag_txt);
            holder.srcTextView.setOnClickListener(v -> onTagClick(topic, courierClient, v));
        } else {
            // INVISIBLE keeps the avatar's space, while the tag text below uses GONE and gives up
            // its space.
            holder.srcIconView.setVisibility(View.INVISIBLE);
            holder.srcIconView.setOnClickListener(null);
            holder.userNameText.setText("");
            holder.srcTextView.setVisibility(View.GONE);
            holder.srcTextView.setText("");
            holder.srcTextView.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(topic.title)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(topic.title);
        } else if (!TextUtils.isEmpty(topic.content)) {
            holder.titleText.setVisibility(View.VISIBLE);
            String content = (topic.content.length() > 50) ? topic.content.substring(0, 50) : topic.content;
            holder.titleText.setText(content);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }
        // contentText is absent in layouts without that view; when present it repeats the same
        // 50-character cut.
        if (holder.contentText != null) {
            if (!TextUtils.isEmpty(topic.content)) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText((topic.content.length() > 50) ? topic.content.substring(0, 50) : topic.content);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
        }
        // Read topics get grey text and unread ones darker; onItemClick applies the same rule when
        // it marks a topic read.
        holder.titleText.setTextColor(Color.parseColor(topic.isRead ? "#999999" : "#444444"));

        // Empty or null admires show as 0; the selected state marks whether the current user has
        // admired the topic.
        final String admires = !TextUtils.isEmpty(topic.admires) ? topic.admires : "0";
        holder.viewsText.setText(StringUtils.formatCountWanW(admires));
        holder.viewsText.setSelected(topic.is_admire == 1);
        holder.viewsText.setOnClickListener(v -> onAdmireClick(holder, topic, adapter, v));

        // A missing or non-numeric post count is shown as 0.
        int postInt = ParseUtils.parseIntOrDefault(topic.posts, 0);
        holder.replyText.setText(CountFormatter.format(postInt));

        holder.itemView.setOnClickListener(v -> onItemClick(attachable, topic, courierClient, holder, v));
    }

    private static void onAuthorClick(AppCourierClient courierClient, UserInfo userInfo, View v) {
        courierClient.enterPersonCenter(v.getContext(), userInfo.uid);
    }

    private static void onTagClick(
            @NonNull ForumTopic topic,
            AppCourierClient courierClient,
            @NonNull View v
    ) {
        // Does nothing when the topic has no tag URL or no courier client is available.
        if (!TextUtils.isEmpty(topic.tag_url) && courierClient != null) {
            courierClient.openUrl(v.getContext(), topic.tag_url, null);
        }
    }

    private static void onAdmireClick(
            @NonNull TextHolder holder,
            @NonNull ForumTopic topic,
            @NonNull RecyclerView.Adapter adapter,
            @NonNull View v
    ) {
        // The holder's context must be a FragmentActivity, whose fragment manager is passed to the
        // blocked dialog; a blocked user stops here before any login.
        if (CommunityBlockedDialog.isBlocked(holder.itemView.getContext(),
                ((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager())) {
            return;
        }
        // The toggle runs only when the login helper invokes the callback.
        LoginUtils.Helper.login(holder.itemView.getContext(), () -> runAdmireAction(topic, adapter, holder));
    }

    private static void runAdmireAction(
            @NonNull ForumTopic topic,
            @NonNull RecyclerView.Adapter adapter,
            @NonNull TextHolder holder
    ) {
        toggleAdmire(topic, adapter, holder);
    }

    private static void onItemClick(
            @NonNull Attachable attachable,
            @NonNull ForumTopic topic,
            AppCourierClient courierClient,
            @NonNull TextHolder holder,
            @NonNull View v
    ) {
        // The attachable is notified before any navigation starts.
        attachable.onAttach(v.getContext());
        // A question-type topic opens the question page and still falls through to open src_url,
        // so both requests can be made.
        if (CollectionUtils.isNotEmpty(topic.type) &&
                FileTypes.Checker.isQuestion(topic.type)) {
            CourierManager.getInstance().open(v.getContext(), new CourierRequest.Builder()
                    .setType("question").build());
        }
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), topic.src_url, "");
        }

        // Only the first open counts: pv goes up by one, so 12 becomes 13, and a pv that fails to
        // parse is left as it was.
        if (!topic.isRead) {
            try {
                topic.pv = String.valueOf(Integer.valueOf(Integer.valueOf(Integer.parseInt(topic.pv))) + 1);
            } catch (Throwable e) {
            }
            topic.isRead = true;
            // The row is redrawn directly on the holder rather than through the adapter; since
            // isRead is now true the title turns grey.
            final String admires = !TextUtils.isEmpty(topic.admires) ? topic.admires : "0";
            holder.viewsText.setText(StringUtils.formatCountWanW(admires));

            holder.titleText.setTextColor(Color.parseColor(topic.isRead ? "#999999" : "#444444"));
        }
    }

    /**
     * 点赞操作
     *
     * @param model 数据模型
     */
    private static void toggleAdmire(
            @NonNull ForumTopic model,
            @NonNull RecyclerView.Adapter adapter,
            @NonNull TextHolder holder) {
        try {
            // Updates the count before the request is sent: admires 7 with is_admire 0 becomes 8;
            // if admires is not a number the count stays but the flag below still flips.
            int val = Integer.parseInt(model.admires) + (model.is_admire == 1 ? -1 : 1);
            model.admires = String.valueOf(val);
        } catch (Throwable e) {

        }
        // Flips between 0 and 1, so is_admire is expected to hold only those values.
        model.is_admire = 1 - model.is_admire;
        // Rebinding through the adapter lets bindTopic show the new count and selected state.
        adapter.notifyItemChanged(holder.getAdapterPosition());
        if (model.is_admire == 1) {
            // The response is ignored, so the local count and flag are kept even if the request
            // fails.
            ApiFactory.create(TopicApi.class).addAdmire(model.tid).enqueue(new EmptyCallback<>());
        } else {
            ApiFactory.create(TopicApi.class).cancelAdmire(model.tid).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Does nothing here; it only satisfies Attachable.
     */
    @Override
    public void onAttach(Context context) {

    }
}
