/*
 * Drives the image-atlas detail screen: refreshDetail loads a topic through the item loader and
 * caches it in topicData, which the image paging, reply, admire and navigation methods all read.
 * Until a load succeeds those methods return early or show a blank page, so refreshDetail must run
 * first. Admire taps are gated on login through the courier client, then toggled through one of
 * two loaders chosen by the topic's is_admire flag. Reply results coming back are checked against
 * the cached topic's tid, then stored locally and shown.
 */
package com.dratetia.libraries.clinfo.ui.atlas.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasDetailLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.AtlasItemLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.loader.ReplyLoader;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.AtlasListener;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.StringListener;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.api.CourierCallback;

/**
 * 图集详情视图控制层
 *
 */

public class AtlasPresenter {
    /**
     * Held as a Context but cast back to Activity for dialogs and finish(); the constructor only
     * accepts an Activity, so the cast holds.
     */
    private final Context context;

    private final AtlasItemLoader topicView;
    private final AtlasDetailLoader admireRepository;
    private final ReplyLoader replyRepository;
    private final AtlasListener viewHolder;
    /**
     * Set only by a successful refreshDetail and never cleared, so a later failed refresh keeps
     * the previous topic.
     */
    private AtlasTopic topicData;
    /**
     * Optional receiver of the current image description; showImage does nothing while it is null.
     */
    private StringListener imageView;
    /**
     * Local store whose post count onReplySuccess overwrites for the topic's tid.
     */
    final InformationDao replyHelper;


    public AtlasPresenter(Activity context,
                          AtlasListener view,
                          AtlasItemLoader topicView,
                          AtlasDetailLoader admireRepository,
                          ReplyLoader replyView) {
        this.context = context;
        this.topicView = topicView;
        this.viewHolder = view;
        this.admireRepository = admireRepository;
        this.replyRepository = replyView;

        replyHelper = new InformationDao(context);
    }

