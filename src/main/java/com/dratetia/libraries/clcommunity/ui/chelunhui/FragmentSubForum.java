/*
 * Lists the forums of one category in a RecyclerView and pages through them with a string cursor.
 * Loading starts in onCreateView or setCategoryId. After that, a scroll that reaches the bottom
 * asks for the next page, and each answer either replaces the adapter's list (first page) or
 * extends it, then stores the next cursor. The fields categoryId, pos, loading and pendingCall are
 * shared by these paths: loading keeps one request in flight, and pendingCall lets a callback tell
 * whether it still belongs to the current category. Taps go through onForumClick, which picks
 * between the activity listener, a local broadcast and opening the forum screen.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.content.Intent;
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
import com.dratetia.libraries.clcommunity.model.chelunhui.BarForum;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListModel;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The forums of one category, a page at a time as the list reaches its end. A tapped forum goes to
 * the hosting activity when it is a SubForumListener; otherwise handle type 3 hands it to the send
 * screen ("action_forum_send_topic") and any other type opens the forum's page.
 */
public class FragmentSubForum extends Fragment {

    /**
     * Told whether the fragment is shown, from onHiddenChanged, when the hosting activity
     * implements it.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * A hosting activity that implements this takes over forum taps, and since it extends
     * OnVisibilityChangedListener it also gets visibility changes.
     */
    public interface SubForumListener extends OnVisibilityChangedListener {
        void onForumSelected(String fid, String name, int forumCount);
    }

    /** For the drawer of a category list: the category is set later with setCategoryId. */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Passes a null category, topic id and category id, with from 0, so nothing loads until
         * setCategoryId supplies a category.
         */
        public static FragmentSubForum newInstance(int handleType) {
            return Companion.newInstance(null, null, null, 0, handleType);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * onCreateView reads "extra_category_id" and "handle_type" back under these same keys, so
         * the keys must stay in step.
         */
        public static FragmentSubForum newInstance(String category, String topicId, String categoryId, int from, int handleType) {
            FragmentSubForum fragment = new FragmentSubForum();
            Bundle args = new Bundle();
            args.putString("extra_category", category);
            args.putString("forum_topic_id", topicId);
            args.putString("extra_category_id", categoryId);
            args.putInt("from", from);
            args.putInt("handle_type", handleType);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Sent as the page-size query value with every getForumList call.
     */
    private static final String PAGE_SIZE = "20";

    private String categoryId;
    private int handleType;
    /** Cursor of the next page; null before the first page, "" after the last. */
    private String pos;
    /**
     * True while a page request is in flight; loadPage returns early while it is set, so repeated
     * scroll events don't stack requests.
     */
    private boolean loading;
    /**
     * The latest request; a callback whose call is not this one is ignored, which drops answers
     * for a category that has since been replaced.
     */
    private Call<ForumListModel> pendingCall;
    private TextView alertView;
    private final ForumAdapter adapter = new ForumAdapter();

    /**
     * Sets the cursor of the next request directly: null makes the next page a first page that
     * replaces the list, and "" stops further loading.
     */
    public void setPos(String pos) {
        this.pos = pos;
    }

    /** Shows the forums of another category, from its first page. */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        // With the cursor reset, the next answer counts as a first page, and the old category's
        // forums are cleared from the adapter only when that answer arrives.
        this.pos = null;
        this.loading = false;
        // Clearing the in-flight call makes its callback fail the call != pendingCall test, so a
        // late answer for the old category neither touches the list nor resets loading.
        this.pendingCall = null;
        // Before the view exists, the load is left to onCreateView, which will see the non-null
        // categoryId.
        if (getView() != null) {
            loadPage();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A category set through setCategoryId before the view was built takes precedence over
            // the argument.
            if (categoryId == null) {
                categoryId = getArguments().getString("extra_category_id");
            }
            handleType = getArguments().getInt("handle_type");
        }
        View root = inflater.inflate(R.layout.clcom_fragment_sub_forum, container, false);
        alertView = root.findViewById(R.id.clcom_sub_forum_alert);
        RecyclerView list = root.findViewById(R.id.clcom_sub_forum_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is on screen, including when
                // the list is too short to scroll; loadPage's guards then decide whether a request
                // goes out.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        if (categoryId != null) {
            loadPage();
        }
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() instanceof OnVisibilityChangedListener) {
            ((OnVisibilityChangedListener) getActivity()).onVisibilityChanged(!hidden);
        }
    }

