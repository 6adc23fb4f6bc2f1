/*
 * Callbacks that touch the screen first check that view is still set, so answers that arrive after
 * release() do nothing. loadInfo fetches the article and hands it to renderArticle. renderArticle
 * stores it in the repository and lets ImageDataSource build the body html. loadTopic,
 * loadPostsPage and the reply actions read that stored topic and return early until it exists.
 * Pages of replies go through loadPostsPage and showPage, which keep repository.page, hasMore and
 * loadingPage in step, so loadNextPage asks for the next page only once. The user and quote maps
 * of each page are merged into the repository for the reply rows.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.content.ImageDataSource;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.model.CommentTitleItem;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.TitleItem;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clinfo.model.Video;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clinfo.ui.detail.mvp.DetailView;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads an info article for its screen: the article (body built by ImageDataSource, video), the
 * thread summary with its admirers, the related topics and cars, and the replies page by page
 * (20 a page, by floor or newest first, all or the author's only). It also runs the reply, admire,
 * delete and share actions of the screen. State shared with the reply rows lives in
 * PostDetailRepository.
 */
public class ReplyPresenter {

    /**
     * Replies asked for per page. A page that returns at least this many is taken to have a next
     * one.
     */
    private static final int PAGE_SIZE = 20;

    /** Reply list kinds of PostDetailRepository.loadPosts. */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_AUTHOR = 2;

    private final Context context;
    private final PostDetailRepository repository;
    private final PostService service;
    /**
     * May be null; onImageClick checks it before opening pictures.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    /**
     * Cleared by release(); every callback that reaches the screen tests it first.
     */
    private DetailView view;
    /**
     * Kept so the header listener can hand it to renderHeader and release() can free it.
     */
    private ImageDataSource imageSource;
    /**
     * Kept by loadInfo so refreshAll and refreshFavorite can repeat the same request.
     */
    private String infoId;
    private String infoTid;
    /** 1 by floor, 0 newest first. */
    private int sortMode = 1;
    /**
     * When true, loadPostsPage asks for TYPE_AUTHOR instead of TYPE_ALL.
     */
    private boolean onlyAuthor;
    /**
     * Set only by showPage. It stays false until a first page arrives, so loadNextPage does
     * nothing before then.
     */
    private boolean hasMore;
    /**
     * True while a page request is in flight. Both outcomes clear it, which keeps loadNextPage
     * from sending a second request for the same page.
     */
    private boolean loadingPage;

    public ReplyPresenter(Context context, DetailView view) {
        this.context = context;
        this.view = view;
        // A new screen starts from an empty repository (page 1, no cached posts).
        PostDetailRepository.reset();
        this.repository = PostDetailRepository.getInstance();
        this.service = ApiFactory.create(PostService.class);
    }

    public void bindView(DetailView view) {
        // Callbacks read this field when they run, so answers already on their way report to the
        // newly bound screen.
        this.view = view;
    }

    /**
     * Loads the article by infoId, or by infoTid without it, then builds its body.
     */
    public void loadInfo(String infoId, String infoTid) {
        this.infoId = infoId;
        this.infoTid = infoTid;
        // The sort menu is set before loading so it matches the starting sortMode of 1.
        view.updateSortMenu(sortMode);
        view.setLoadingState(true, "正在加载");
        service.getInformationDetail(infoId, infoTid).enqueue(new Callback<ListResponse<Topic>>() {
            @Override
            public void onResponse(Call<ListResponse<Topic>> call, Response<ListResponse<Topic>> response) {
                if (view == null) {
                    return;
                }
                ListResponse<Topic> body = response.body();
                // A missing body or missing data is handled like a network failure: the loading
                // state is cleared and the header is marked failed.
                if (body == null || body.getData() == null) {
                    view.setLoadingState(false, null);
                    view.onHeaderLoadFailed();
                    return;
                }
                // The loading state stays on here; the ImageDataSource listener clears it once the
                // body is built.
                renderArticle(body.getData());
            }

            @Override
            public void onFailure(Call<ListResponse<Topic>> call, Throwable t) {
                if (view == null) {
                    return;
                }
                view.setLoadingState(false, null);
                view.onHeaderLoadFailed();
            }
        });
    }

