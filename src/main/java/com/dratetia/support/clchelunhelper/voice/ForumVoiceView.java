/*
 * Renders one voice-message bubble: a play icon or loading spinner, a seconds label, and a width
 * that grows with the clip length. VoicePlayManager drives it through the VoiceItemView methods.
 * bindMedia reads the Media state and the manager's registration map to choose between idle,
 * loading and animated display. The strongRef flag and viewId decide how the manager later matches
 * this view to a Media.
 */
package com.dratetia.support.clchelunhelper.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.common.utils.DisplayUtils;
import com.dratetia.support.clchelunhelper.misc.StringUtils;
import com.dratetia.support.clchelunhelper.R;
import com.branonex.libries.send.model.Media;

public class ForumVoiceView extends RelativeLayout implements VoiceItemView {
    private ImageView playerIcon;
    private View loadingView;
    public TextView timeText;
    AnimationDrawable playingAnimation;
    /**
     * Refreshed on every measure pass, so outside code can read the last measured height.
     */
    public int measuredHeight;
    public int baseWidth;
    private Media media;
    private View rootView;
    /**
     * When true, the manager tracks this exact instance; when false, it matches by a string key
     * built from the media hash and getViewId().
     */
    private boolean strongRef;
    private String viewId;

    public ForumVoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public ForumVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.ch_row_media_view_item, this, true);
        playerIcon = (ImageView) rootView.findViewById(R.id.voice_player);
        loadingView = rootView.findViewById(R.id.loading_voice);
        timeText = (TextView) rootView.findViewById(R.id.voice_time);

        // The animation is kept apart from the ImageView's image, because stopAnimation swaps a
        // still frame back in and startAnimation swaps this drawable in again.
        playingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.clcom_anima_voice_player);

        setBackgroundResource(R.drawable.ch_voice_player_bg);
        // This is the minimum bubble width, and updateWidth adds 2dp per second of audio to it.
        baseWidth = DisplayUtils.dip2px(70);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public void bindMedia(int maxWidth, Media self_media, VoicePlayManager manager) {
        if (self_media != null) {
            media = self_media;
            // state 4: playing
            if (self_media.getState() == 4 && manager.isCurrentView(self_media, this)) {
                manager.currentView = this;
                int timeS = StringUtils.parseThousandsCeil(self_media.getTempTime());
                timeText.setText(timeS + "");
            } else {
                int timeS = StringUtils.parseThousandsCeil(self_media.getSound_time());
                timeText.setText(timeS + "");
            }
            // The width always comes from the full sound time, so the bubble keeps its size while
            // the countdown runs.
            int timeS = StringUtils.parseThousandsCeil(self_media.getSound_time());
            updateWidth(timeS, maxWidth);
            if (media.getState() == 3 || media.getState() == 0 ||
                    media.getState() == 2) {
                this.stopAnimation();
                this.showPlayIcon();
            } else if (media.getState() == 1) {
                // downloading
                this.stopAnimation();
                this.showLoading();
            } else if (media.getState() == 4 && manager.isCurrentView(self_media, this)) {
                manager.currentView = this;
                this.showPlayIcon();
                this.startAnimation();
            } else {
                this.stopAnimation();
                this.showPlayIcon();
            }
        }
    }

    @Override
    public void showLoading() {
        playerIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayIcon() {
        playerIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void startAnimation() {
        playerIcon.setImageDrawable(playingAnimation);
        playingAnimation.start();
    }

    @Override
    public void stopAnimation() {
        // A still frame replaces the animation, so the icon is not left blank once it stops.
        playerIcon.setImageResource(R.drawable.ch_bottle_receiver_voice_node_playing003);
        playingAnimation.stop();
    }

    @Override
    public void setVoiceTime(int secondLeft) {
        timeText.setText(String.format(
                "", secondLeft));
    }

    public Media getMedia() {
        return media;
    }

    /**
     * A zero-second clip hides the inflated content instead of sizing it. Example, where
     * dip2px(70) is 140 and dip2px(2) is 4: 10 seconds gives 140 + 40 = 180. With maxWidth 150
     * that is too wide, so it becomes 150 * 2 / 3 - 40 = 60, which is two thirds of maxWidth less
     * 20dp rather than maxWidth itself. getLayoutParams() must already be set before binding.
     */
    private void updateWidth(int voiceSeconds, int maxWidth) {
        if (voiceSeconds == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            int newWidth = baseWidth + voiceSeconds * DisplayUtils.dip2px(2);
            if (newWidth > maxWidth) {
                newWidth = (maxWidth * 2 / 3 - DisplayUtils.dip2px(20));
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = newWidth;
            setLayoutParams(params);
        }
    }

    @Override
    public void setItemVisibility(int visibility) {
        this.setVisibility(visibility);
    }


    @Override
    public boolean isStrongRef() {
        return strongRef;
    }

    public void setStrongRef(boolean strongRef) {
        this.strongRef = strongRef;
    }

    @Override
    public String getViewId() {
        // Falls back to the identity hash, so an unset id still gives each instance its own key
        // for the manager.
        if (TextUtils.isEmpty(viewId)) {
            return String.valueOf(this.hashCode());
        }
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }
}
