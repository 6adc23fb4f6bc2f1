/*
 * Binds a forum topic card that has only text. The holder is a plain TextHolder over the text
 * layout, and TopicItemBinder.bindTopic fills all of its content; it also receives this provider
 * and its adapter.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.Attachable;
import com.dratetia.libraries.clcommunity.model.TopicModels;
import com.dratetia.libraries.clcommunity.ui.main.adapter.TextHolder;
import com.dratetia.libraries.clcommunity.ui.main.topicitem.TopicItemBinder;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 明细卡片，只有文字
 */

public class TextTopicProvider extends ItemViewProvider implements Attachable {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindTextTopic((TextHolder) holder, (TopicModels.ForumTopic) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTextHolder(inflater, parent);
    }

    protected TextHolder createTextHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent without attaching, so the root layout parameters from the
        // XML are kept and the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clcom_main_topic_item_text, parent, false);
        TextHolder textHolder = new TextHolder(itemView);
        return textHolder;
    }

    protected void bindTextTopic(TextHolder holder, TopicModels.ForumTopic topic) {
        // Unlike the single-picture card there are no extra views to size or load, so binding is
        // only the shared topic binder.
        TopicItemBinder.bindTopic(this, topic, adapter, holder);
    }

    @Override
    public void onAttach(Context context) {
    }
}
