/*
 * Keeps one shared repository that wraps the post service built by ApiFactory and holds the
 * current thread, topic, paging and reply state in public fields for callers to read and write.
 * Each load or send method enqueues one asynchronous Retrofit call and passes the outcome to the
 * given ResultCallback: the response body goes to onSuccess and transport or conversion errors go
 * to onFailure. Of the stored state, only topic and threadInfo are read here, by
 * loadCurrentTopicReplies and loadUserActions, so callers must set them before using those two.
 * reset drops the shared instance, and the next getInstance builds a fresh one with empty state.
 */
package com.dratetia.libraries.clinfo.ui.detail.repository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.response.ThreadDetail;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.libraries.clinfo.data.model.PostListState;
import com.dratetia.libraries.clinfo.data.model.PostSummary;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailRepository {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private volatile static PostDetailRepository instance;

    /**
     * Read by loadUserActions for the forum id; while it is null, that method returns without
     * doing anything.
     */
    public ThreadInfo threadInfo;
    /**
     * Must be set before loadCurrentTopicReplies, which reads topic.tid without a null check.
     */
    public Topic topic;
    public int page = 1;
    public boolean hasMore;

    private final PostService service;
    /**
     * The final modifier fixes only the reference, so any holder of the instance can change the
     * contents of this map and the other final collections; reset is the only way here to get
     * empty ones.
     */
    public final Map<String, PostListItem> postItems = new HashMap<>();
    public final PostListState state = new PostListState();

    public final List<PostEntry.TopicItem> postEntries = new ArrayList<>();
    public final List<PostEntry.Reply> replies = new ArrayList<>();

    public ReplyToMeModel replyToMe;
    public int position;
    public int type;
    public String title;
    public String content;
    public int viewCount;
    public int replyCount;
    public InformationSummary reply;

    public List<ReplyToMeModel> replyToMeList = new ArrayList<>();
    public final Map<String, ReplyToMeModel> replyToMeMap = new HashMap<>();

    /**
     * Private, so getInstance is the only way to build an instance; each instance creates its own
     * service once.
     */
    private PostDetailRepository() {
        service = ApiFactory.create(PostService.class);
    }

    public static PostDetailRepository getInstance() {
        // The first check skips the lock once the instance exists, and the second check, inside
        // the lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (PostDetailRepository.class) {
                if (instance == null) {
                    instance = new PostDetailRepository();
                }
            }
        }
        return instance;
    }

    public void loadPosts(String authorPid, String userId, int page, int pageSize, String startTime, String endTime,
                          String order, int type, final ResultCallback<ListResponse<PostItem>> callback) {
        // the list type selects the endpoint; unknown types leave it null
        String url = null;
        // For example, type 3 selects "post/byimg", while type 0 or 5 matches no branch and the
        // request goes out with a null url.
        if (type == 1) {
            url = "post/byctime";
        } else if (type == 2) {
            url = "post/bylz";
        } else if (type == 3) {
            url = "post/byimg";
        } else if (type == 4) {
            url = "post/byme";
        }
        // The service receives endTime before order and startTime, which is not this method's
        // parameter order, so edits to either signature must keep these positions in step.
        service.getPostsByType(url, authorPid, userId, page, pageSize, endTime, order, startTime).enqueue(new Callback<ListResponse<PostItem>>() {
            @Override
            public void onResponse(Call<ListResponse<PostItem>> call,
                                   Response<ListResponse<PostItem>> response) {
                // Retrofit gives a null body for non-2xx responses, so onSuccess can receive null
                // here and callers must check for it.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ListResponse<PostItem>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadThreadInfo(String tid,
                               final ResultCallback<ListResponse<PostSummary>> callback) {
        service.getPostSummary(tid).enqueue(new Callback<ListResponse<PostSummary>>() {
            @Override
            public void onResponse(Call<ListResponse<PostSummary>> call, Response<ListResponse<PostSummary>> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ListResponse<PostSummary>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Unlike the other loaders, a missing body becomes an exception, so a 404 reply, for instance,
     * reaches onFailure with the message "HTTP 404".
     */
    public void loadUserDetail(String uid, final ResultCallback<ThreadDetail> callback) {
        service.getUserDetail(uid).enqueue(new Callback<ThreadDetail>() {
            @Override
            public void onResponse(Call<ThreadDetail> call,
                                   Response<ThreadDetail> response) {
                // A null body is reported through onFailure instead of onSuccess.
                if (response.body() != null)
                    callback.onSuccess(response.body());
                else
                    callback.onFailure(new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<ThreadDetail> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadCurrentTopicReplies(final ResultCallback<ListResponse<ThreadInfo>> callback) {
        // The two fixed string arguments are always the same; only the topic id changes between
        // calls.
        service.getTopicReplies(topic.tid, "0", "1").enqueue(new Callback<ListResponse<ThreadInfo>>() {
            @Override
            public void onResponse(Call<ListResponse<ThreadInfo>> call, Response<ListResponse<ThreadInfo>> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ListResponse<ThreadInfo>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadPostExtras(String pid, final ResultCallback<ListResponse<PostEntry>> callback) {
        service.getPostExtras(pid).enqueue(new Callback<ListResponse<PostEntry>>() {
            @Override
            public void onResponse(Call<ListResponse<PostEntry>> call, Response<ListResponse<PostEntry>> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ListResponse<PostEntry>> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void sendReply(ReplyToMeModel replyToMe, int repliedFloor,
                          String content, final ResultCallback<PostResult> callback) {
        // replyToMe must be non-null, because its tid and pid name the target, while repliedFloor
        // and content are forwarded unchanged.
        service.sendReply(replyToMe.tid, replyToMe.pid, repliedFloor, content)
                .enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadUserActions(PostListItem item, final ResultCallback<PostResult> callback) {
        // In this early return the callback is never invoked, so a caller waiting for onSuccess or
        // onFailure gets no signal at all.
        if (threadInfo == null)
            return;
        // The forum id is read through threadInfo.topic, so that nested topic must be non-null
        // too; the third argument is always the same fixed literal.
        service.applyUserAction(threadInfo.topic.fid, item.uid, "前台操作")
                .enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadReplyDetail(ReplyToMeModel replyToMe,
                                final ResultCallback<PostResult> callback) {
        // Reads the same tid and pid pair that sendReply uses, so one ReplyToMeModel can drive
        // both the reply and its detail lookup.
        service.getReplyDetail(replyToMe.tid, replyToMe.pid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadReplyStatus(String tid, String pid, final ResultCallback<PostResult> callback) {
        service.getReplyStatus(tid, pid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadRepliesByPost(String pid, String tid,
                                  final ResultCallback<PostResult> callback) {
        // The parameters arrive as pid then tid but the service takes tid then pid; callers must
        // keep to this method's order.
        service.getRepliesByPost(tid, pid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public void loadRepliesByUser(String touid, String tid,
                                  final ResultCallback<PostResult> callback) {
        // As in loadRepliesByPost, the order is swapped on the way to the service: touid and tid
        // come in, tid and touid go out.
        service.getRepliesByUser(tid, touid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public static void reset() {
        // Existing references keep the old instance and its state, and the next getInstance call
        // builds a new instance with a new service and empty collections.
        instance = null;
    }
}
