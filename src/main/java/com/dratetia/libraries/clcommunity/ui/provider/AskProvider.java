/*
 * Renders a question card in a multi-type RecyclerView list from an ItemList of Question, using
 * its first entry for image, title, body, reply count and answerer names. The framework hooks cast
 * the item and holder and delegate to createHolder and bindHolder, which subclasses can override
 * with typed arguments. Binding also fills the section header and installs a click listener that
 * opens the question's link through the provider's courier client.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.Question;
import com.dratetia.libraries.clcommunity.model.main.ItemList;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.request.CourierRequestBuilder;

import java.util.Locale;

public class AskProvider extends ItemViewProvider {

    /**
     * Obtained once per provider from the CourierManager singleton and null-checked before each
     * use, so a missing client only skips opening the link.
     */
    AppCourierClient courierClient = CourierManager.getInstance().create(AppCourierClient.class);


    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this provider is registered only for ItemList<Question> items with
        // AskHolder views; anything else throws ClassCastException here.
        bindHolder((AskHolder) holder, (ItemList<Question>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected AskHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.clcom_forum_layout_ask, null);
        return new AskHolder(view);
    }

    protected void bindHolder(AskHolder holder, final ItemList<Question> model) {
        // The header gets the holder's current adapter position, which RecyclerView reports as
        // NO_POSITION (-1) if the holder is not laid out yet.
        holder.bindSection(model,holder.getAdapterPosition());
        // Only the first entry is shown; an empty data list throws IndexOutOfBoundsException, so
        // callers must supply at least one question.
        final Question question = model.data.get(0);
        ImageLoader.display(
                holder.itemView.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(ImageUrlUtils.buildSizedUrl(3, question.img))
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .into(holder.image)
                        .build()
        );
        holder.title.setText(question.title);
        if (TextUtils.isEmpty(question.content)) {
            holder.subtitle.setText("");
        } else {
            holder.subtitle.setText(question.content);
        }

        int comment = com.dratetia.libraries.clcommunity.utils.StringUtils.parseIntSafe(question.posts);
        // Hidden when parseIntSafe yields 0, as for posts "0"; the text itself is built from the
        // raw posts string, so "12" displays as "12 回复".
        holder.comment.setVisibility(comment == 0 ? View.GONE : View.VISIBLE);
        holder.comment.setText(String.format(Locale.getDefault(), "%s 回复", question.posts));
        //点击事件跳转入口
        holder.itemView.setOnClickListener(v -> onItemClick(question, v));

        if (!TextUtils.isEmpty(question.answerName)) {
            // Commas between answerer names become spaces, so "Ann,Bo" displays as "Ann Bo".
            String answerName = question.answerName.replace(",", " ");
            holder.answer.setText(answerName);
        } else {
            holder.answer.setText("");
        }
    }


    private void onItemClick(Question question, View v) {
        // Without a link the click does nothing; with one, the "question" route opens first and
        // then the link goes to the courier client with an empty third argument.
        if (!TextUtils.isEmpty(question.link)) {

            CourierManager.getInstance().open(v.getContext(), new CourierRequestBuilder().path("question").build());
            if (courierClient != null) {
                courierClient.openUrl(v.getContext(), question.link, "");
            }
        }
    }


    /**
     * Extends the section-header holder so bindSection can show the block title; views are looked
     * up once here and reused on every rebind.
     */
    static class AskHolder extends SectionHeaderHolder {
        ImageView image;
        TextView title;
        TextView comment;
        TextView subtitle;
        TextView answer;
        public View line;

        AskHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.main_topic_img);
            title = (TextView) view.findViewById(R.id.main_topic_title);
            subtitle = (TextView) view.findViewById(R.id.main_topic_subtitle);
            answer = (TextView) view.findViewById(R.id.main_topic_answer);
            comment = (TextView) view.findViewById(R.id.main_topic_comment);
            line = view.findViewById(R.id.main_topic_line);
        }
    }

}
