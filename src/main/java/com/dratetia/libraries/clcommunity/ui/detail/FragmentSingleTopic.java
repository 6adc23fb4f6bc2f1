/*
 * Shows one topic followed by its replies in a single RecyclerView, with loading started by a
 * subclass. onCreate reads the ids from the arguments and builds the API, and onCreateView builds
 * the view once and calls loadData. loadTopic fetches the topic, stores topic, author and forum,
 * resets the reply cursor and calls loadReplies. Later pages are requested when the adapter binds
 * its footer row while the cursor is not "". Every callback checks isGone before touching views or
 * dialogs, and loadingReplies keeps one reply request in flight at a time.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.topic.ReplyListResponse;
import com.dratetia.libraries.clcommunity.model.topic.TopicDetailResponse;
import com.dratetia.libraries.clcommunity.utils.ActivityUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.TimeFormatter;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One topic with its replies: the topic (title, author, time, text, forum) heads a list of its
 * replies, which are loaded a page at a time as the list reaches its end. The host passes the
 * ids as arguments (tid, fid, lcId, replyId, isPosition, from); a subclass says when the loading
 * starts (loadData) and how the topic is deleted (deleteTopic).
 */
public abstract class FragmentSingleTopic extends Fragment {

    /**
     * The limit sent with each reply page request.
     */
    protected static final int PAGE_SIZE = 20;

    protected String topicId;
    protected String forumId;
    protected String lcId;
    protected String replyId;
    protected boolean isPosition;
    protected String from;

    /**
     * Built in onCreate, so subclasses can use it from then on.
     */
    protected TopicApi api;
    /**
     * Created in onCreateView with the activity as context. It is null until the view is first
     * built, and loadTopic depends on it.
     */
    protected Dialogs dialogs;

    /**
     * Filled from the detail response; while it is null the adapter shows no rows at all.
     */
    protected ForumTopicModel topic;
    protected UserInfo author;
    protected ForumModel forum;

    private View rootView;
    private TextView alertView;
    private ReplyListAdapter adapter;
    /** Cursor of the next reply page; null before the first page, "" after the last. */
    private String replyPos;
    /**
     * True while a reply page request is out; both callbacks clear it before doing anything else.
     */
    private boolean loadingReplies;

    /**
     * Called once, when the view is first inflated.
     */
    protected abstract void loadData();

