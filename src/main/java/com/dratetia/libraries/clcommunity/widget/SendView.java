/*
 * Bottom bar for a forum topic that shows the comment count, the admire icon and a tappable input
 * field. bind stores the topic and a listener, then updateView draws the bar from the topic's
 * fields. Taps are routed through onClick to the listener, or to the admire flow. That flow flips
 * the topic's is_admire flag at once, sends a Retrofit request and, in the callback, either
 * updates the admire count and icon or restores the flag. The topic model is shared state: the
 * callbacks change it, and sendAdmireEvent reads it.
 */
package com.dratetia.libraries.clcommunity.widget;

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

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.TopicApi;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.libraries.clcommunity.event.TopicEvent;
import com.dratetia.libraries.clcommunity.utils.LoginUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog;
import com.dratetia.support.data.ApiFactory;
import com.dratetia.support.common.utils.CountFormatter;
import com.dratetia.support.clad.util.NumberUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部输入栏，包含分享、评论和点赞按钮
 */
public class SendView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept apart from the displayed text so updateCommentCount can add deltas to it; updateView
     * resets it from topicModel.posts.
     */
    public int commentCount;
    protected ImageView shareIcon;
    private TextView commentText;
    private ImageView zanIcon;
    private View commentIcon;
    private TextView inputEditText;
    private SendViewListener listener;
    private ForumTopicModel topicModel;
    private Context context;
    /**
     * Holds the last value passed to setZanImageResource; it is read only through getResource.
     */
    private int zanState;
    private TopicApi forumApi;

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        forumApi = ApiFactory.create(TopicApi.class);
        initViews();
    }

    public void setZanSelected(boolean selected) {
        zanIcon.setSelected(selected);
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public void setInputEtText(String str) {
        inputEditText.setText(str);
    }

    public ImageView getShareView() {
        return shareIcon;
    }

    private void initViews() {
        inflate(getContext(), R.layout.clcom_row_send_view, this);
        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        commentIcon = findViewById(R.id.comment_icon_iv);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        commentText = (TextView) findViewById(R.id.comment_text);
        inputEditText = (TextView) findViewById(R.id.send_input_et);

        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
    }

    public void bind(ForumTopicModel topicModel, SendViewListener l) {
        this.topicModel = topicModel;
        listener = l;
        updateView();
    }

    /**
     * Does nothing until bind has supplied a non-null topic; after that it sets the count label,
     * the admire icon, and whether the bar and the admire icon are visible.
     */
    private void updateView() {
        if (topicModel != null) {
            int count = NumberUtils.parseIntOrDefault(topicModel.posts, 0);
            commentText.setText(CountFormatter.format(count));

            if (topicModel.is_admire == 1) {
                zanIcon.setImageResource(R.drawable.clcom_ic_topic_admire_small);
            } else {
                zanIcon.setImageResource(R.drawable.clcom_bottom_zan_icon_v);
            }

            // The type is read as bit flags: for example type "33" (0x21) has bit 0x20 set, so
            // input is disabled and the whole bar is hidden, while type "1" keeps it visible.
            int topicType = NumberUtils.parseInt(topicModel.type);
            if ((topicType & 0x20) > 0) {
                inputEditText.setEnabled(false);
                setVisibility(GONE);
            } else {
                inputEditText.setEnabled(true);
                setVisibility(VISIBLE);
            }

            // With type "2048" (0x800) only the admire icon is hidden; other bits leave it shown.
            boolean isAdminGrant = (topicType & 0x800) == 0x800;
            if (isAdminGrant) {
                zanIcon.setVisibility(GONE);
            } else {
                zanIcon.setVisibility(VISIBLE);
            }
            // 以上分别设置评论赞 图片内容

            commentCount = NumberUtils.parseIntOrDefault(topicModel.posts, 0);
            commentText.setText(formatCount(topicModel.posts));
        }
    }

    private String formatCount(String digitsStr) {
        return CountFormatter.format(NumberUtils.parseIntOrDefault(digitsStr, 0));
    }

    private String formatCount(int digitsStr) {
        return CountFormatter.format(digitsStr);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked child; all four children registered in initViews use
        // this same listener.
        int id = view.getId();
        if (id == R.id.share_icon_iv) {
            onShareClick();
        } else if (id == R.id.comment_icon_iv) {
            onCommentClick();
        } else if (id == R.id.zan_icon_iv) {
            onZanClick(view);
        } else if (id == R.id.send_input_et) {
            onInputClick();
        }
    }

    private void onInputClick() {
        // notifyComment is passed to LoginUtils.requireLogin as the callback, and the listener
        // gets a comment event with null content, an empty at value and depth 0.
        LoginUtils.requireLogin(context, true, this::notifyComment);
    }

    private void notifyComment() {
        if (listener != null) {
            listener.onCommentSent(null, "", 0);
        }
    }

    private void onShareClick() {
        if (listener != null) {
            listener.onShareClicked();
        }
    }

    private void onCommentClick() {
        if (listener != null) {
            listener.onCommentClicked();
        }
    }

    private void onZanClick(final View view) {
        LoginUtils.requireLogin(view.getContext(), true, () -> {
            doZan(view);
        });
    }

    /**
     * The view's context is cast to FragmentActivity, so the admire icon must live in a
     * FragmentActivity or the cast throws.
     */
    private void doZan(View view) {
        boolean intercept = CommunityBlockedDialog.showIfBlocked(view.getContext(),
                ((FragmentActivity) view.getContext()).getSupportFragmentManager());
        if (intercept) {
            return;
        }
        // Disabling the icon blocks repeated taps while a request is in flight; each request
        // callback enables it again.
        zanIcon.setEnabled(false);

        if (topicModel == null) {
            return;
        }
        playZanAnimation(view);

        // The flag is flipped before the request is sent, so the model reflects the new state
        // right away; each callback restores the old value when the request fails or returns a
        // non-success code.
        if (topicModel.is_admire == 1) {
            topicModel.is_admire = 0;
            requestCancelAdmire();
        } else {
            topicModel.is_admire = 1;
            requestAdmire();
        }
    }

    /**
     * Sends the admire request; on code 1 it increments the admires count, for example "4" becomes
     * "5", then sets the icon, posts the event and tells the listener the new count.
     */
    private void requestAdmire() {
        forumApi.admire(topicModel.tid).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                zanIcon.setEnabled(true);

                // A response with no body counts as failure, and the flag goes back to not
                // admired.
                if (result == null) {
                    topicModel.is_admire = 0;
                    return;
                }

                if (result.getCode() == 1) {
                    int count = NumberUtils.parseInt(topicModel.admires);
                    count++;
                    topicModel.admires = String.valueOf(count);
                    topicModel.is_admire = 1;
                    setZanImageResource(1);

                    sendAdmireEvent();

                    if (listener != null) {
                        listener.onAdmired(count);
                    }
                } else {
                    topicModel.is_admire = 0;
                    if (listener != null) {
                        listener.onMessage(result.getMsg(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                zanIcon.setEnabled(true);
                topicModel.is_admire = 0;
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        });
        // This runs right after the request is queued, without waiting for its result.
        UserPrefs.broadcastNickUpdate(getContext());
    }

    /**
     * Mirror of requestAdmire for cancelling: on code 1 it decrements the admires count, and on
     * any failure it restores the flag to admired.
     */
    private void requestCancelAdmire() {
        forumApi.cancelAdmire(topicModel.tid).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                zanIcon.setEnabled(true);

                ApiResponse result = response.body();
                if (result == null) {
                    topicModel.is_admire = 1;
                    return;
                }

                if (result.getCode() == 1) {
                    int count = NumberUtils.parseInt(topicModel.admires);
                    // The count never goes below zero: "5" becomes "4", but "0" stays "0".
                    if (count > 0) {
                        count--;
                    } else {
                        count = 0;
                    }
                    topicModel.admires = String.valueOf(count);
                    topicModel.is_admire = 0;

                    if (listener != null) {
                        listener.onCountChanged(count);
                    }
                    setZanImageResource(0);

                    sendAdmireEvent();
                } else {
                    topicModel.is_admire = 1;
                    if (listener != null) {
                        listener.onMessage(result.getMsg(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                zanIcon.setEnabled(true);
                topicModel.is_admire = 1;
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        });
    }

    /**
     * Posts a TopicEvent on the default EventBus carrying the topic id, the current comment label
     * text and the admires count; topicModel must be non-null here.
     */
    public void sendAdmireEvent() {
        TopicEvent topicEvent = new TopicEvent();
        topicEvent.type = 3002;
        topicEvent.tid = topicModel.tid;
        topicEvent.commentText = commentText.getText().toString();
        topicEvent.admires = topicModel.admires;
        EventBus.getDefault().post(topicEvent);
    }

    /**
     * Plays the scale-and-fade animation on the tapped view, and the listener clears it from the
     * view when it ends.
     */
    public void playZanAnimation(final View view) {
        // 动画效果
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clcom_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The argument is a state, not a drawable id: 0 shows the plain icon, and any other value
     * shows the admired icon.
     */
    public void setZanImageResource(int resId) {
        zanState = resId;
        if (resId == 0) {
            zanIcon.setImageResource(R.drawable.clcom_bottom_zan_icon_v);
        } else {
            zanIcon.setImageResource(R.drawable.clcom_ic_topic_admire_small);
        }
    }

    public int getResource() {
        return zanState;
    }

    public void setReplyTv(String text) {
        // Leaves the label unchanged when the formatted text is empty; unparsable text is first
        // treated as 0 by parseIntOrDefault.
        if (TextUtils.isEmpty(formatCount(text)))
            return;
        commentText.setText(formatCount(text));
    }

    public void setReplyTv(int text) {
        if (TextUtils.isEmpty(formatCount(text)))
            return;
        commentText.setText(formatCount(text));
    }

    public void refreshCommentCount() {
        commentText.setText(formatCount(commentCount));
    }

    /**
     * Adds a delta to the stored count and redraws the label, for example 10 plus -1 shows the
     * formatted value of 9.
     */
    public void updateCommentCount(int count) {
        commentCount = commentCount + count;
        refreshCommentCount();
    }

    public ImageView getAdmireBottom() {
        return zanIcon;
    }

    /**
     * Returns the label text as displayed, already formatted, not the raw number in commentCount.
     */
    public String getCommentCount() {
        return commentText.getText().toString();
    }


    public interface SendViewListener {
        void onRequestFailed();

        void onCountChanged(int count);

        void onCommentSent(String content, String at, int deep);

        void onMessage(String message, boolean finishPage);

        void onCommentClicked();

        void onAdmired(int count);

        void onShareClicked();

    }


}