    private void renderArticle(Topic topic) {
        // Stored first, because loadTopic, loadPostsPage, openReply and the share item read
        // repository.topic and do nothing while it is null.
        repository.topic = topic;
        repository.title = topic.title;
        List<String> videoUrls = new ArrayList<>();
        if (topic.video != null) {
            for (Video video : topic.video) {
                // Only non-null videos with a non-empty url are passed on; three videos, one
                // without a url, give a list of two.
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    videoUrls.add(video.getUrl());
                }
            }
        }
        view.setVideoContent(videoUrls, topic.imgs, topic.title);
        // imageSource is assigned before render() is called, so a report from render finds the
        // field set when it is passed to renderHeader.
        imageSource = new ImageDataSource(context, topic, new ImageDataSource.Listener() {
            @Override
            public void onContentReadyWithTid(String html, String tid) {
                if (view == null) {
                    return;
                }
                view.setLoadingState(false, null);
                view.renderHeader(imageSource, html);
            }

            @Override
            public void onContentReady(String tid) {
                if (view == null) {
                    return;
                }
                view.setLoadingState(false, null);
                view.onHeaderLoadFailed();
            }
        });
        imageSource.render();
    }

    /**
     * Loads the thread of the shown article (summary and admirers), then its related extras.
     */
    public void loadTopic(String id) {
        // Everything here works from the article that renderArticle stored; before it arrives, or
        // when it has no tid, nothing is loaded.
        final Topic topic = repository.topic;
        if (topic == null || TextUtils.isEmpty(topic.tid)) {
            return;
        }
        repository.loadCurrentTopicReplies(new ResultCallback<ListResponse<ThreadInfo>>() {
            @Override
            public void onSuccess(ListResponse<ThreadInfo> data) {
                if (view == null || data == null || data.getData() == null) {
                    return;
                }
                ThreadInfo threadInfo = data.getData();
                repository.threadInfo = threadInfo;
                if (threadInfo.topic != null) {
                    repository.reply = threadInfo.topic;
                    // The posts count is a string. "35" gives 35, while null or non-numeric text
                    // gives 0.
                    repository.replyCount = parseInt(threadInfo.topic.posts);
                    // The article keeps its own summary if it has one; the thread's summary only
                    // fills an empty one.
                    if (topic.topic == null) {
                        topic.topic = threadInfo.topic;
                    }
                    view.updateReplyModel(threadInfo.topic);
                }
                view.renderTopicDetail(threadInfo, topic, repository.page);
                // Extras are asked for only after the thread succeeds, so a failed thread also
                // leaves the extras unloaded.
                loadExtras(topic.tid);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (view != null) {
                    view.showErrorTip("加载失败，请稍后重试");
                }
            }
        });
    }

    private void loadExtras(String tid) {
        repository.loadPostExtras(tid, new ResultCallback<ListResponse<PostEntry>>() {
            @Override
            public void onSuccess(ListResponse<PostEntry> data) {
                if (view == null || data == null || data.getData() == null) {
                    return;
                }
                PostEntry entry = data.getData();
                MultiTypeItems items = new MultiTypeItems();
                // The title row is added only when related topics exist; cars follow without a
                // title. An empty result never calls setExtraItems.
                if (entry.topic != null && !entry.topic.isEmpty()) {
                    items.add(new TitleItem());
                    items.addAll(entry.topic);
                }
                if (entry.car != null) {
                    items.addAll(entry.car);
                }
                if (!items.isEmpty()) {
                    view.setExtraItems(items);
                }
            }

            // A failed extras request leaves the screen without that section and shows no tip.
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Reloads the first page of replies.
     */
    public void refresh() {
        loadPage(1);
    }

    /**
     * Reloads the thread and the first page of replies.
     */
    public void refreshAll() {
        // loadTopic is given infoId, or infoTid when infoId is empty.
        loadTopic(TextUtils.isEmpty(infoId) ? infoTid : infoId);
        refresh();
    }

    /**
     * After a sign-in (or a screen opened for a result) everything is loaded again for that user.
     */
    public void reloadPage(int requestCode) {
        refreshAll();
    }

    public void loadMore() {
        loadNextPage();
    }

    public void loadNextPage() {
        // Guards against paging before the first page, after the last one, or while a request is
        // running.
        if (hasMore && !loadingPage) {
            loadPostsPage(repository.page + 1, false);
        }
    }

    /**
     * Shows page `page` of the replies in place of the shown ones.
     */
    public void loadPage(int page) {
        // Pages below 1 are clamped, so 0 or -3 load page 1.
        loadPostsPage(page < 1 ? 1 : page, true);
    }

    private void loadPostsPage(final int page, final boolean replace) {
        final Topic topic = repository.topic;
        if (topic == null) {
            return;
        }
        // Set before the request so a scroll-triggered loadNextPage cannot start a second one.
        loadingPage = true;
        view.refreshItem(0);
        // sortMode 0 asks for "desc" and any other value for "asc".
        String order = sortMode == 0 ? "desc" : "asc";
        repository.loadPosts(topic.tid, null, page, PAGE_SIZE, null, null, order,
                onlyAuthor ? TYPE_AUTHOR : TYPE_ALL, new ResultCallback<ListResponse<PostItem>>() {
                    @Override
                    public void onSuccess(ListResponse<PostItem> data) {
                        // Cleared before the view check, so paging is not left blocked even when
                        // the screen is gone.
                        loadingPage = false;
                        if (view == null) {
                            return;
                        }
                        showPage(page, replace, data == null ? null : data.getData());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        loadingPage = false;
                        if (view == null) {
                            return;
                        }
                        // Failure sets code 2 and leaves repository.page and hasMore unchanged, so
                        // the next loadNextPage asks for the same page again.
                        view.refreshItem(2);
                        view.showErrorTip("网络不给力，请稍后重试");
                    }
                });
    }

    private void showPage(int page, boolean replace, PostItem postItem) {
        List<ReplyToMeModel> posts = postItem == null ? null : postItem.post;
        // The page number is recorded even when the page turns out empty.
        repository.page = page;
        view.setCurrentPage(page);
        if (replace) {
            view.refreshItemCount();
        }
        if (posts == null || posts.isEmpty()) {
            hasMore = false;
            // An empty page ends paging. It sets code 1 when it is the first page and code 3 for a
            // later page.
            view.refreshItem(page == 1 ? 1 : 3);
            return;
        }
        if (postItem.user != null) {
            // The maps are merged rather than replaced, so rows from earlier pages still find
            // their authors and quoted replies.
            repository.postItems.putAll(postItem.user);
        }
        if (postItem.quote != null) {
            repository.replyToMeMap.putAll(postItem.quote);
        }
        MultiTypeItems items = new MultiTypeItems();
        // The comment title row leads the first page and every replacing load; appended pages do
        // not repeat it.
        if (replace || page == 1) {
            items.add(new CommentTitleItem());
        }
        // Replies of banned users are left out.
        Iterator<ReplyToMeModel> iterator = new ArrayList<>(posts).iterator();
        while (iterator.hasNext()) {
            ReplyToMeModel reply = iterator.next();
            PostListItem user = postItem.user == null ? null : postItem.user.get(reply.uid);
            // A reply is left out only when its author is known and is_ban is 1; replies whose
            // author is missing from the map are shown.
            if (user == null || user.is_ban != 1) {
                items.add(reply);
            }
        }
        view.addItems(items);
        // This counts the raw page, before banned replies are dropped. Twenty posts with two
        // banned show 18 rows with hasMore true, while 7 posts end paging with code 3.
        hasMore = posts.size() >= PAGE_SIZE;
        view.refreshItem(hasMore ? 2 : 3);
        view.scrollToTargetPid();
    }

    /**
     * Merges a reply sent from the reply screen into the list: its authors and quoted reply go to
     * the repository, the thread summary is updated and the reply is shown where the sort puts it.
     */
    public void handleReplySent(Intent intent, ReplyToMeModel reply, InformationSummary topicModel,
                                Map<String, PostListItem> userMap, ReplyToMeModel quoteReply) {
        // Merged first so the new reply row can find its author and quoted reply when it is drawn.
        if (userMap != null) {
            repository.postItems.putAll(userMap);
        }
        if (quoteReply != null && quoteReply.pid != null) {
            repository.replyToMeMap.put(quoteReply.pid, quoteReply);
        }
        if (topicModel != null) {
            repository.reply = topicModel;
            view.updateReplyModel(topicModel);
        }
        if (reply != null) {
            // Newest first puts the reply at the top. Sorted by floor, it is inserted only when no
            // further page remains; otherwise the list is left as it is.
            if (sortMode == 0) {
                view.prependReply(reply);
            } else if (!hasMore) {
                view.insertReplyAt(0, reply);
            }
        }
    }

    public void handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sub_menu_sort) {
            // The sort flips between 1 and 0. The first page is reloaded because the pages already
            // shown follow the old order.
            sortMode = sortMode == 1 ? 0 : 1;
            view.updateSortMenu(sortMode);
            loadPage(1);
        } else if (id == R.id.sub_menu_only_lz) {
            onlyAuthor = !onlyAuthor;
            // The item title switches to match the new onlyAuthor value, and the list reloads from
            // page 1.
            item.setTitle(onlyAuthor ? "查看全部" : "只看楼主");
            view.onOnlyLzToggle();
            loadPage(1);
        } else if (id == R.id.sub_menu_share) {
            view.showShareDialog(repository.topic);
        } else if (id == R.id.sub_menu_page) {
            view.showPageBar();
        }
    }

    /**
     * Reads the article again for its favourite state after a favourite share action.
     */
    public void refreshFavorite() {
        // Only the topic summary of the answer is copied onto the stored article. A failure, or no
        // stored article, leaves the old state as it was.
        service.getInformationDetail(infoId, infoTid).enqueue(new Callback<ListResponse<Topic>>() {
            @Override
            public void onResponse(Call<ListResponse<Topic>> call, Response<ListResponse<Topic>> response) {
                ListResponse<Topic> body = response.body();
                Topic topic = repository.topic;
                if (body != null && body.getData() != null && topic != null) {
                    topic.topic = body.getData().topic;
                }
            }

            @Override
            public void onFailure(Call<ListResponse<Topic>> call, Throwable t) {
            }
        });
    }

    public void recordShare(int position) {
        // The position is recorded as its decimal string.
        EventStats.record(context, "101_cln_share", String.valueOf(position));
    }

    /**
     * A related topic opens its atlas (content type "2") or its article.
     */
    public void onItemSelected(PostEntry.TopicItem item) {
        if (item == null) {
            return;
        }
        // A content_type of "2" opens the atlas; any other value, null included, opens the
        // article.
        if (TextUtils.equals(item.content_type, "2")) {
            InfoAtlasActivity.start(context, item.tid);
        } else {
            InfoDetailActivity.start(context, item.info_tid, item.info_tid);
        }
    }

    /**
     * Replies to the article.
     */
    public void openReply(int requestCode) {
        Topic topic = repository.topic;
        if (topic == null) {
            return;
        }
        // A reply to the article targets a new model that carries only the thread's tid.
        ReplyToMeModel target = new ReplyToMeModel();
        target.tid = topic.tid;
        showReplyInput(target, 0, null);
    }

    /**
     * Replies to a reply.
     */
    public void replyTo(ReplyToMeModel data, int requestCode) {
        if (data == null) {
            return;
        }
        // The author's name comes from the repository's user map; an unknown author gives the
        // generic hint.
        PostListItem user = repository.postItems.get(data.uid);
        showReplyInput(data, 0, user == null ? null : user.getBeizName());
    }

    private void showReplyInput(final ReplyToMeModel target, final int floor, String toName) {
        final EditText input = new EditText(context);
        input.setHint(toName == null ? "说点什么吧" : "回复 " + toName);
        // Cancel closes the dialog without sending; Send passes the typed text to sendReply.
        new AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, which) -> sendReply(target, floor, input.getText().toString()))
                .show();
    }

    private void sendReply(ReplyToMeModel target, int floor, String content) {
        // Whitespace-only text is rejected before any loading state is shown.
        if (TextUtils.isEmpty(content.trim())) {
            view.showTip("回复内容不能为空");
            return;
        }
        view.setLoadingState(true, "正在发送");
        repository.sendReply(target, floor, content, new ResultCallback<PostResult>() {
            @Override
            public void onSuccess(PostResult result) {
                if (view == null) {
                    return;
                }
                view.setLoadingState(false, null);
                // Code 1 means success, and page 1 is reloaded so the new reply appears. Any other
                // code shows the server's message.
                if (result != null && result.code == 1) {
                    view.showErrorTip("回复成功");
                    refresh();
                } else {
                    view.showTip(result == null ? "回复失败" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (view != null) {
                    view.setLoadingState(false, null);
                    view.showTip("网络不给力，请稍后重试");
                }
            }
        });
    }

    /**
     * Called after the reply bar admired (or un-admired) the article; count is the new number of
     * admirers. The signed-in user joins or leaves the admirers row.
     */
    public void updateAdmire(boolean admired, int count) {
        ThreadInfo threadInfo = repository.threadInfo;
        if (threadInfo == null) {
            return;
        }
        // The signed-in user, added to or removed from the admirers row below.
        PostListItem me = UserPrefs.getUserInfo(context);
        if (threadInfo.admire_users == null) {
            threadInfo.admire_users = new ArrayList<>();
        }
        // Every entry with the user's uid is removed first, so after the add below the user
        // appears at most once. Un-admiring leaves them out.
        Iterator<PostListItem> iterator = threadInfo.admire_users.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().uid, me.uid)) {
                iterator.remove();
            }
        }
        if (admired) {
            // An admirer is shown first in the row.
            threadInfo.admire_users.add(0, me);
        }
        if (threadInfo.topic != null) {
            // The new count is stored as a string, and is_admire is set to 1 or 0.
            threadInfo.topic.admires = String.valueOf(count);
            threadInfo.topic.is_admire = admired ? 1 : 0;
        }
        // The change passed to the screen holds the summary and only the signed-in user, whether
        // admired is true or false.
        ThreadInfo change = new ThreadInfo();
        change.topic = threadInfo.topic;
        change.admire_users = new ArrayList<>();
        change.admire_users.add(me);
        view.updatePage(admired, count, change);
    }

    /**
     * Admires a reply once.
     */
    public void onAdmireClick(View v, final ReplyToMeModel data) {
        // A reply already marked admired (1) sends no request.
        if (data == null || data.admired == 1) {
            return;
        }
        service.admireReply(data.tid, data.pid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (view == null) {
                    return;
                }
                if (result != null && result.code == 1) {
                    data.admired = 1;
                    // The count rises by one only after code 1. "5" becomes "6", and null or
                    // non-numeric text becomes "1".
                    data.admires = String.valueOf(parseInt(data.admires) + 1);
                    view.notifyDataChanged();
                } else {
                    view.showTip(result == null ? "点赞失败" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                if (view != null) {
                    view.showTip("网络不给力，请稍后重试");
                }
            }
        });
    }

    public void deleteReply(final ReplyToMeModel data) {
        if (data == null) {
            return;
        }
        service.deleteReply(data.tid, data.pid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                PostResult result = response.body();
                if (view == null) {
                    return;
                }
                if (result != null && result.code == 1) {
                    // The row is removed only after the server answers with code 1.
                    view.removeReply(data);
                } else {
                    view.showTip(result == null ? "删除失败" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                if (view != null) {
                    view.showTip("网络不给力，请稍后重试");
                }
            }
        });
    }

    /**
     * Opens the pictures of a reply at the tapped one.
     */
    public void onImageClick(int position, ReplyToMeModel data) {
        // Without pictures or a courier client nothing opens.
        if (data == null || data.img == null || data.img.isEmpty() || courierClient == null) {
            return;
        }
        // The picture list is passed as a Gson JSON string, together with the tapped index.
        courierClient.enterForumShowPhotoActivity(context, new Gson().toJson(data.img), position);
    }

    /**
     * Runs the manager's action on the author of a reply and tells its outcome.
     */
    public void onManageClick(ReplyToMeModel data, PostListItem postItem) {
        if (postItem == null) {
            return;
        }
        repository.loadUserActions(postItem, new ResultCallback<PostResult>() {
            @Override
            public void onSuccess(PostResult result) {
                // The server's message is shown whatever its code, as long as a result came back.
                if (view != null && result != null) {
                    view.showTip(result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (view != null) {
                    view.showTip("网络不给力，请稍后重试");
                }
            }
        });
    }

    public void release() {
        if (imageSource != null) {
            // Frees the body builder before the view is dropped, so a later report cannot reach
            // the screen.
            imageSource.release();
            imageSource = null;
        }
        view = null;
        // Clears the shared repository as the constructor does, so state does not carry over to
        // the next screen.
        PostDetailRepository.reset();
    }

    /**
     * Null gives 0, " 12 " gives 12 after trimming, and text that does not parse gives 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