    /**
     * The thread id must be set on the loader before load, because the loader reads it when the
     * request is built.
     */
    public void refreshDetail(String tid) {
        topicView.setThreadId(tid);
        topicView.load(new ResultCallback<ListResponse<AtlasTopic>>() {
            @Override
            public void onSuccess(ListResponse<AtlasTopic> response) {
                // Success needs a non-null response, non-null data and code 1; anything else only
                // tells the view loading finished.
                if (response != null && response.getData() != null && response.code == 1) {
                    topicData = response.getData();
                    viewHolder.showTopic(response.getData());
                } else {
                    viewHolder.onFinish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                viewHolder.onFinish();
            }
        });
    }

    public void setImageView(StringListener imageView) {
        this.imageView = imageView;
    }

    /**
     * Position is 0-based against the cached image list; with 5 images and position 2 the
     * indicator reads "3/5" and the title and description of image 2 are shown.
     */
    public void showImage(int position) {
        if (imageView == null) {
            return;
        }
        if (topicData != null && topicData.topic != null && topicData.topic.img != null && topicData.topic.img.size() > position) {
            imageView.onResult(topicData.topic.img.get(position).description);
            int count = topicData.topic.img.size();
            viewHolder.setPageIndicator((position + 1) + "/" + count);
            viewHolder.setTitle(topicData.topic.title);
            setPageState(true, position);

        } else {
            // No topic or a position past the end blanks the description, indicator and title and
            // reports the page as hidden.
            imageView.onResult("");
            viewHolder.setPageIndicator("");
            viewHolder.setTitle("");
            setPageState(false, position);
        }
    }


    /**
     * Opens the courier reply dialog for the cached topic's tid and title; when inputMode is null
     * the placeholder passed is always empty.
     */
    public void enterTopicDialog(String inputMode, String placeHold, int postType, int replyAuthorId) {
        if (topicData == null || topicData.topic == null) {
            return;
        }
        AtlasTopic.TopicInfo topic = topicData.topic;
        if (inputMode != null) {
            // The courier client can be null when none is registered, in which case the call is
            // silently skipped.
            if (courierClient != null) {
                courierClient.enterTopicDialogWithType((Activity) context, topic.tid, topic.title, inputMode, placeHold + "", postType, replyAuthorId);
            }
        } else {
            if (courierClient != null) {
                courierClient.enterTopicDialogWithType((Activity) context, topic.tid, topic.title, null, "", postType, replyAuthorId);
            }
        }
    }


    /**
     * Despite its name this opens InfoReplyActivity for the cached topic with request code 102.
     */
    public void showLoadingState() {
        if (topicData == null || topicData.topic == null) {
            return;
        }
        InfoReplyActivity.openForResult(context, topicData.topic, 102);

    }

    private void enterTopicDialogAt(int replyAuthorId) {
        enterTopicDialog(null, "", 0, replyAuthorId);
    }

    /**
     * The dialog opens through requireLogin with no input mode, an empty placeholder and post type
     * 0.
     */
    public void postEnterTopicDialog(int replyAuthorId) {
        com.dratetia.support.clchelunhelper.misc.LoginKt.requireLogin(context, () -> enterTopicDialogAt(replyAuthorId));
    }

    /**
     * Passes topicData as is, so the view can receive null before the first load succeeds.
     */
    public void hideLoadingState() {
        viewHolder.showDetail(topicData);
    }

    public void showTopicPage(int position) {
        viewHolder.showTopicAt(topicData, position);
    }

    /**
     * Initialised with the object, before the constructor body runs; may be null, and every caller
     * checks.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance()
            .getClient(AppCourierClient.class);

    /**
     * A logged-in user admires at once; otherwise a prompt is shown and doAdmire runs from the
     * login callback, whatever Bundle it returns.
     */
    public void onAdmireClick(final View view) {
        if (courierClient == null) {
            return;
        }
        if (courierClient.isLogin(context)) {
            doAdmire(view);
        } else {
            Toast.makeText(context, R.string.clinfo_login_prompt_message, Toast.LENGTH_SHORT).show();
            courierClient.doLogin(context, "", true, new CourierCallback() {
                @Override
                public void onResult(android.os.Bundle result) {
                    doAdmire(view);
                }
            });
        }
    }

    /**
     * Plays the scale-fade animation, then branches on is_admire: 1 uses the reply loader,
     * anything else the admire loader. The button is disabled for the request and re-enabled in
     * every callback, and is_admire flips only on code 1, so the next tap takes the opposite
     * loader.
     */
    private void doAdmire(final View view) {
        if (topicData == null || topicData.topic == null) {
            return;
        }
        final AtlasTopic.TopicInfo topic = topicData.topic;

        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing after the end leaves the view without a lingering animation, so the
                // next tap can start a fresh one.
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        view.startAnimation(animation);

        if (topic.is_admire == 1) {
            viewHolder.setAdmireEnabled(false);
            replyRepository.setThreadId(topicData.topic.tid);
            replyRepository.load(new ResultCallback<PostResult>() {
                @Override
                public void onSuccess(PostResult result) {
                    viewHolder.setAdmireEnabled(true);
                    if (result.code == 1) {
                        topic.is_admire = 0;
                        viewHolder.setAdmireState(0);
                    } else {
                        viewHolder.showMessage(result.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    viewHolder.setAdmireEnabled(true);
                    viewHolder.showNetworkError();
                }
            });
        } else {
            viewHolder.setAdmireEnabled(false);
            admireRepository.setThreadId(topicData.topic.tid);
            admireRepository.load(new ResultCallback<AdmireResult>() {
                @Override
                public void onSuccess(AdmireResult response) {
                    viewHolder.setAdmireEnabled(true);
                    if (response.code == 1) {
                        topic.is_admire = 1;
                        viewHolder.setAdmireState(1);
                    } else {
                        viewHolder.showMessage(response.msg, false);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    viewHolder.setAdmireEnabled(true);
                    viewHolder.showNetworkError();
                }
            });
        }
    }


    /**
     * Records the stat event, finishes the current Activity, then starts a new InfoAtlasActivity
     * for the given value with the same context.
     */
    public void parseCount(String parse) {
        EventStats.record(context, "", "图集_更多阅读");
        ((Activity) context).finish();
        InfoAtlasActivity.start(context, parse);
    }

    public void setZoom(float scaleX) {
        viewHolder.onProgress(scaleX);
    }

    public void showTitle(String title) {
        viewHolder.setSubtitle(title);
    }

    public void refreshView() {
        viewHolder.resetContent();
    }

    private void setPageState(boolean visibility, int currentIndex) {
        viewHolder.setPageState(visibility, currentIndex);
    }

    /**
     * Acts only when the result's tid, the reply's tid and the cached topic's tid all match.
     */
    public void onReplySuccess(ReplyToMeModel reply, InformationSummary result) {
        if (topicData == null || topicData.topic == null
                || !TextUtils.equals(result.tid, reply.tid)
                || !TextUtils.equals(topicData.topic.tid, reply.tid)) {
            return;
        }
        try {
            replyHelper.updatePost(result.posts + "", result.tid);
            viewHolder.setPostCount(result.posts);
            // A posts value of "12" becomes 12; a non-numeric value throws after the store and
            // view were already updated, so the reply screen is not reopened.
            topicData.topic.posts = Integer.parseInt(result.posts);
            InfoReplyActivity.openForResult(context, topicData.topic, 102);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
