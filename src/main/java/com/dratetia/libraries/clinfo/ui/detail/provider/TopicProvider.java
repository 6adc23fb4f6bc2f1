/*
 * Binds a recommended-topic row with its title, a heat count and its first image. A tap opens
 * either the atlas screen or the detail screen, chosen by the item's content type. After that
 * screen is started, each tap is also passed to the TopicClickListener given to the constructor.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class TopicProvider extends ItemViewProvider<PostEntry.TopicItem, TopicProvider.TopicHolder> {

    @Override
    protected TopicHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(TopicHolder holder, PostEntry.TopicItem topicItem) {
        bindHolder(holder, topicItem);
    }

    /**
     * Must be non-null, because openTopic calls it without a check, after starting the screen.
     */
    private final TopicClickListener clickListener;

    public interface TopicClickListener {

        void handleClick(PostEntry.TopicItem item);
    }

    public TopicProvider(TopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the row's comment, title and logo views so binding does no lookups.
     */
    class TopicHolder extends BaseHolder {

        final TextView commentView;
        final TextView titleView;
        final ImageView logoView;

        TopicHolder(View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.tvComment);
            titleView = itemView.findViewById(R.id.tvTitle);
            logoView = itemView.findViewById(R.id.ivLogo);
        }
    }

    protected TopicHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.clinfo_row_information_topic_recommend, parent, false);
        return new TopicHolder(rootView);
    }

    protected void bindHolder(final TopicHolder holder, final PostEntry.TopicItem info) {
        holder.titleView.setText(info.title);
        // view_count is formatted with %s, so its string form is used as is. Example: 1200 gives
        // 热度 1200.
        holder.commentView.setText(String.format("热度 %s", info.view_count));
        // Only the first image is used. With no images the logo is cleared, so a recycled row
        // does not keep its last image.
        if (info.imgs != null && !info.imgs.isEmpty()) {
            ImageLoader.display(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(info.imgs.get(0))
                    .into(holder.logoView)
                    .build());
        } else {
            holder.logoView.setImageDrawable(null);
        }
        // The listener captures this bind's item, so a recycled row opens the topic it currently
        // shows.
        holder.itemView.setOnClickListener((v) -> openTopic(info, v));
    }

    private void openTopic(PostEntry.TopicItem info, View v) {
        // content type "2" is an atlas, everything else opens the detail page
        if (TextUtils.equals(info.content_type, "2")) {
            InfoAtlasActivity.start(v.getContext(), info.tid);
        } else {
            InfoDetailActivity.start(v.getContext(), info.info_tid, info.info_tid);
        }
        // Runs for both branches, after the new screen has been started.
        clickListener.handleClick(info);
    }
}
