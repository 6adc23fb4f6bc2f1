/*
 * Callbacks through which a video player reports start, preparation, buffering, size, progress,
 * rendering, errors, completion and stops to its owner.
 */
package com.dratetia.support.clmedia.video;

public interface VideoPlayerListener {

    void onStart();

    void onBufferingUpdate(int percent);

    /**
     * Width is the first argument.
     */
    void onVideoSizeChanged(int width, int height);

    void onPrepared();

    void onProgress(int currentPosition);

    void onError(int what, int extra);

    void onCompletion();

    void onRenderingStart();

    void onBufferingStart();

    void onBufferingEnd();

    /**
     * 停止
     */
    void onStopped();
}
