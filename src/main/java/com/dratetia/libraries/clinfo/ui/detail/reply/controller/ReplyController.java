/*
 * Coordinates the reply area of a post detail screen: it builds one helper per action (thread and
 * user reply loading, report, ban, delete, best answer, like, unlike) and routes view callbacks to
 * them. Shared state lives in the PostDetailRepository singleton: sort mode (viewCount), the
 * repository.page toggle, the current summary and thread info, the pending action and the reply
 * being acted on. Each method reads or writes that state, then refreshes the view or an adapter.
 * Several user actions pass their real work as a callback to LoginKt.requireLogin. onReplySent and
 * onReplyResult rely on fields set earlier, such as position, isPosting and replyToMe.
 */
package com.dratetia.libraries.clinfo.ui.detail.reply.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.post.PostEntry;
import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.utils.DialogFactory;
import com.dratetia.libraries.clinfo.utils.PermissionUtils;
import com.dratetia.libraries.clinfo.utils.TaskHelper;
import com.dratetia.libraries.clinfo.storage.SettingPrefs;
import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.ui.detail.reply.ReplyContract;
import com.dratetia.libraries.clinfo.ui.detail.reply.ReplyView;
import com.dratetia.libraries.clinfo.ui.detail.reply.adapter.PostAdapterHolder;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.BanHandler;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.BestAnswerHandler;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.CancelLikeHandler;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.LikeHandler;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.ReplyDeleter;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.ReplyLoader;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.ReplyManager;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.ReportHandler;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.ThreadLoader;
import com.dratetia.libraries.clinfo.ui.detail.reply.handler.UserReplyLoader;
import com.dratetia.libraries.clinfo.ui.detail.repository.PostDetailRepository;
import com.dratetia.libraries.clui.dialog.AlertDialogHelper;
import com.dratetia.libraries.clui.dialog.ListDialog;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.clchelunhelper.misc.LoginKt;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情里面的回复操作
 */
public class ReplyController implements ReplyContract.Callback {

    /**
     * Each helper is built once in the constructor around the same view; several also receive this
     * controller as their callback.
     */
    private final ThreadLoader threadLoader;
    private final UserReplyLoader userReplyLoader;
    private final ReportHandler reportHandler;
    private final PostAdapterHolder adapterHolder;
    private final ReplyLoader replyLoader;
    private final ReplyManager replyManager;
    private final BanHandler banHandler;
    private final ReplyDeleter replyDeleter;
    private final BestAnswerHandler bestAnswerHandler;
    private final LikeHandler likeHandler;
    private final CancelLikeHandler cancelLikeHandler;
    private final ReplyView view;
    private final Context context;
    private final PostDetailRepository repository;
    private final InformationDao informationDao;
    /**
     * Looked up from CourierManager when the controller is created; showPhoto performs its own
     * lookup instead.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance().getService(AppCourierClient.class);
    /**
     * The most recent reply menu; handleMenuChoice reads this field, so it refers to whatever
     * showReplyMenu built last.
     */
    private ListDialog dialog;

    /**
     * The helpers take the constructor's context and view parameters directly, so they do not
     * depend on the fields below being assigned first.
     */
    public ReplyController(Context context, ReplyView view) {
        adapterHolder = new PostAdapterHolder(view, this);
        threadLoader = new ThreadLoader(context, view);
        userReplyLoader = new UserReplyLoader(view, this);
        reportHandler = new ReportHandler(context, view, this);
        replyLoader = new ReplyLoader(context, view);
        replyManager = new ReplyManager(this, view);
        banHandler = new BanHandler(view, this);
        replyDeleter = new ReplyDeleter(view, this);
        bestAnswerHandler = new BestAnswerHandler(view);
        likeHandler = new LikeHandler(context, view);
        cancelLikeHandler = new CancelLikeHandler(view);
        this.view = view;
        this.context = context;
        this.informationDao = new InformationDao(context);
        this.repository = PostDetailRepository.getInstance();
    }

    @Override
    public void updateItem(int type, String pid) {
        // Redraws the adapter registered under the given type number with the current sort mode
        // and repository.page; pid may be null, as the sort and filter toggles pass it.
        adapterHolder.getAdapter(type).refresh(pid, repository.viewCount, repository.page);
    }

    private void showSignTip(String signTip) {
        view.showTip(signTip, R.drawable.clinfo_ic_task_sign_tip);
    }

    @Override
    public void awardTask(int action) {
        // Uses the current summary's tid, so repository.reply must be set before this runs; any
        // sign tip returned is shown with the sign-task icon.
        TaskHelper.awardTask(context, repository.reply.tid, action, null, this::showSignTip);
    }

