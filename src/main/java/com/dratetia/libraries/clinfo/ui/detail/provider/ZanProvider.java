/*
 * Binds the header row that lists users who liked a topic, and lets the screen change that list
 * after the row has been bound. fillZanList, updateZan and updateZanCount all write through the
 * single zanView field, not through a holder. Users are passed to the view as JSON produced by the
 * shared Gson instance. Tapping the view opens TopicZanListActivity with the topic's tid.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.ui.detail.TopicZanListActivity;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.common.utils.NumberUtils;
import com.dratetia.support.clchelunhelper.ZanPersonView;
import com.dratetia.support.clchelunhelper.misc.GsonHolder;

import java.util.List;

public class ZanProvider extends ItemViewProvider<ThreadInfo, ZanProvider.ZanHolder> {

    @Override
    protected ZanHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ZanHolder holder, ThreadInfo threadInfo) {
        bindHolder(holder, threadInfo);
    }

    /**
     * Refers to the view of the most recently created or bound holder. bindHolder and the update
     * methods write here.
     */
    private ZanPersonView zanView;

    /**
     * Inner rather than static so the constructor can set the provider's zanView as soon as a row
     * is created.
     */
    class ZanHolder extends BaseHolder {

        private ZanPersonView zanView;

        ZanHolder(View itemView) {
            super(itemView);
            zanView = itemView.findViewById(R.id.zan_main_layout);
            ZanProvider.this.zanView = zanView;
        }
    }

    protected ZanHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.clinfo_information_content_head_view, parent, false);
        return new ZanHolder(rootView);
    }

    /**
     * Empty; calling it has no effect.
     */
    public void reset() {
    }

    protected void bindHolder(ZanHolder holder, ThreadInfo threadInfo) {
        final InformationSummary topic = threadInfo.topic;
        // Reassigned before fillZanList because that method reads the field, not the holder.
        zanView = holder.zanView;
        fillZanList(threadInfo.admire_users, topic);
        // The listener uses the topic captured at this bind; a null topic makes the tap do
        // nothing.
        zanView.setOnClickListener((v) -> openZanList(topic, v));
    }

    private static void openZanList(InformationSummary topic, View v) {
        if (topic != null) {
            Intent intent = new Intent(v.getContext(), TopicZanListActivity.class);
            intent.putExtra("tag_forum_id", topic.tid);
            v.getContext().startActivity(intent);
        }
    }

    private void fillZanList(List<PostListItem> admire_users, InformationSummary topic) {
        if (zanView == null) {
            return;
        }
        // A null or empty user list hides the whole view. Otherwise the count is read from
        // topic.admires, so the topic must be non-null whenever the list has entries.
        if (admire_users == null || admire_users.size() == 0) {
            zanView.setVisibility(View.GONE);
        } else {
            zanView.setVisibility(View.VISIBLE);
            zanView.setPersonsJson(GsonHolder.getGson().toJson(admire_users));
            zanView.setNumberText(NumberUtils.formatCount(topic.admires) + "人赞过");
        }
    }

    /**
     * Adds the given users, together with the stored current user, as JSON. It then sets the count
     * from the raw admires value without formatCount, so 12 shows as 12人赞过.
     */
    public void updateZan(Context context, int admires, List<PostListItem> admire_users) {
        if (zanView != null) {
            String addJson = GsonHolder.getGson().toJson(admire_users);
            String userJson = GsonHolder.getGson().toJson(UserPrefs.getUserInfo(context));
            zanView.addPersonJson(addJson, userJson);
            zanView.setNumberText(admires + "人赞过");
        }
    }

    /**
     * Removes the given users' JSON from the view, then sets the raw count text the same way
     * updateZan does.
     */
    public void updateZanCount(int admires, List<PostListItem> admire_users) {
        if (zanView != null) {
            String addJson = GsonHolder.getGson().toJson(admire_users);
            zanView.removePersonJson(addJson);
            zanView.setNumberText(admires + "人赞过");
        }
    }
}
