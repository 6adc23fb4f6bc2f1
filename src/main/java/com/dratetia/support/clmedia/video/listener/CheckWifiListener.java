package com.dratetia.support.clmedia.video.listener;

/** Answer of the user when a video is about to play over a mobile network. */
public interface CheckWifiListener {

    void onContinue();

    void onCancel();
}