    @Override
    public void report() {
        reportHandler.report();
    }

    /**
     * Stores the type first so that both the post refresh and adapter 6 see the new value.
     */
    public void setType(int type) {
        repository.type = type;
        view.refreshPosts();
        updateItem(6, null);
    }

    /**
     * 获取保存的排序方式
     */
    public void loadSortType(Context context) {
        // Restores the saved sort mode into viewCount; onMenuItem later toggles it and saves it
        // back.
        repository.viewCount = SettingPrefs.getTopicSortType(context);
        view.setSortType(repository.viewCount);
    }

    public void onMenuItem(MenuItem item) {
        // viewCount flips between 0 and 1: from 0 it becomes 1 with the _l icon, any other value
        // becomes 0 with the _n icon. Adapter 5 redraws and the value is saved so loadSortType can
        // restore it.
        if (item.getItemId() == R.id.sub_menu_sort) {
            if (repository.viewCount == 0) {
                repository.viewCount = 1;
                item.setTitle("");
                item.setIcon(R.drawable.clinfo_single_toolbar_sort_l);
                updateItem(5, null);
            } else {
                repository.viewCount = 0;
                item.setTitle("");
                item.setIcon(R.drawable.clinfo_single_toolbar_sort_n);
                updateItem(5, null);
            }
            //把排序方式缓存起来
            SettingPrefs.setTopicSortType(context, repository.viewCount);

        } else if (item.getItemId() == R.id.sub_menu_only_lz) {
            // repository.page toggles between 1 and 2, and any value other than 1 goes back to 1;
            // posts reload and adapter 2 redraws with the new value.
            if (repository.page == 1) {
                item.setIcon(R.drawable.clinfo_single_toolbar_lz_v);
                item.setTitle("");
                repository.page = 2;
            } else {
                item.setIcon(R.drawable.clinfo_single_toolbar_lz);
                item.setTitle("");
                repository.page = 1;
            }
            view.refreshPosts();
            updateItem(2, null);

        } else if (item.getItemId() == R.id.sub_menu_jump_page) {
            view.jumpToPage();

        } else if (item.getItemId() == R.id.sub_menu_report) {
            //点击举报
            LoginKt.requireLogin(context,
                    this::onLoginSuccess);
        }
    }

    /**
     * Runs as the report item's login callback and passes the topic tag to the view.
     */
    private void onLoginSuccess() {
        updateTopicTag();
    }

    private void updateTopicTag() {
        if (repository.reply == null) {
            return;
        }
        // The tag stays -1 unless the summary carries at least one short video, in which case it
        // is 7.
        int topicTag = -1;
        List<?> shortVideo = repository.reply.short_video;
        if (shortVideo != null && !shortVideo.isEmpty()) {
            topicTag = 7;
        }
        view.setTopicTag(repository.reply.tid, topicTag);
    }

    @Override
    public void loadReplies(String threadId, String uid) {
        // threadId takes priority; uid is used only when threadId is null, and nothing loads when
        // both are null.
        if (threadId != null) {
            threadLoader.load(threadId);
        } else if (uid != null) {
            userReplyLoader.load(uid);
        }
    }

    public void loadTopic(String topicId) {
        replyLoader.loadTopic(topicId);
    }


    public void showTopic() {
        // Falls back to the current summary when no inner topic was loaded, so the view receives
        // the summary in that case.
        if (repository.topic.topic == null) {
            repository.topic.topic = repository.reply;
        }
        view.showTopic(repository.topic);
    }

    public void replyToTopic(int requestCode) {
        // One stats event is recorded before the login check and a second inside startTopicReply
        // when the callback runs.
        EventStats.record(context, "101_article",
                "");
        LoginKt.requireLogin(context,
                () -> startTopicReply(requestCode));
    }

    private void startTopicReply(int requestCode) {
        EventStats.record(context, "101_cln_detail",
                "");
        // A null pid means a reply to the thread itself rather than to a post.
        openReplyDialog(null, "", requestCode);
    }

