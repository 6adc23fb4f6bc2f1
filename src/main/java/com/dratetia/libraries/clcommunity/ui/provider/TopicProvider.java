/*
 * Renders a single TopicItem as a card with image, title, body, reply count and view count, and
 * opens the topic's link when tapped. Unlike the other providers here it extends BaseItemProvider
 * and binds a plain item rather than an ItemList. A click first calls navigate, which does nothing
 * in this class and can be overridden, then passes the link to the courier client obtained when
 * the provider is created.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.BaseItemProvider;
import com.dratetia.libraries.clcommunity.model.main.TopicItem;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.Locale;

public class TopicProvider extends BaseItemProvider {

    AppCourierClient courierClient = CourierManager.getInstance().create(AppCourierClient.class);


    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((TopicHolder) holder, (TopicItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected TopicHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.clcom_main_item_first_topic, null);
        return new TopicHolder(view);
    }

    /**
     * The image URL is used as given, with an opaque light-grey placeholder until it loads.
     */
    protected void bindHolder(TopicHolder holder, final TopicItem model) {
        ImageLoader.display(
                holder.image.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .into(holder.image)
                        .url(model.img)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build()
        );
        // Visibilities are reset on every bind because holders are recycled: tag and time are
        // always hidden, and comment and hot are set again below from the counts.
        holder.tag.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.hot.setVisibility(View.VISIBLE);
        holder.comment.setVisibility(View.VISIBLE);
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.title.setText(model.title);
        if (TextUtils.isEmpty(model.content)) {
            holder.subtitle.setText("");
        } else {
            holder.subtitle.setText(model.content);
        }
        // Zero counts hide their views: posts 0 hides the reply count, and views 0 hides hot while
        // topicView still gets a formatted count.
        holder.comment.setVisibility(model.posts == 0 ? View.GONE : View.VISIBLE);
        holder.hot.setVisibility(model.views == 0 ? View.GONE : View.VISIBLE);

        holder.comment.setText(String.format(Locale.getDefault(), "%d", model.posts));
        // views is turned into a string and passed to formatCountWanW for display.
        holder.topicView.setText(TextUtils.isEmpty(model.views + "") ? "0" : StringUtils.formatCountWanW(model.views + ""));

        //点击事件跳转入口
        holder.itemView.setOnClickListener(v -> onItemClick(model, v));

    }

    private void onItemClick(TopicItem topic, View v) {
        // Runs on every click whatever the link holds; navigate receives empty tag and extra
        // strings before the link is opened.
        navigate(v.getContext(), "", "");
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), topic.link, "");
        }
    }

    /**
     * Empty here; a subclass can override it to add a step that runs before the link opens.
     */
    public void navigate(Context context, String tag, String extra) {
    }

    /**
     * All views are found once in the constructor and reused across rebinds.
     */
    static class TopicHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView hot;
        TextView comment;
        TextView subtitle;
        TextView tag;
        TextView time;
        TextView topicView;
        View line;

        TopicHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.main_topic_img);
            title = (TextView) view.findViewById(R.id.main_topic_title);
            subtitle = (TextView) view.findViewById(R.id.main_topic_subtitle);
            tag = (TextView) view.findViewById(R.id.main_topic_tag);
            comment = (TextView) view.findViewById(R.id.main_topic_comment);
            time = (TextView) view.findViewById(R.id.main_topic_time);
            hot = (TextView) view.findViewById(R.id.main_topic_hot);
            topicView = (TextView) view.findViewById(R.id.mainTopicView);
            line = view.findViewById(R.id.main_topic_line);
        }
    }
}
