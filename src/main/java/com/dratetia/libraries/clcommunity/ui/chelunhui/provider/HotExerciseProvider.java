/*
 * Renders an activity card with an HTML title, an end date and an optional picture scaled to the
 * card width, and opens a topic or a link when tapped. The card width is computed once in the
 * constructor from the screen width and reused by every bind. During binding, the picture's pixel
 * size is read from the last two underscore-separated fields of its file name. When both values
 * are non-zero, the ImageView is resized to that aspect ratio before loading; otherwise the
 * picture loads at its layout-defined size.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.HotExercise;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.utils.CourierUtils;
import com.dratetia.libraries.clcommunity.utils.DateUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.widget.text.TextBadgeHelper;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.common.utils.ChannelHelper;
import com.dratetia.support.common.utils.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class HotExerciseProvider extends ItemViewProvider {

    /**
     * Screen width minus 20dp, in pixels. It is computed once, so it stays the same for the
     * provider's lifetime.
     */
    private int width;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((HotHolder) holder, (HotExercise) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public HotExerciseProvider(Context context) {
        width = ChannelHelper.getScreenWidth(context) - DensityUtils.dip2px(20);
    }

    protected HotHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_hot_exercise, parent, false);
        return new HotHolder(itemView);
    }

    protected void bindHolder(HotHolder holder, final HotExercise model) {

        // The title is parsed as HTML first, and the badge styling is then applied to the
        // resulting text.
        holder.desc.setText(Html.fromHtml(model.getTitle()));
        TextBadgeHelper.applyHtmlStyle(holder.desc);

        // The end time is shown as yyyy-MM-dd after a fixed label prefix.
        holder.time.setText("结束日期:" + DateUtils.format(model.getEnd_time(), "yyyy-MM-dd"));

        if (model.getPic() != null) {
            holder.image.setVisibility(View.VISIBLE);
            // picture size is encoded at the end of the file name as _width_height
            int dotIndex = model.getPic().lastIndexOf(".");
            // Everything from the last dot onward is cut off. For example, "a/pic_640_320.jpg"
            // becomes "a/pic_640_320", which splits into "a/pic", "640" and "320".
            String picSize = dotIndex >= 0 ? model.getPic().substring(0, dotIndex) : model.getPic();
            String[] split = picSize.split("_");
            // With fewer than three fields there is no size suffix to read, so the picture loads
            // without resizing.
            if (split.length >= 3) {
                int picWith = ParseUtils.parseInt(split[split.length - 2]);
                int picHeight = ParseUtils.parseInt(split[split.length - 1]);

                // A zero width or height would make the ratio unusable, so the picture loads
                // without resizing.
                if (picWith == 0 || picHeight == 0) {
                    ImageLoader.displayImage(holder.itemView.getContext(),
                            new DisplayOptions.ImageRequestBuilder()
                                    .url(model.getPic())
                                    .imageView(holder.image).build());

                } else {
                    //构造等比例imageview

                    float size = picWith * 1.0f / picHeight;
                    // The cast requires the image's parent in the row layout to be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = (int) (width / size);
                    holder.image.setLayoutParams(layoutParams);

                    ImageLoader.displayImage(holder.itemView.getContext(),
                            new DisplayOptions.ImageRequestBuilder()
                                    .url(model.getPic())
                                    .imageView(holder.image).build());

                }
            } else {
                ImageLoader.displayImage(holder.itemView.getContext(),
                        new DisplayOptions.ImageRequestBuilder()
                                .url(model.getPic())
                                .imageView(holder.image).build());
            }


        } else {
            // GONE is used rather than INVISIBLE so a card without a picture reserves no space for
            // it.
            holder.image.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> onHotClick(model, v));

    }


    /**
     * The event is always tracked. Type 1 then opens the topic by tid, type 2 opens the jump URL,
     * and any other type only tracks.
     */
    private static void onHotClick(HotExercise model, View v) {
        EventTracker.onEvent(v.getContext(), "355_quanzizhuye", "活动");
        if (model.getType() == 1) {
            ForumSingleActivity.startByTopic(v.getContext(), model.getTid());

        } else if (model.getType() == 2) {
            CourierUtils.openUrl(v.getContext(), model.getJumpurl(), (String) null);
        }
    }

    static class HotHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final RichTextView desc;
        private final TextView time;

        HotHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.hot_img);
            desc = (RichTextView) itemView.findViewById(R.id.hot_desc);
            time = (TextView) itemView.findViewById(R.id.hot_time);
        }
    }

}