    private void openReplyDialog(String pid, String toUid, int requestCode) {
        // Nothing opens without thread info and its topic, since fid and tid are read from there.
        if (repository == null || repository.threadInfo == null || repository.threadInfo.topic == null) {
            return;
        }
        // A missing forum falls back to a fixed name.
        String forumName = repository.threadInfo.forum == null ? "此车轮会不存在" : repository.threadInfo.forum.name;
        // Replying to a post clears isPosting and replying to the thread sets it; onReplySent
        // reads this flag to reopen the same kind of dialog. context must be an Activity for the
        // cast.
        if (pid != null && repository.threadInfo.topic != null) {
            SendTopicDialogActivity.Companion.start((Activity) context, repository.threadInfo.topic.fid,
                    repository.threadInfo.topic.tid, forumName, pid, "" + toUid,
                    0, 0);
            repository.isPosting = false;
        } else {
            repository.isPosting = true;
            SendTopicDialogActivity.Companion.start((Activity) context, repository.threadInfo.topic.fid,
                    repository.threadInfo.topic.tid, forumName, pid, "" + toUid,
                    0, 0);
        }
    }

    public void replyToMe(ReplyToMeModel replyToMe, int requestCode) {
        // The model is stored so onReplySent can reopen this same reply; the target depends on
        // repository.page.
        repository.replyToMe = replyToMe;
        openReplyDialog(replyToMe.pid, replyTarget(replyToMe, repository.page), requestCode);
    }

    /**
     * In mode 1 an oid equal to "1" yields the same blank result as the default case, while oid 42
     * yields "42"; modes 2 and 3 give the oid as text; any other mode gives the blank result.
     */
    private String replyTarget(ReplyToMeModel replyToMe, int type) {
        switch (type) {
            case 1:
                return "1".equals(replyToMe.oid)
                        ? "" : replyToMe.oid + "";
            case 2:
                return replyToMe.oid + "";
            case 3:
                return replyToMe.oid + "";
            default:
                return "";
        }
    }

    public void onReplyMenu(ReplyToMeModel replyToMeModel, PostListItem postListItem) {
        LoginKt.requireLogin(context,
                () -> showReplyMenu(postListItem, replyToMeModel));
    }

    private void showReplyMenu(PostListItem postListItem, ReplyToMeModel replyToMeModel) {
        // Without a topic there is no manager information to build the menu from.
        if (repository.threadInfo.topic == null) {
            return;
        }
        // Managers and admins get the menu with power 0; everyone else gets one built from the
        // topic's son_manager_power. The item's ban state shapes the menu in both cases.
        if (repository.threadInfo.topic.is_manager == 1 ||
                PermissionUtils.isAdmin(context)) {
            dialog = DialogFactory.createDialog(context, postListItem.is_ban, 0);
        } else {
            dialog = DialogFactory.createDialog(context, postListItem.is_ban,
                    repository.threadInfo.topic.son_manager_power);
        }
        // The click handler reads the dialog field, which was just assigned above.
        dialog.setOnItemClickListener(i -> handleMenuChoice(replyToMeModel, postListItem, i));
        dialog.show();
    }

    private void handleMenuChoice(ReplyToMeModel replyToMeModel, PostListItem postListItem, int position) {
        // The action code, not the row position, picks the branch: 1 deletes, 2 bans or unbans,
        // and any other code only closes the menu.
        switch (dialog.getItemAction(position)) {
            case 1:
                //删除
                if (replyToMeModel.uid.equals(UserPrefs.getUserId(context))) {
                    AlertDialogHelper.newBuilder(context)
                            .setTitle("")
                            .setNegativeButton("", null)
                            .setPositiveButton("",
                                    (dialog1, which) -> confirmDelete(replyToMeModel, postListItem, dialog1, which))
                            .show();
                } else {
                    //不是自己的 则需要给出理由
                    ListDialog dialog1 = DialogFactory.createDialog(context);
                    dialog1.setOnItemClickListener(i -> banWithReason(dialog1, replyToMeModel, postListItem, i));
                    dialog1.setHeaderText("请选择删除的原因");
                    dialog1.show();
                }
                break;
            case 2:
                //拉黑
                if (replyToMeModel.uid.equals(UserPrefs.getUserId(context))) {
                    String tip = postListItem.is_ban == 1 ? "取消关闭小黑屋" : "";
                    AlertDialogHelper.newBuilder(context)
                            .setTitle(tip)
                            .setNegativeButton("", null)
                            .setPositiveButton("",
                                    (dialog1, which) -> confirmBan(postListItem, replyToMeModel, dialog1, which))
                            .show();
                } else {
                    // 不是自己的 需要选择理由
                    if (postListItem.is_ban == 1) {
                        banHandler.unban(replyToMeModel, postListItem);
                    } else {
                        ListDialog dialog1 = DialogFactory.createDialog(context);
                        dialog1.setOnItemClickListener(i -> banWithReasonNoDelete(dialog1, replyToMeModel, postListItem, i));
                        dialog1.setHeaderText("");
                        dialog1.show();
                    }
                }
                break;
            default:
                break;
        }
        // The menu closes after any action, while any confirm or reason dialog opened above stays
        // on screen.
        dialog.dismiss();
    }