    private void loadPage() {
        // Skips while a request is pending, after the last page (cursor ""), or while there is no
        // category yet.
        if (loading || "".equals(pos) || categoryId == null) {
            return;
        }
        loading = true;
        // Captured before the request: a null cursor means this answer must replace the list
        // rather than append to it.
        final boolean first = pos == null;
        pendingCall = ApiFactory.create(TopicApi.class).getForumList(categoryId, pos, PAGE_SIZE);
        pendingCall.enqueue(new Callback<ForumListModel>() {
            @Override
            public void onResponse(Call<ForumListModel> call, Response<ForumListModel> response) {
                // A stale answer from a call that setCategoryId or a newer request replaced;
                // loading is left for the current call to clear.
                if (call != pendingCall) {
                    return;
                }
                // Cleared before the isAdded check, so a detached fragment can still load again
                // once it is reattached.
                loading = false;
                // Views and getString need the fragment to be attached.
                if (!isAdded()) {
                    return;
                }
                ForumListModel body = response.body();
                // A failed answer keeps the old cursor, so the next scroll to the bottom retries
                // the same page.
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    showAlert(body != null && body.getMsg() != null ? body.getMsg() : getString(R.string.clcom_forum_load_failed));
                    return;
                }
                // A null next cursor becomes "", the end marker. For example, a first request with
                // cursor null that returns pos "40" makes the next call send "40", and an answer
                // without pos ends paging.
                pos = body.getData().getPos() == null ? "" : body.getData().getPos();
                adapter.add(first, body.getData().getForum());
                // Checked after adding, so an empty first page shows the empty message, while an
                // empty later page leaves the existing rows visible.
                if (adapter.getItemCount() == 0) {
                    showAlert(getString(R.string.clcom_sub_forum_empty));
                } else {
                    alertView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ForumListModel> call, Throwable t) {
                if (call != pendingCall) {
                    return;
                }
                loading = false;
                // On failure the cursor stays as it was, so the page is requested again on the
                // next scroll to the bottom.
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

    private void onForumClick(BarForum forum) {
        // forum_count arrives as a string. Its parsed value goes to the listener and, for handle
        // type 3, into the broadcast under "tag_bar_type".
        int count = ParseUtils.parseInt(forum.getForum_count());
        // An activity that implements SubForumListener takes precedence over handleType.
        if (getActivity() instanceof SubForumListener) {
            ((SubForumListener) getActivity()).onForumSelected(forum.getFid(), forum.getName(), count);
        } else if (handleType == 3) {
            Intent broadcast = new Intent("action_forum_send_topic");
            Bundle bundle = new Bundle();
            bundle.putInt("tag_bar_type", count);
            bundle.putString("tag_forum_id", forum.getFid());
            bundle.putString("tag_topic_name", forum.getName());
            broadcast.putExtra("tag_bundle_forum", bundle);
            // Sent through LocalBroadcastManager, so only receivers registered in this app's
            // process get it; the hosting activity finishes right after.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
            getActivity().finish();
        } else {
            ForumMainAreaActivity.Companion.startActivityWithTitle(getContext(), forum.getFid(), forum.getName());
        }
    }

    private class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BarForum> forums = new ArrayList<>();

        /**
         * A reset clears the list before adding, so a first page replaces it; a null page adds
         * nothing, leaving the list cleared on a reset and unchanged otherwise.
         */
        void add(boolean reset, List<BarForum> page) {
            if (reset) {
                forums.clear();
            }
            if (page != null) {
                forums.addAll(page);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return forums.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.clcom_row_sub_forum, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BarForum forum = forums.get(position);
            ((TextView) holder.itemView.findViewById(R.id.clcom_sub_forum_name)).setText(forum.getName());
            ((TextView) holder.itemView.findViewById(R.id.clcom_sub_forum_members)).setText(
                    getString(R.string.clcom_sub_forum_members, ParseUtils.nullToEmpty(forum.getMembers())));
            // The listener captures the forum bound at this position, and rebinding a recycled row
            // replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForumClick(forum);
                }
            });
        }
    }
}
