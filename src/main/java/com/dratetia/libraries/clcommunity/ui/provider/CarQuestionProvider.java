/*
 * Binds a TopicFeed ExtraInfo question item into a list row with a logo image, a title, content
 * text, a reply count and an answer name. Creating a holder inflates the row layout and looks up
 * its five views once; binding fills them and installs a click handler. A click first navigates
 * through the courier to the "question" path, then opens the item's link with the app courier
 * client when one is available.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.transfer.model.dratetia.TopicFeed.ExtraInfo;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * 问答列表项
 */
public class CarQuestionProvider extends ItemViewProvider {

    /**
     * May be null; the click handler checks it before opening the link.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindQuestion((CarQuestionViewHolder) holder, (ExtraInfo) item);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected CarQuestionViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.clcom_row_main_car_question, parent, false);
        return new CarQuestionViewHolder(row);
    }

    /**
     * The image is requested on every bind with no placeholder, so the logo view shows whatever
     * the loader supplies for the current URL.
     */
    protected void bindQuestion(final CarQuestionViewHolder holder, final ExtraInfo model) {
        String url = model.img;
        ImageLoader.display(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                .url(url)
                .into(holder.logo)
                .build());

        // Titles longer than 50 characters are cut to their first 50 with no ellipsis: a
        // 60-character title shows characters 0 to 49.
        holder.titleView.setText(model.title.length() > 50 ? model.title.substring(0, 50) : model.title);
        holder.contentView.setText(model.content);
        // The lambda captures this bind's holder and model, so a recycled row acts on the item it
        // currently shows.
        holder.itemView.setOnClickListener(v -> onQuestionClick(holder, model, v));
        holder.replyView.setText(model.posts);
        holder.tagView.setText(model.answerName);
    }

    /**
     * Both steps run on every click, in this order. The navigation request carries only the path,
     * and opening the link follows it unless the client is null.
     */
    private void onQuestionClick(CarQuestionViewHolder holder, ExtraInfo model, View v) {
        CourierManager.getInstance().navigate(v.getContext(), new CourierRequest.CourierRequestBuilder()
                .path("question")
                .build());

        if (courierClient != null) {
            courierClient.openUrl(holder.itemView.getContext(), model.link, "");
        }
    }


    static class CarQuestionViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        RichTextView titleView;
        TextView contentView;
        TextView replyView;
        TextView tagView;

        CarQuestionViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.ivLogo);
            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            replyView = itemView.findViewById(R.id.tvReply);
            tagView = itemView.findViewById(R.id.tvTag);
        }
    }

}
