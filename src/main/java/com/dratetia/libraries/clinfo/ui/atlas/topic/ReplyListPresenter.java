/*
 * Loads a topic's reply list page by page into a ReplyListener and mixes in synthetic rows: a
 * native marker at index 1 and a shared placeholder when the list is empty, both added only while
 * position is empty. The page and position fields persist across loadReplyList calls; mode 3
 * resets them to the start. Replies posted locally are buffered in pendingReplies by onReplyAdded
 * and re-added to the view on a mode 4 load. Admire toggling and the reply dialog both run behind
 * requireLogin, and the admire branch is chosen by the topic's is_admire flag.
 */
package com.dratetia.libraries.clinfo.ui.atlas.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository.PostListRepository;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasDetailLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasItemLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.PostListLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.ReplyLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.ReplyListener;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReplyListPresenter {

    private final Context context;
    private final PostListLoader repository;

    private final ReplyListener view;
    private final ReplyLoader topicRepository;
    private final AtlasItemLoader detailView;
    private final AtlasDetailLoader admireRepository;
    /**
     * Page requested by the next load; it stays 0 until a mode 3 load sets it to 1, and it rises
     * by one after each full page.
     */
    private int page;
    /**
     * The pos value of the last successful load; while empty, a load is treated as the first page
     * and gets the synthetic rows.
     */
    private String position;
    /**
     * A single shared row with pid "-2", added by both the loader and onReplyAdded.
     */
    private final ReplyToMeModel placeholderModel;
    /**
     * Created on the first locally added reply and only appended to after that.
     */
    private ArrayList<ReplyToMeModel> pendingReplies;

    public ReplyListPresenter(Context context, ReplyListener view, PostListLoader repository,
                              AtlasDetailLoader admireRepository, ReplyLoader topicRepository, AtlasItemLoader detailView) {
        this.context = context;
        this.view = view;
        this.repository = repository;
        this.admireRepository = admireRepository;
        this.topicRepository = topicRepository;
        this.detailView = detailView;
        this.placeholderModel = new ReplyToMeModel();
        this.placeholderModel.pid = "-2";
    }


    /**
     * Same topic load as the atlas screen, but any failure shows the fixed network message.
     */
    public void refreshDetail(String tid) {
        detailView.setThreadId(tid);
        detailView.load(new ResultCallback<ListResponse<AtlasTopic>>() {
            @Override
            public void onSuccess(ListResponse<AtlasTopic> response) {
                if (response != null && response.getData() != null && response.code == 1) {
                    view.onTopicLoaded(response.getData());
                } else {
                    view.showError("网络不给力，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.showError("网络不给力，请稍后重试");
            }
        });
    }

    /**
     * Mode decides the side effects: 3 resets paging, 1 and 3 call onFinish, 4 re-adds pending
     * replies, 1 dismisses tips again, 2, 5 and 6 scroll to top, and 2 also shows an error code as
     * a tip.
     */
    public void loadReplyList(String tid, Context context, final int mode) {
        if (mode == 3) {
            this.position = null;
            page = 1;
        }
        // Sort type 6 is the paged list: page is 1-based, 20 replies a page.
        repository.setParams(tid, context, 6, page, null);

        repository.load(new PostListRepository.LoadCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> result) {
                view.refreshComplete();
                view.dismissTips();

                // On a non-1 code page and position are unchanged, so a retry asks for the same
                // page again.
                if (result.code != 1) {
                    if (mode == 2) {
                        TipsUtils.showTip(ReplyListPresenter.this.context, result.getMsg());
                    }
                    view.showError(result.getMsg());
                    return;
                }
                PostItem data = result.data;
                if (data == null) {
                    return;
                }
                if (data.post == null || data.post.size() == 0) {
                    view.showEmpty();
                } else {
                    // Fewer than 17 replies ends paging with page unchanged; with 20 replies on
                    // page 1, page becomes 2 and the view is told more exist.
                    if (data.post.size() < 17) {
                        view.showContent();
                    } else {
                        page++;
                        view.setHasMore();
                    }
                }

                List<ReplyToMeModel> replies = data.post;
                // Inserts into the response's own list after the first reply, so setReplies
                // receives the marker too; it needs at least one reply.
                if (TextUtils.isEmpty(position) && replies != null && replies.size() >= 1) {
                    ReplyToMeModel leafItem = new ReplyToMeModel();
                    leafItem.type = "-1";
                    leafItem.isNativeAdd = true;
                    leafItem.pid = "-1";
                    replies.add(1, leafItem);
                }

                if (mode == 3 || mode == 1) {
                    view.onFinish();
                }
                // Buffered local replies are added before setReplies so they appear alongside the
                // fresh list.
                if (mode == 4 && pendingReplies != null) {
                    for (ReplyToMeModel pendingReply : pendingReplies) {
                        view.addReply(pendingReply);
                    }
                }
                if (data.user != null) {
                    view.putAllReplies(data.user);
                }
                // An empty or missing list on the first page shows the placeholder row instead.
                if (replies != null) {
                    if (replies.size() == 0 && TextUtils.isEmpty(position)) {
                        view.addReply(placeholderModel);
                    }
                    view.setReplies(replies);
                } else {
                    if (TextUtils.isEmpty(position)) {
                        view.addReply(placeholderModel);
                    }
                }

                // Each quote entry updates the reply stored under its key.
                if (result.getData().quote != null) {
                    for (Map.Entry<String, ReplyToMeModel> quote : result.getData().quote.entrySet()) {
                        view.updateReply(quote.getKey(), quote.getValue());
                    }
                }
                // Saved after the insertion checks, so a non-empty pos makes later pages skip the
                // marker and placeholder; a null pos makes the next load insert them again.
                position = data.pos;

                if (mode == 1) {
                    view.dismissTips();
                }
                if (mode == 2 || mode == 5 || mode == 6) {
                    view.scrollToTop();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.showError("网络不给力，请稍后重试");
            }
        });
    }

    /**
     * Only a reply whose tid matches updates the count, buffers the reply, applies the quote
     * update, caches the bundled items and adds the placeholder before the reply. The hint reset
     * and post counter increment run for any tid.
     */
    public void onReplyAdded(String tid, ReplyToMeModel reply, InformationSummary result, Bundle objects, ReplyToMeModel replyToMe, Context context) {
        if (tid != null && tid.equals(reply.tid)) {
            view.setCommentCount(com.dratetia.support.utils.common.CountFormatter.format(result.posts));
            if (pendingReplies == null) {
                pendingReplies = new ArrayList<>();
            }
            pendingReplies.add(reply);
            if (replyToMe != null) {
                view.updateReply(reply.quote_pid, replyToMe);
            }
            if (objects != null) {
                Set<String> set = objects.keySet();
                if (set != null) {
                    for (String key : set) {
                        // Every Bundle value is cast to PostListItem, so any other type throws
                        // ClassCastException.
                        view.putReplyCache(key, (PostListItem) objects.get(key));
                    }
                }
            }
            view.addReply(placeholderModel);
            view.addReply(reply);
        }

        view.setInputHint("");
        String pref = UserPrefs.getPref(context, "posts");
        // A stored "7" becomes 8; a missing or non-numeric value counts as 0, so it becomes 1.
        int currentPosts = parseCount(pref) + 1;
        UserPrefs.setPref(context, "posts", String.valueOf(currentPosts));
    }

    /**
     * Returns 0 for null, empty or unparsable text rather than throwing.
     */
    private static int parseCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }

    public void showLoading() {
        view.showProgress();
    }

    public void hideLoading() {
        view.dismissTips();
    }


    private void postLoadReplies(String tid, int position) {
        enterTopicDialog(tid, null, "", 0, position);
    }

    /**
     * Despite its name this opens the reply dialog after requireLogin, with no input mode, post
     * type 0, and position passed in the reply-author slot.
     */
    public void loadRepliesAsync(String tid, int position) {
        com.dratetia.support.clchelunhelper.misc.LoginKt.requireLogin(context, () -> postLoadReplies(tid, position));
    }

    /**
     * Same dialog call as the atlas screen but always with a null title, skipped when no courier
     * client exists.
     */
    private void enterTopicDialog(String tid, String inputMode, String placeHold, int postType,
                                  int position) {
        if (inputMode != null) {
            if (courierClient != null) {
                courierClient.enterTopicDialogWithType((Activity) context, tid, null, inputMode, placeHold + "", postType, position);
            }
        } else {
            if (courierClient != null) {
                courierClient.enterTopicDialogWithType((Activity) context, tid, null, null, "", postType, position);
            }
        }
    }

    /**
     * Looked up when the object is created; may be null, and every use checks it.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance()
            .getClient(AppCourierClient.class);

    private void admireTopicAsync(AtlasTopic.TopicInfo replies, View view) {
        doAdmire(replies, view);
    }

    /**
     * The topic and view are captured in the lambda and used only once requireLogin runs it.
     */
    public void admire(final AtlasTopic.TopicInfo replies, final View view) {
        com.dratetia.support.clchelunhelper.misc.LoginKt.requireLogin(context, () -> admireTopicAsync(replies, view));
    }


    /**
     * Plays the animation, then cancels through topicRepository when is_admire is 1, otherwise
     * admires through admireRepository. The cancel branch resets the flag only on code 1; the
     * admire branch sets it to 1 as soon as any response arrives and changes the icon only on code
     * 1.
     */
    private void doAdmire(final AtlasTopic.TopicInfo replies, final View view) {
        if (replies == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);

        // 顶
        if (replies.is_admire == 1) {
            // ReplyListPresenter.this is needed because the View parameter named view hides the
            // listener field.
            ReplyListPresenter.this.view.setZanEnabled(false);
            topicRepository.setThreadId(replies.tid);
            topicRepository.load(new ResultCallback<PostResult>() {
                @Override
                public void onSuccess(PostResult result) {
                    ReplyListPresenter.this.view.setZanEnabled(true);
                    if (result.code != 1) {
                        ReplyListPresenter.this.view.showError(result.getMsg());
                        return;
                    }
                    replies.is_admire = 0;
                    ReplyListPresenter.this.view.setZanIcon(R.drawable.clinfo_bottom_zan_icon_v);
                }

                @Override
                public void onFailure(Throwable e) {
                    ReplyListPresenter.this.view.setZanEnabled(true);
                    ReplyListPresenter.this.view.showError("网络不给力，请稍后重试");
                }
            });
        } else {
            ReplyListPresenter.this.view.setZanEnabled(false);
            admireRepository.setThreadId(replies.tid);
            admireRepository.load(new ResultCallback<AdmireResult>() {
                @Override
                public void onSuccess(AdmireResult result) {
                    replies.is_admire = 1;
                    ReplyListPresenter.this.view.setZanEnabled(true);
                    if (result.code == 1) {
                        ReplyListPresenter.this.view.setZanIcon(R.drawable.clinfo_ic_topic_admire_small);
                    } else {
                        ReplyListPresenter.this.view.showError(result.msg);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    ReplyListPresenter.this.view.setZanEnabled(true);
                    ReplyListPresenter.this.view.showError("网络不给力，请稍后重试");
                }
            });
        }
    }

}
