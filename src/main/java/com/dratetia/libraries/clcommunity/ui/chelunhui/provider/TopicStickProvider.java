/*
 * Builds a block of pinned topic lines from a bound list of ForumTopicModel. Each bind clears the
 * container and adds one RichTextView plus one divider per entry. Each line shows the trimmed
 * title, or the trimmed content when the title is empty, followed by an optional image icon and
 * type tags. A tap routes to an info detail screen or to the topic screen, depending on the topic.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.utils.InfoRouter;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.SettingPrefs;
import com.dratetia.libraries.clcommunity.widget.text.TextBadgeHelper;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.size.TextSizeTable;
import com.dratetia.support.common.utils.DensityUtils;

import java.util.List;

public class TopicStickProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((StickHolder) holder, (List) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected StickHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_topic_stick, parent, false);
        return new StickHolder(itemView);
    }

    protected void bindHolder(StickHolder holder, List<ForumTopicModel> model) {
        // Holders are recycled, so the rows are rebuilt from scratch. Without this clear, a
        // rebound holder would keep the previous list's lines.
        holder.container.removeAllViews();
        int size = model.size();
        for (int i = 0; i < size; i++) {
            RichTextView topicView = createTopicView(model.get(i), size, i, holder.itemView.getContext());
            if (topicView != null) {
                holder.container.addView(topicView);
            }
            // A divider is added for every index, including null topics that produce no line and
            // the last entry, so the block always ends with a divider.
            holder.container.addView(createDivider(holder.itemView.getContext()));
        }
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = DensityUtils.dip2px(10);
        lp.rightMargin = DensityUtils.dip2px(10);
        divider.setLayoutParams(lp);
        // The divider is an opaque light-grey line, 1px tall, inset 10dp on each side.
        divider.setBackgroundColor(0xFFDDDDDD);
        return divider;
    }

    /**
     * Returns null for a null topic. The view is inflated without a parent, so LayoutInflater
     * ignores the root's layout attributes and the container's default params apply when it is
     * added.
     */
    public RichTextView createTopicView(final ForumTopicModel topic, int size, int i, Context context) {
        if (topic == null) {
            return null;
        }

        final RichTextView richTextView = (RichTextView) LayoutInflater.from(context).inflate(R.layout.clcom_widget_forum_zd_tiezi_tv, null);

        if (TextUtils.isEmpty(topic.title)) {
            // nullToEmpty is applied before trim(), which keeps a null content from failing here.
            richTextView.setText(ParseUtils.nullToEmpty(topic.content).trim());
        } else {
            richTextView.setText(topic.title.trim());
        }
        richTextView.setTextLevel(TextSizeTable.DEFAULT_LEVEL);
        richTextView.setIncludeFontPadding(false);
        // The image icon appears only when the image setting is on and imgs parses to a positive
        // count.
        if (SettingPrefs.isShowImages(context) && ParseUtils.parseInt(topic.imgs) > 0) {
            TextBadgeHelper.appendImageIcon(richTextView);
        }
        // The type string is parsed, bit 8 is cleared, and the result is turned back into a
        // string. For example, "10" becomes 10 & ~8 = 2 and then "2", while "3" stays "3".
        TextBadgeHelper.appendTypeTags(richTextView, String.valueOf(ParseUtils.parseInt(topic.getType()) & ~8), topic.good_answer);
        richTextView.setOnClickListener(v -> onTopicClick(topic, v));
        return richTextView;
    }


    /**
     * The event is tracked first. Info-type topics then open the info detail screen by tid with a
     * null second argument, and all others open the topic screen.
     */
    private static void onTopicClick(ForumTopicModel topic, View v) {
        EventTracker.Analytics.onEvent(v.getContext(), "355_quanzizhuye", "话题");
        if (topic.isInforType()) {
            InfoRouter.openInfoDetail(v.getContext(), null, topic.tid);
        } else {
            ForumSingleActivity.startByTopic(v.getContext(), topic.tid);
        }
    }



    static class StickHolder extends BaseHolder {

        final LinearLayout container;

        StickHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.tieba_main_infos_contain);
        }
    }

}
