/*
 * Defines the contract VoicePlayManager uses to drive one voice row: bind a Media, switch between
 * loading, idle and animated looks, update the countdown, and identify the view.
 */
package com.dratetia.support.clchelunhelper.voice;

import android.view.View;

import com.branonex.libries.send.model.Media;

public interface VoiceItemView {
    void bindMedia(int maxWidth, Media entity, VoicePlayManager voicePlayManager);

    void showLoading();

    void showPlayIcon();

    void stopAnimation();

    void startAnimation();

    void setItemVisibility(int voiceView);

    boolean isStrongRef();

    String getViewId();

    void setClickListener(View.OnClickListener onClickListener);

    void setVoiceTime(int secondLeft);
}
