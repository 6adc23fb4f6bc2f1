/*
 * Shows the users who admired one thread as a list that loads once and does not page. initViews
 * sets up the list and starts load() with the tid from the intent. load() asks PostService for the
 * thread, then shows its admire_users through UserProvider rows. If the thread or its admirer list
 * is missing or empty, the list shows an empty tip instead. The shared LoadingDataTipsView shows
 * loading, empty or error over the list.
 */
package com.dratetia.libraries.clinfo.ui.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.cllistfragment.MultiSimpleAdapter;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The users who admired an info topic (extra "tag_forum_id" is its tid); a tap opens the user's
 * page.
 */
public class TopicZanListActivity extends ClInfoBaseActivity {

    /**
     * Filled once by load() with every admirer; it is never appended to.
     */
    private MultiSimpleAdapter adapter;
    /**
     * Covers the list while loading and shows the empty or error state; it is hidden only when
     * admirers arrive.
     */
    private LoadingDataTipsView tipsView;

    @Override
    protected int getLayoutResId() {
        return R.layout.clinfo_activity_topic_zan_list;
    }

    @Override
    protected void initViews() {
        if (getToolbar() != null) {
            getToolbar().setTitle("赞过的人");
        }
        RecyclerView listView = (RecyclerView) findViewById(R.id.zan_list_view);
        tipsView = (LoadingDataTipsView) findViewById(R.id.alertview);
        adapter = new MultiSimpleAdapter();
        // All admirers come in one answer, so the adapter is told there is no further page and no
        // load-more footer is asked for.
        adapter.setHasMore(false);
        // Every admirer is a PostListItem, so this single provider draws all rows.
        adapter.register(PostListItem.class, new UserProvider());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // The tid comes straight from the intent extra and is passed on unchecked.
        load(getIntent().getStringExtra("tag_forum_id"));
    }

    private void load(String tid) {
        tipsView.showLoading();
        // The thread request is reused here only for its admire_users; the other fields of the
        // answer are not read.
        ApiFactory.create(PostService.class).getTopicReplies(tid, "0", "1").enqueue(new Callback<ListResponse<ThreadInfo>>() {
            @Override
            public void onResponse(Call<ListResponse<ThreadInfo>> call, Response<ListResponse<ThreadInfo>> response) {
                // An answer that arrives after the activity is destroyed is dropped, so no view of
                // a finished screen is touched.
                if (isActivityDestroyed()) {
                    return;
                }
                ListResponse<ThreadInfo> body = response.body();
                // A missing body, missing data, null list and empty list all lead to the same
                // empty tip.
                if (body == null || body.getData() == null || body.getData().admire_users == null
                        || body.getData().admire_users.isEmpty()) {
                    tipsView.showEmpty("还没有人赞过", R.drawable.clui_ic_no_data);
                    return;
                }
                tipsView.hide();
                MultiTypeItems items = new MultiTypeItems();
                items.addAll(body.getData().admire_users);
                adapter.setItems(items);
            }

            @Override
            public void onFailure(Call<ListResponse<ThreadInfo>> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    tipsView.showError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private static class UserProvider extends ItemViewProvider<PostListItem, UserHolder> {

        /**
         * This may be null, so the click handler checks it before opening a user page.
         */
        private final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

        @Override
        protected UserHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new UserHolder(inflater.inflate(R.layout.clinfo_row_zan_user, parent, false));
        }

        @Override
        protected void onBindViewHolder(UserHolder holder, final PostListItem item) {
            // The second argument is true only when auth equals 1.
            holder.avatarView.setHeadImage(item.avatar, item.auth == 1);
            holder.nameView.setText(item.getBeizName());
            // Each bind sets a new listener, so a recycled row opens the user it currently shows.
            holder.itemView.setOnClickListener(v -> {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(v.getContext(), item.uid);
                }
            });
        }
    }

    /**
     * Holds the avatar and name views of one admirer row, looked up once when the row is inflated.
     */
    private static class UserHolder extends RecyclerView.ViewHolder {
        final PersonHeadImageView avatarView;
        final TextView nameView;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = (PersonHeadImageView) itemView.findViewById(R.id.uimg);
            nameView = (TextView) itemView.findViewById(R.id.uname);
        }
    }
}
