/*
 * Wraps an Android MediaPlayer, turning its callbacks into VideoPlayerListener calls and tracking
 * whether it is prepared and whether rendering has started. Playback starts on its own as soon as
 * asynchronous preparation finishes. A static ProgressHandler on the main looper polls the current
 * position every INTERVAL_MILIS while playing; it is shared by all instances and holds only a weak
 * reference to the most recently constructed one. The wrapper also owns the Surface it builds from
 * a SurfaceTexture and releases it when that Surface is replaced or the wrapper is released.
 */
package com.dratetia.support.clmedia.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.dratetia.support.clmedia.video.helper.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Shared by every instance, so cancelling removes all pending ticks, whichever wrapper
     * scheduled them.
     */
    private static ProgressHandler progressHandler = new ProgressHandler(Looper.getMainLooper());

    private final MediaPlayer mediaPlayer;

    private VideoPlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once per playback by whichever of handleInfo or updateProgress sees the first frame;
     * reset and release clear it.
     */
    private boolean renderingStarted = false;
    private boolean prepared = false;

    private String tag;

    protected MediaPlayerWrapper(MediaPlayer mediaPlayer) {
        tag = this + "";
        Logger.debug(tag, "constructor of MediaPlayerWrapper");
        Logger.debug(tag, "constructor of MediaPlayerWrapper, main Looper " +
                Looper.getMainLooper());
        Logger.debug(tag, "constructor of MediaPlayerWrapper, my Looper " +
                Looper.myLooper());
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnPreparedListener(this);

        // Points the shared progress handler at this wrapper, replacing any earlier one, so only
        // the newest wrapper receives progress ticks.
        progressHandler.setPlayer(this);
    }

    public void prepare() {
        try {
            // prepareAsync returns at once. listener.onPrepared fires and isPrepared() becomes
            // true only in onPrepared(MediaPlayer).
            this.mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // An IllegalStateException, thrown when the player's state does not allow preparing,
            // is rethrown unchecked; ClVideoView.prepareWithRetry catches it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts before prepared is set, so listeners get onStart before onPrepared.
        start();

        prepared = true;

        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void setDataSource(String path) throws IOException {
        this.mediaPlayer.setDataSource(path);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Logger.debug(tag, "onVideoSizeChanged, width " + width + ", height " + height);

        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops progress polling before the listener hears of completion.
        cancelProgressUpdate();

        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        Logger.debug(tag, "onError, what " + what + ", extra " + extra);

        cancelProgressUpdate();

        Logger.debug(tag, "onError, mListener " + listener);
        if (listener != null) {
            listener.onError(what, extra);
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.debug(tag, "onInfo");
        handleInfo(what);
        // False tells MediaPlayer the info was not handled; the event only drives logs and
        // listener calls here.
        return false;
    }

    private void handleInfo(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Logger.info(tag, "onInfo, MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.info(tag, "onInfo, MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.info(tag, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
                // Guarded so onRenderingStart fires once per playback even if updateProgress
                // already reported it.
                if (!renderingStarted) {
                    renderingStarted = true;

                    if (listener != null) {
                        listener.onRenderingStart();
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.info(tag, "onInfo, MEDIA_INFO_BUFFERING_START");

                if (listener != null) {
                    listener.onBufferingStart();
                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.info(tag, "onInfo, MEDIA_INFO_BUFFERING_END");

                if (listener != null) {
                    listener.onBufferingEnd();
                }

                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.info(tag, "onInfo, MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Logger.info(tag, "onInfo, MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.info(tag, "onInfo, MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Logger.info(tag, "onInfo, MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Logger.info(tag, "onInfo, MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            default:
                break;
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        mediaPlayer.start();

        if (listener != null) {
            listener.onStart();
        }

        // Schedules the first tick; ProgressHandler re-posts itself each interval until cancelled.
        scheduleProgressUpdate();

        Logger.debug(tag, "<< start");

    }

    /**
     * 暂停播放
     */
    public void pause() {
        Logger.debug(tag, ">> pause");

        // Pause is ignored until the first frame has been seen, so an early pause sends no
        // onStopped.
        if (renderingStarted) {
            mediaPlayer.pause();

            if (listener != null) {
                listener.onStopped();
            }

            cancelProgressUpdate();
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        cancelProgressUpdate();

        mediaPlayer.stop();

        if (listener != null) {
            listener.onStopped();
        }

        Logger.debug(tag, "<< stop");
    }

    /**
     * 重置播放器
     */
    public void reset() {
        // Returns the MediaPlayer to its idle state, so a data source must be set and prepared
        // again.
        mediaPlayer.reset();

        prepared = false;
        renderingStarted = false;

    }

    /**
     * 释放资源
     */
    public void release() {
        // After release this MediaPlayer cannot be used again; the owned Surface is released with
        // it.
        mediaPlayer.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        prepared = false;
        renderingStarted = false;
    }

    /**
     * 清除播放器监听器
     */
    public void removeListeners() {
        // Clears five callbacks; the prepared listener stays registered.
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnInfoListener(null);
    }

    private Surface mSurface;

    /**
     * 设置纹理
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Logger.debug(tag, ">> setSurfaceTexture " + surfaceTexture);
        Logger.debug(tag, "setSurfaceTexture mSurface " + mSurface);

        // The new Surface is attached before the old one is released, so the player never holds a
        // released Surface.
        if (surfaceTexture != null) {
            Surface oldSurface = mSurface;
            mSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(mSurface);
            if (oldSurface != null) {
                oldSurface.release();
            }
        } else {
            // Null detaches video output and releases the owned Surface.
            mediaPlayer.setSurface(null);
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }

        Logger.debug(tag, "<< setSurfaceTexture " + surfaceTexture);
    }

    /**
     * 获取当前播放时间
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * 是否准备好了
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * 获取播放时间长度
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
        // Reports a position right after seeking, without waiting for the next tick.
        updateProgress();
    }

    private void scheduleProgressUpdate() {
        progressHandler.sendEmptyMessageDelayed(0, ProgressHandler.INTERVAL_MILIS);
    }

    private void cancelProgressUpdate() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    public void updateProgress() {
        if (listener != null) {
            try {
                // Any failure, such as reading the position in a state that does not allow it, is
                // swallowed, so a tick never throws on the main thread.
                int position = mediaPlayer.getCurrentPosition();

                // A positive position also counts as the first rendered frame, so rendering start
                // is reported even without the info event.
                if (position > 0 && !renderingStarted) {
                    renderingStarted = true;
                    listener.onRenderingStart();
                }

                listener.onProgress(position);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Periodically reports the playback progress of the registered player.
     */
    static class ProgressHandler extends Handler {

        /**
         * Polling period in milliseconds, read each time a tick is scheduled.
         */
        static int INTERVAL_MILIS = 1000;

        WeakReference<MediaPlayerWrapper> player;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        public void setPlayer(MediaPlayerWrapper wplayer) {
            player = new WeakReference<MediaPlayerWrapper>(wplayer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ends the loop without re-posting if no wrapper was set or it has been garbage
            // collected.
            if (player == null) return;
            if (player.get() == null) return;
            player.get().updateProgress();
            // Re-posts itself, so polling continues until cancelProgressUpdate removes the
            // messages.
            sendEmptyMessageDelayed(0, INTERVAL_MILIS);
        }

    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + hashCode();
    }
}
