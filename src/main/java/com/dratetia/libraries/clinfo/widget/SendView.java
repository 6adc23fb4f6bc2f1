/*
 * Bottom action bar for one topic, built from the clinfo_row_send_view layout with share, comment,
 * like and input controls. setData stores the topic and an ActionListener and fills the reply
 * count and control states from the topic; onClick routes each tap to the listener, with input and
 * like taps going through LoginKt.requireLogin and the CommunityBlockedDialog.show check first. A
 * like tap flips topic.is_admire at once, disables the like icon and sends admire or cancelAdmire
 * through PostService; the Retrofit callback re-enables the icon and either commits the new count
 * and image or puts is_admire back. The topic object is changed in place, so the caller's instance
 * sees these updates.
 */
package com.dratetia.libraries.clinfo.widget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.TextFormatUtils;
import com.dratetia.support.common.utils.NumberUtils;
import com.dratetia.support.clchelunhelper.misc.LoginKt;

/**
 * 回复操作的视图
 *
 */
public class SendView extends RelativeLayout implements View.OnClickListener {
    /**
     * The reply and like paths cast this context to FragmentActivity, so the view must be created
     * with a FragmentActivity context or those taps throw ClassCastException.
     */
    private final Context context;
    /**
     * 转发
     */
    private ImageView shareIcon;

    /**
     * 评论
     */
    private TextView commentText;

    /**
     * 点赞/取消点赞
     */
    private ImageView zanIcon;

    /**
     * 输入框
     */
    private TextView inputText;

    /**
     * 用于数据交换的监听器
     */
    private ActionListener listener;

    /**
     * Set by setData and rewritten in place by the like callbacks: is_admire and admires change as
     * requests succeed or fail.
     */
    private InformationSummary topic;

    private final PostService api;

    public interface ActionListener {
        void onReply(String groupName, String uid, int index);

        void showMessage(String message, boolean positive);

        void onAdmired(int count);

        void onUnadmired(int count);

        void onRequestFailed();

        void onComment();

