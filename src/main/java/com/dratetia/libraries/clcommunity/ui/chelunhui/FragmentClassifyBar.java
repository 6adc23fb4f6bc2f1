/*
 * Shows one forum's topics in a paged list that fetches more whenever the list can no longer
 * scroll down. loadPage is the only path to the server: it marks a request in flight, remembers it
 * in pending and, on an answer, advances the pos cursor, hands the forum to the host on the first
 * page and passes topics and authors to TopicAdapter. reload restarts from the first page when the
 * sent-topic broadcast arrives; that receiver is registered only between onCreateView and
 * onDestroyView. An alert text replaces the list view's message on errors and on an empty forum.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.topic.ForumTopicListResponse;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The classified content of one forum, whose id it is made with: its topics, newest first, a page at
 * a time as the list reaches its end. The forum itself (name) goes to the hosting activity when it
 * is a ClassifyListener. A sent topic ("action_send_topic_end") reloads the list; a tapped topic
 * opens in ForumSingleActivity.
 */
public class FragmentClassifyBar extends Fragment {

    /** Told when the user picks a forum in this fragment; the hosting activity implements it. */
    public interface ClassifyListener {
        /**
         * Called from loadPage when a first page carries a forum, so again after each reload.
         */
        void onForumSelected(ForumModel forumModel);
    }

    /**
     * Key under which newInstance stores the forum id that getForumId reads back for every
     * request.
     */
    private static final String ARG_FORUM_ID = "tag_forum_model_main";
    /**
     * Topics asked for per page, sent as the limit of getForumTopics.
     */
    private static final int PAGE_SIZE = 20;

    private ForumModel forumModel;
    private TextView alertView;
    private final TopicAdapter adapter = new TopicAdapter();
    /** Cursor of the next page; null before the first page, "" after the last. */
    private String pos;
    private boolean loading;
    /**
     * The latest request; callbacks of any other call compare unequal and are ignored, so an
     * answer from before a reload cannot touch the new list.
     */
    private Call<ForumTopicListResponse> pending;

    private final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    public static FragmentClassifyBar newInstance(String forumId) {
        FragmentClassifyBar fragment = new FragmentClassifyBar();
        Bundle args = new Bundle();
        args.putString(ARG_FORUM_ID, forumId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getForumId() {
        // Null when the fragment was made without arguments; Retrofit then leaves fid out of the
        // query.
        return getArguments() != null ? getArguments().getString(ARG_FORUM_ID) : null;
    }

    /** The forum once its first page has loaded, else null. */
    public ForumModel getForumModel() {
        return forumModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.clcom_fragment_classify_bar, container, false);
        alertView = root.findViewById(R.id.clcom_forum_alert);
        final RecyclerView list = root.findViewById(R.id.clcom_forum_topic_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is fully shown or the list
                // fits the screen, so scrolling at the end asks for the next page; loadPage's
                // guards drop repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // Paired with the unregister in onDestroyView, so broadcasts only reach a fragment that
        // has a view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sentReceiver, new IntentFilter("action_send_topic_end"));
        loadPage();
        return root;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sentReceiver);
        super.onDestroyView();
    }

    private void reload() {
        // Clearing pos makes the next page a first page, and clearing loading lets it start even
        // while an older call is in flight; that call's answer is then dropped by the pending
        // check.
        pos = null;
        loading = false;
        loadPage();
    }

    /** Loads the next page unless one is loading or the last one came. */
    public void loadPage() {
        // After a page whose pos was null, pos is "" and every later call returns here until
        // reload.
        if (loading || "".equals(pos)) {
            return;
        }
        loading = true;
        // Read before the request because pos changes when the answer lands; a first page replaces
        // the list instead of appending.
        final boolean first = pos == null;
        pending = ApiFactory.create(TopicApi.class).getForumTopics(getForumId(), pos, PAGE_SIZE);
        pending.enqueue(new Callback<ForumTopicListResponse>() {
            @Override
            public void onResponse(Call<ForumTopicListResponse> call, Response<ForumTopicListResponse> response) {
                if (call != pending) {
                    return;
                }
                // Cleared before the isAdded check so a fragment that is added again is not left
                // blocked.
                loading = false;
                if (!isAdded()) {
                    return;
                }
                ForumTopicListResponse body = response.body();
                if (body == null || body.code != 1 || body.data == null) {
                    // The server's msg is preferred over the generic text; pos is unchanged, so
                    // the next scroll at the end retries the same page.
                    showAlert(body != null && body.msg != null ? body.msg : getString(R.string.clcom_forum_load_failed));
                    return;
                }
                // A missing cursor counts as the last page: pos "120" leads to a request with
                // pos=120, while null becomes "" and stops loading.
                pos = body.data.pos == null ? "" : body.data.pos;
                if (first && body.data.forum != null) {
                    forumModel = body.data.forum;
                    if (getActivity() instanceof ClassifyListener) {
                        ((ClassifyListener) getActivity()).onForumSelected(forumModel);
                    }
                }
                adapter.add(first, body.data.topic, body.data.user);
                // Counts all rows so far, so the empty text shows only when the forum has no
                // topics at all.
                if (adapter.getItemCount() == 0) {
                    showAlert(getString(R.string.clcom_forum_no_topic));
                } else {
                    alertView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ForumTopicListResponse> call, Throwable t) {
                if (call != pending) {
                    return;
                }
                loading = false;
                if (isAdded()) {
                    showAlert(getString(R.string.clcom_forum_load_failed));
                }
            }
        });
    }

    private void showAlert(String message) {
        alertView.setText(message);
        alertView.setVisibility(View.VISIBLE);
    }

    private static class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ForumTopicModel> topics = new ArrayList<>();
        private final Map<String, UserInfo> users = new HashMap<>();

        /**
         * reset empties the topics but authors keep merging across pages by uid, later pages
         * overwriting the same uid; a null page or user map adds nothing.
         */
        void add(boolean reset, List<ForumTopicModel> page, Map<String, UserInfo> pageUsers) {
            if (reset) {
                topics.clear();
            }
            if (page != null) {
                topics.addAll(page);
            }
            if (pageUsers != null) {
                users.putAll(pageUsers);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clcom_row_forum_topic, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ForumTopicModel topic = topics.get(position);
            // A topic whose uid has no entry in the merged users map shows an empty author name.
            UserInfo author = users.get(topic.uid);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.clcom_forum_topic_title)).setText(topic.title);
            ((TextView) view.findViewById(R.id.clcom_forum_topic_author)).setText(author == null ? "" : author.nick);
            ((TextView) view.findViewById(R.id.clcom_forum_topic_replies)).setText(
                    view.getContext().getString(R.string.clcom_forum_topic_replies, topic.posts == null ? "0" : topic.posts));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the tid and fid of the topic bound to this row, captured when the row
                    // was bound.
                    ForumSingleActivity.startByTopicAndForum(v.getContext(), topic.tid, topic.fid);
                }
            });
        }
    }
}
