/*
 * Shows a topic row with its title and up to three rounded images laid out three across, and opens
 * the topic's source URL when the row is tapped. The holder sizes every image in the container
 * once at creation from the screen width, so binding only sets visibility and loads URLs.
 * bindTopic hides the whole image container when there are no images and otherwise shows the first
 * min(size, 3) image views, leaving the rest invisible.
 */
package cn.branonex.transfer.ui.main.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.dratetia.TopicItem;
import cn.branonex.transfer.ui.CommonBrowserActivity;

import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.utils.ImageGridUtils;
import com.dratetia.libraries.clcommunity.utils.ViewUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

public class TopicItemProvider extends ItemViewProvider implements Attachable {

    static class TopicItemViewHolder extends TextHolder {

        TextView titleView;
        final LinearLayout imageContainer;

        TopicItemViewHolder(View view) {
            super(view);

            imageContainer = (LinearLayout) view.findViewById(R.id.main_info_img_container);
            titleView = (TextView) view.findViewById(R.id.main_info_title);
            // Every child of the image container is cast to CustomGifImageView, so that container
            // may hold only such views.
            int size = imageContainer.getChildCount();
            for (int i = 0; i < size; i++) {
                resizeImage((CustomGifImageView) imageContainer.getChildAt(i));
            }
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTopic((TopicItemViewHolder) holder, (TopicItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return this.createHolder(inflater, parent);
    }

    protected TopicItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates from the parent's context instead of the passed inflater, without attaching to
        // the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic_item_multi, parent, false);
        return new TopicItemViewHolder(view);

    }

    protected void bindTopic(TopicItemViewHolder holder, final TopicItem topic) {

        holder.titleView.setText(topic.title);

        // GONE removes the container from layout, so a row without images collapses to its title.
        if (topic.imgs == null || topic.imgs.size() == 0) {
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Example: five URLs give min = 3, so at most three images load; with one URL, the
            // second and third views become INVISIBLE and keep their space.
            int min = Math.min(topic.imgs.size(), 3);
            int count = holder.imageContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                CustomGifImageView imageView = (CustomGifImageView) holder.imageContainer.getChildAt(i);
                if (i < min) {
                    imageView.setVisibility(View.VISIBLE);
                    loadImage(topic.imgs.get(i), imageView, imageView.getLayoutParams().width);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonBrowserActivity.openUrl(view.getContext(), topic.src_url);
            }
        });
    }

    private void loadImage(String url, CustomGifImageView imageView, float width) {

        // The GIF flag is set on every load because holders are reused across topics.
        if (ImageGridUtils.isGifUrl(url)) {
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }
        // A light grey placeholder fills the view until the rounded, center-cropped image arrives.
        ImageLoader.load(imageView.getContext(), (new DisplayOptions.ImageRequestBuilder()).into(imageView).url(url).cornerRadius(4).centerCrop().placeholder(new ColorDrawable(0xffe9e9e9)).build());
    }


    @Override
    public void onAttach(Context context) {

    }

    // 一行三张图，宽高比 3:2
    private static void resizeImage(final ImageView image) {
        // Example: if the screen is 1080 px wide and dp2px(60f) gives 180, each image is (1080 -
        // 180) / 3 = 300 px wide and 200 px tall.
        final float width = (ViewUtils.getScreenWidth(image.getContext()) - DensityUtils.dp2px(60f)) / 3f;
        final float height = 2f / 3f * width;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Layout params are reassigned only when the truncated size differs, which avoids a
        // needless layout request.
        if (layoutParams.width != (int) width || layoutParams.height != (int) height) {
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            image.setLayoutParams(layoutParams);
        }
    }

}