        void onShare();
    }

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.api = ApiFactory.create(PostService.class);
        initViews();
    }

    public void setZanSelected(boolean selected) {
        zanIcon.setSelected(selected);
    }

    public void setHint(String hint) {
        inputText.setHint(hint);
    }

    public void setInputEtText(String text) {
        inputText.setText(text);
    }

    public ImageView getShareView() {
        return shareIcon;
    }

    private void initViews() {
        inflate(getContext(), R.layout.clinfo_row_send_view, this);

        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        View commentIcon = findViewById(R.id.comment_icon_iv);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        commentText = (TextView) findViewById(R.id.comment_text);
        inputText = (TextView) findViewById(R.id.send_input_et);

        // 点击事件
        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        inputText.setOnClickListener(this);
    }


    /**
     * Views are bound immediately; a null topic leaves them as they were, and a null listener
     * silences share, comment and reply taps, though a like tap still sends its request.
     */
    public void setData(InformationSummary topic, ActionListener listener) {
        this.topic = topic;
        this.listener = listener;

        bindTopic();
    }

    private void bindTopic() {
        if (topic != null) {
            int replyCount = NumberUtils.parseInt(topic.posts, 0);
            commentText.setText(TextFormatUtils.formatCount(replyCount));
            if (topic.is_admire == 1) {
                zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
            } else {
                zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            int type = NumberUtils.parseInt(topic.type);
            // Two bits of type control the bar: 0x20 disables the input box and 0x800 (2048, so
            // the equality test just checks that bit) hides the like icon; e.g. type 2080 (0x820)
            // does both, while type 32 only disables input.
            if ((type & 0x20) > 0) {
                inputText.setEnabled(false);
            } else {
                inputText.setEnabled(true);
            }
            boolean isStory = ((type & 0x800) == 2048);
            if (isStory) {
                zanIcon.setVisibility(GONE);
            } else {
                zanIcon.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_icon_iv) {
            onShareClick();
        } else if (id == R.id.comment_icon_iv) {
            onCommentClick();
        } else if (id == R.id.zan_icon_iv) {
            onZanClick(v);
        } else if (id == R.id.send_input_et) {
            onInputClick();
        }
    }

    /**
     * 点击评论框
     */
    private void onInputClick() {
        LoginKt.requireLogin(context, this::onReplyClick);
    }

    /**
     * 回复
     */
    private void onReplyClick() {
        if (listener == null) {
            return;
        }
        // onReply is called only when CommunityBlockedDialog.show returns false, with a null group
        // name, the literal "回复" as uid and index 0.
        boolean isBlocked = CommunityBlockedDialog.show(context, ((FragmentActivity) context).getSupportFragmentManager());
        if (!isBlocked) {
            listener.onReply(null, "回复", 0);
        }
    }

    /**
     * 点击转发
     */
    private void onShareClick() {

        if (listener != null) {
            listener.onShare();
        }
    }

    /**
     * 点击评论
     */
    private void onCommentClick() {

        if (listener != null) {
            listener.onComment();
        }
    }

    /**
     * 点击赞
     */
    private void onZanClick(final View view) {
        LoginKt.requireLogin(view.getContext(), () -> toggleZan(view));
    }

    private void toggleZan(final View view) {
        boolean isBlocked = CommunityBlockedDialog.show(context, ((FragmentActivity) context).getSupportFragmentManager());
        if (!isBlocked) {
            // Disabling the icon blocks further like taps until a callback re-enables it;
            // is_admire is flipped before the request is sent, while the image changes only after
            // the server reports success.
            zanIcon.setEnabled(false);

            if (topic != null) {
                playZanAnimation(view);
                if (topic.is_admire == 1) {//取消点赞
                    topic.is_admire = 0;
                    removeAdmire();
                } else {//点赞
                    topic.is_admire = 1;
                    addAdmire();
                }
            }
        }

    }

    /**
     * 点赞
     */
    private void addAdmire() {
        api.admire(topic.tid).enqueue(new Callback<AdmireResult>() {

            @Override
            public void onResponse(Call<AdmireResult> call, Response<AdmireResult> response) {
                zanIcon.setEnabled(true);
                // Success needs a non-null body whose code is 1; the count is then topic.admires
                // plus one, e.g. "12" becomes 13, and that number is stored back and passed to
                // onAdmired.
                if (response.body() != null && response.body().code == 1) {
                    int num = NumberUtils.parseInt(topic.admires) + 1;
                    topic.admires = String.valueOf(num);

                    topic.is_admire = 1;
                    setZanImageResource(1);

                    if (listener != null) {
                        listener.onAdmired(num);
                    }
                } else {
                    // Any other reply undoes the early flip; a body with a code other than 1 shows
                    // its msg as a negative message, while a null body reports onRequestFailed.
                    topic.is_admire = 0;
                    if (listener != null) {
                        if (response.body() != null) {
                            listener.showMessage(response.body().msg, false);
                        } else {
                            listener.onRequestFailed();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdmireResult> call, Throwable t) {
                zanIcon.setEnabled(true);
                // A network failure also puts is_admire back to 0, so the next tap sends admire
                // again.
                topic.is_admire = 0;
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void removeAdmire() {
        api.cancelAdmire(topic.tid).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                zanIcon.setEnabled(true);
                if (response.body() != null && response.body().code == 1) {
                    // The count is clamped at zero, so "0" minus one is stored as "0" and
                    // onUnadmired receives 0.
                    int num = NumberUtils.parseInt(topic.admires) - 1;
                    if (num < 0) {
                        num = 0;
                    }
                    topic.admires = String.valueOf(num);
                    topic.is_admire = 0;

                    if (listener != null) {
                        listener.onUnadmired(num);
                    }
                    // Here the listener is notified before the image is switched, the reverse of
                    // the order in addAdmire.
                    setZanImageResource(0);
                } else {
                    // Rejected or failed cancel requests restore is_admire to 1, mirroring the
                    // rollback in addAdmire.
                    topic.is_admire = 1;
                    if (listener != null) {
                        if (response.body() != null) {
                            listener.showMessage(response.body().getMsg(), false);
                        } else {
                            listener.onRequestFailed();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PostResult> call, Throwable t) {
                zanIcon.setEnabled(true);
                topic.is_admire = 1;
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        });
    }

    public void setCommentText(String count) {
        commentText.setText(count);
    }

    public void playZanAnimation(final View view) {
        Animation animation;
        animation = AnimationUtils.loadAnimation(context, R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the scale-fade animation ends it is cleared from the view, so the view
                // returns to its untransformed state.
                Animation afterAnimation = view.getAnimation();
                if (afterAnimation != null) {
                    view.clearAnimation();
                }
            }
        });
        view.startAnimation(animation);
    }

    private int mResource; //点赞的图片src

    /**
     * 设置点赞器状态
     *
     * @param res 0--未点赞；1--已经点赞
     */
    public void setZanImageResource(int res) {
        // mResource records the last value passed here for getResource; any value other than 0
        // shows the admired image, and bindTopic sets the image without updating mResource.
        mResource = res;
        if (res == 0) {
            zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
        } else {
            zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
        }
    }

    public int getResource() {
        return mResource;
    }

    /**
     * 设置回复的个数
     */
    public void setReplyTv(String replies) {
        // Null or empty text is ignored, so the current count stays on screen.
        if (!TextUtils.isEmpty(replies)) {
            commentText.setText(replies);
        }

    }

    public ImageView getZanBottomIcon() {
        return zanIcon;
    }
    public String getCommentCount(){
        // Returns the text as displayed, which after bindTopic is the output of
        // TextFormatUtils.formatCount rather than the raw posts value.
        return commentText.getText().toString();
    }
}