    protected abstract void deleteTopic(int mode, String reason);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            topicId = args.getString("tid");
            forumId = args.getString("fid");
            lcId = args.getString("lcId");
            replyId = args.getString("replyId");
            isPosition = args.getBoolean("isPosition");
            from = args.getString("from");
        }
        api = ApiFactory.create(TopicApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so when the view is asked for again (for
        // example, after the fragment comes back from the back stack) its rows are kept and
        // loadData does not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_fragment_single_topic, container, false);
            alertView = rootView.findViewById(R.id.clcom_topic_alert);
            RecyclerView list = rootView.findViewById(R.id.clcom_topic_reply_list);
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            adapter = new ReplyListAdapter();
            list.setAdapter(adapter);
            // Needs an attached activity, and it is created before loadData so that loadTopic can
            // show its loading dialog.
            dialogs = new Dialogs(getActivity());
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Hides a loading dialog that is still showing so it doesn't outlast the fragment.
        if (dialogs != null) {
            dialogs.dismissLoading();
        }
        super.onDestroy();
    }

    /** Loads the topic, then its first page of replies. */
    protected void loadTopic() {
        // Uses dialogs, so loadTopic must not run before onCreateView has built the view.
        dialogs.showLoading("加载中...");
        api.getTopicDetail(topicId).enqueue(new Callback<TopicDetailResponse>() {
            @Override
            public void onResponse(Call<TopicDetailResponse> call, Response<TopicDetailResponse> response) {
                // Once the fragment is gone the dialog is left alone; onDestroy has already hidden
                // it.
                if (isGone()) {
                    return;
                }
                dialogs.dismissLoading();
                TopicDetailResponse body = response.body();
                // A missing body, a code other than 1, or no topic all end here, showing the
                // server's message when there is one.
                if (body == null || body.getCode() != 1 || body.data == null || body.data.topic == null) {
                    showAlert(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "帖子不存在或已被删除");
                    return;
                }
                topic = body.data.topic;
                author = body.data.user;
                forum = body.data.forum;
                // A topic opened without fid takes its forum id from the topic itself.
                if (forumId == null) {
                    forumId = topic.fid;
                }
                alertView.setVisibility(View.GONE);
                // With topic set, getItemCount goes from 0 to at least 2, so the head and footer
                // rows appear.
                adapter.notifyDataSetChanged();
                // Resets paging so that the reply answer replaces any replies already shown.
                replyPos = null;
                loadReplies();
            }

            @Override
            public void onFailure(Call<TopicDetailResponse> call, Throwable t) {
                if (isGone()) {
                    return;
                }
                dialogs.dismissLoading();
                showAlert("网络不给力，请稍后重试");
            }
        });
    }

    /** Loads the next page of replies, unless one is on its way or the last page is in. */
    protected void loadReplies() {
        // "" marks the last page; null asks for the first one.
        if (loadingReplies || "".equals(replyPos)) {
            return;
        }
        loadingReplies = true;
        api.getReplies(topicId, replyPos, PAGE_SIZE).enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                // Cleared before the isGone check, so a dropped answer doesn't block later loads.
                loadingReplies = false;
                if (isGone()) {
                    return;
                }
                ReplyListResponse body = response.body();
                // A failed page keeps the cursor, so binding the footer again retries the same
                // page.
                if (body == null || body.getCode() != 1 || body.data == null) {
                    dialogs.showToast(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "回复加载失败");
                    return;
                }
                // replyPos still holds the cursor this request was sent with (or null after
                // loadTopic reset it), so null means the page replaces the list.
                boolean first = replyPos == null;
                adapter.addReplies(first, body.data.post, body.data.user);
                // For example, pos "20" is sent with the next request, while a null pos becomes ""
                // and the footer switches to its end text. The rows rebind on the next layout
                // pass, after this line, so the footer sees the new cursor.
                replyPos = body.data.pos == null ? "" : body.data.pos;
            }

            @Override
            public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                loadingReplies = false;
                if (!isGone()) {
                    dialogs.showToast("网络不给力，请稍后重试");
                }
            }
        });
    }

    private boolean isGone() {
        // True when there is no activity, ActivityUtils reports it finished, or the fragment is
        // detached; callbacks then leave views and dialogs alone.
        return getActivity() == null || ActivityUtils.isActivityFinished(getActivity()) || !isAdded();
    }

    private void showAlert(String message) {
        alertView.setText(message);
        alertView.setVisibility(View.VISIBLE);
    }

    private static String formatTime(String ctime) {
        // ctime holds seconds as a string; a value of 0 or below yields an empty string instead of
        // a date.
        long seconds = ParseUtils.parseLong(ctime);
        return seconds <= 0 ? "" : TimeFormatter.formatTimestamp(seconds, "yyyy-MM-dd HH:mm");
    }

    /** The topic first, then its replies in order, then a row saying whether more follow. */
    private class ReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TOPIC = 0;
        private static final int TYPE_REPLY = 1;
        private static final int TYPE_FOOT = 2;

        private final List<ReplyToMeModel> replies = new ArrayList<>();
        /**
         * Reply authors keyed by uid and merged across pages; a reply whose uid is not in the map
         * shows an empty name.
         */
        private final Map<String, UserInfo> users = new HashMap<>();

        void addReplies(boolean reset, List<ReplyToMeModel> page, Map<String, UserInfo> pageUsers) {
            // A first page clears both the replies and their users.
            if (reset) {
                replies.clear();
                users.clear();
            }
            if (page != null) {
                replies.addAll(page);
            }
            if (pageUsers != null) {
                users.putAll(pageUsers);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // No rows until the topic arrives; after that, head plus replies plus footer, so 3
            // replies give 5 rows.
            return topic == null ? 0 : replies.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOPIC;
            }
            // With 3 replies, positions 1 to 3 are replies and position 4 is the footer.
            return position <= replies.size() ? TYPE_REPLY : TYPE_FOOT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = viewType == TYPE_TOPIC ? R.layout.clcom_row_single_topic_head
                    : viewType == TYPE_REPLY ? R.layout.clcom_row_single_topic_reply : R.layout.clcom_no_post_layout;
            return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            int type = getItemViewType(position);
            if (type == TYPE_TOPIC) {
                ((TextView) view.findViewById(R.id.clcom_topic_title)).setText(topic.title);
                ((TextView) view.findViewById(R.id.clcom_topic_author)).setText(author == null ? "" : author.nick);
                ((TextView) view.findViewById(R.id.clcom_topic_time)).setText(formatTime(topic.ctime));
                ((TextView) view.findViewById(R.id.clcom_topic_content)).setText(topic.content);
                ((TextView) view.findViewById(R.id.clcom_topic_forum)).setText(forum == null ? "" : forum.name);
                ((TextView) view.findViewById(R.id.clcom_topic_reply_count))
                        .setText(String.format("%s条回复", TextUtils.isEmpty(topic.posts) ? "0" : topic.posts));
            } else if (type == TYPE_REPLY) {
                // Position 0 is the head, so the reply at index i sits at position i + 1.
                ReplyToMeModel reply = replies.get(position - 1);
                UserInfo user = users.get(reply.uid);
                ((TextView) view.findViewById(R.id.clcom_reply_author)).setText(user == null ? "" : user.nick);
                ((TextView) view.findViewById(R.id.clcom_reply_floor)).setText(String.format("%d楼", position));
                ((TextView) view.findViewById(R.id.clcom_reply_time)).setText(formatTime(reply.ctime));
                ((TextView) view.findViewById(R.id.clcom_reply_content)).setText(reply.content);
            } else {
                // The footer layout's root must be a TextView for this cast to work.
                TextView foot = (TextView) view;
                // An empty list with the last page already in means the topic has no replies.
                if (replies.isEmpty() && "".equals(replyPos)) {
                    foot.setText(R.string.L_no_post);
                } else if ("".equals(replyPos)) {
                    foot.setText(R.string.L_no_more_reply);
                } else {
                    foot.setText(R.string.L_loading_reply);
                    // Binding the footer is what pages the list: reaching the end loads the next
                    // page, and loadReplies' guards drop repeat calls while a request is pending.
                    loadReplies();
                }
            }
        }
    }

    /** Waiting and result messages of the detail screen. */
    protected static class Dialogs {
        private final Context context;
        private final TipDialog tipDialog;

        Dialogs(Context context) {
            this.context = context;
            this.tipDialog = new TipDialog(context);
        }

        public void showLoading(String message) {
            tipDialog.showLoading(message);
        }

        public void dismissLoading() {
            tipDialog.hide();
        }

        public void showError(String message) {
            tipDialog.showError(message);
        }

        public void showToast(String message) {
            // Hides any tip dialog before the toast, so a loading dialog doesn't stay over the
            // message.
            tipDialog.hide();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