    private void confirmDelete(ReplyToMeModel replyToMeModel, PostListItem postListItem, DialogInterface dialog, int which) {
        // 0 is passed on every delete path and 1 on every ban path.
        replyManager.manage(replyToMeModel, 0, postListItem, null);
    }

    private void banWithReason(ListDialog dialog, ReplyToMeModel replyToMeModel, PostListItem postListItem, int which) {
        // The text of the chosen row becomes the reason.
        String reason = dialog.getItemText(which);
        replyManager.manage(replyToMeModel, 0, postListItem, reason);
        dialog.dismiss();
    }

    private void confirmBan(PostListItem postListItem, ReplyToMeModel replyToMeModel, DialogInterface dialog, int which) {
        // is_ban is read again at click time: 1 unbans, any other value bans with no reason.
        if (postListItem.is_ban == 1) {
            banHandler.unban(replyToMeModel, postListItem);
        } else {
            replyManager.manage(replyToMeModel, 1, postListItem, null);
        }
    }

    private void banWithReasonNoDelete(ListDialog dialog, ReplyToMeModel replyToMeModel, PostListItem postListItem, int which) {
        String reason = dialog.getItemText(which);
        replyManager.manage(replyToMeModel, 1, postListItem, reason);
        dialog.dismiss();
    }

    /**
     * 图片查看
     *
     * @param position 当前点击的图片位置
     */
    public void showPhoto(int position, ReplyToMeModel replyToMeModel) {
        // The images are serialised to JSON for the photo screen; if the service lookup returns
        // null, nothing opens.
        AppCourierClient courierClient =
                CourierManager.getInstance().getService(AppCourierClient.class);
        if (courierClient != null) {
            courierClient.enterForumShowPhotoActivity(context,
                    new Gson().toJson(replyToMeModel.img), position);
        }
    }

    public void requestDelete(ReplyToMeModel replyToMeModel) {
        LoginKt.requireLogin(context,
                () -> showDeleteDialog(replyToMeModel));
    }

    private void showDeleteDialog(ReplyToMeModel replyToMeModel) {
        AlertDialogHelper.newBuilder(context)
                .setTitle("")
                .setNegativeButton("", null)
                .setPositiveButton("", (dialog, which) ->
                        deleteReply(replyToMeModel, dialog, which))
                .show();
    }

    private void deleteReply(ReplyToMeModel replyToMeModel, DialogInterface dialog, int which) {
        replyDeleter.delete(replyToMeModel);
    }

    public void onLike(View view, ReplyToMeModel replyToMe) {
        // position 4 marks a like as the pending action so onReplySent can replay it; it is set
        // before the login check.
        repository.position = 4;
        repository.replyToMe = replyToMe;
        LoginKt.requireLogin(context,
                () -> toggleLike(replyToMe, view));
    }

    /**
     * Either accepts the reply as best answer or toggles the like. The like request starts
     * together with the animation, while the local count changes only when the animation ends.
     */
    private void toggleLike(final ReplyToMeModel meModel, View view) {
        if (repository.reply == null) {
            return;
        }
        final InformationSummary summary = repository.reply;
        final ReplyToMeModel replyToMe = repository.replyToMe;
        // 楼主还没采纳过，且点的是别人的回复时，点击即为采纳
        int tag = summary.type == null ? 0 : Integer.parseInt(summary.type);
        if ((tag & 0x100) > 0 && summary.good_answer == 0
                && summary.uid != null && summary.uid.equals(UserPrefs.getUserId(context))
                && !summary.uid.equals(meModel.uid)) {
            bestAnswerHandler.markBest(meModel.pid, summary.tid);
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 在动画结束的时候设置状态
                if (view.getAnimation() != null) {
                    // Unliking: admires "3" becomes "2", while "0" stays "0" so the count never
                    // goes negative. admires must parse as an integer.
                    if (meModel.admired == 1) {
                        replyToMe.admired = 0;
                        int like = Integer.parseInt(replyToMe.admires);
                        if (like != 0) {
                            like--;
                            replyToMe.admires = String.valueOf(like);
                        }
                        ReplyController.this.view.refresh();
                    } else {
                        // Liking: admires "3" becomes "4".
                        replyToMe.admired = 1;
                        int like = Integer.parseInt(replyToMe.admires);
                        like++;
                        replyToMe.admires = String.valueOf(like);
                        ReplyController.this.view.refresh();
                    }
                    // Clearing the animation makes the check above fail for any later end
                    // callback.
                    view.clearAnimation();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
        // The direction is read from admired before the animation ends, so the request matches the
        // state the user tapped.
        if (meModel.admired == 1) {
            //之前点过赞，现在要取消
            cancelLikeHandler.cancel(meModel.pid, summary.tid);
        } else {
            //之前没有点过赞，现在要点赞
            likeHandler.like(meModel.pid, summary.tid);
        }
    }

    public void reload() {
        // Reloads the thread first, then resets the shared repository state.
        threadLoader.reload();
        PostDetailRepository.reset();
    }

    public void updateThread(boolean loaded, int viewCount) {
        if (repository.threadInfo == null) {
            return;
        }
        view.updateThread(loaded, viewCount, repository.threadInfo);
    }


    /**
     * 显示回复列表
     */
    public void showPosts() {
        // Empty postEntries leave the current list alone; otherwise the entries are added to a new
        // item list and the state is marked clickable.
        if (!repository.postEntries.isEmpty()) {
            MultiTypeItems items = new MultiTypeItems();
            items.addAll(repository.postEntries);
            repository.state.setClickPerform(true);
            view.setPostItems(items, repository.state);
        }
    }

    public void trackReferClick(PostEntry.ReferItem item) {
        if (repository.replies == null || repository.replies.isEmpty()) {
            return;
        }
        // Records one event per stored reply whose tid matches the item, labelled with its 1-based
        // index after a "0": index 0 gives "01" and index 11 gives "012". Several matches record
        // several events.
        for (int i = 0; i < repository.replies.size(); i++) {
            if (TextUtils.equals(repository.replies.get(i).tid, item.tid)) {
                EventStats.record(context,
                        "201_cln_referclick", "0" + (i + 1));
            }
        }
    }

    public void refreshPage() {
        // Adapter 4 is redrawn with no pid, the current sort mode and repository.page.
        adapterHolder.getAdapter(4).refresh(null, repository.viewCount, repository.page);
    }

    public void onReplySent(int requestCode) {
        // 4：点赞，5：回复
        if (repository.position == 4) {
            if (repository.replyToMe != null) {
                likeHandler.like(repository.replyToMe.pid,
                        repository.replyToMe.tid);
            }

        } else if (repository.position == 5) {
            if (repository.isPosting) {
                openReplyDialog(null, "", requestCode);
            } else {
                if (repository.replyToMe != null) {
                    openReplyDialog(repository.replyToMe.pid, replyTarget(repository.replyToMe, repository.page), requestCode);
                }
            }

        }
    }


    public void onReplyResult(Intent data,
                              ReplyToMeModel replyToMe,
                              InformationSummary summary,
                              Map<String, PostListItem> postItems,
                              ReplyToMeModel replyToMeModel) {
        // Ignores results that lack the topics_model_str extra or a reply; data itself must be
        // non-null.
        if (data.getStringExtra("topics_model_str") == null ||
                replyToMe == null) return;
        // Also ignores results when no summary is loaded or when the reply belongs to a different
        // thread.
        if (repository.reply == null || !repository.reply.tid.equals(replyToMe.tid)) {
            return;
        }

        // The new post count is written to the database, then passed to the default EventBus
        // through O00000o inside a summary that holds only tid and posts.
        if (summary != null) {
            informationDao.updatePostsFromSummary(summary);
            InformationSummary temp = new InformationSummary();
            temp.tid = repository.reply.tid;
            temp.posts = summary.posts;
            EventBus.getDefault().O00000o(temp);
        }
        // Stored under quote_pid; a repeated key replaces the earlier model.
        if (replyToMeModel != null)
            repository.replyToMeMap.put(replyToMe.quote_pid, replyToMeModel);

        if (postItems != null) {
            repository.postItems.putAll(postItems);
        }
        // The list is created on first use.
        if (repository.replyToMeList == null) {
            repository.replyToMeList = new ArrayList<>();
        }
        repository.replyToMeList.add(replyToMe);

        //把回复显示出去
        view.setReplyState(repository.viewCount, replyToMe);
    }

    /**
     * 收藏帖子
     */
    public void toggleFavorite() {
        if (repository == null || repository.topic == null || repository.topic.topic == null) {
            return;
        }
        // 1 - x flips 0 and 1: a flag of 1 becomes 0 and shows the cancel toast. Only the local
        // flag and a toast change here.
        repository.topic.topic.is_favorited = 1 - repository.topic.topic.is_favorited;
        if (repository.topic.topic.is_favorited == 0) {
            view.showToast("取消收藏成功");
        } else {
            view.showToast("");
        }
    }
}
