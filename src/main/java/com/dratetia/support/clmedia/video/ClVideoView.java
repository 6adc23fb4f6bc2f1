/*
 * A TextureView that plays one video path through a MediaPlayerWrapper and relays that player's
 * callbacks to a single VideoPlayerListener. setVideoPath tears down any old player, keeps the
 * path and builds a new player bound to the current surface texture. When the texture becomes
 * available, the path is set as data source on a worker thread, and prepareWithRetry is then
 * posted back to the main thread. Outside edit mode the view registers itself as its own
 * SurfaceTextureListener and forwards those events to an optional outer listener, so surface
 * changes and player state stay linked.
 */
package com.dratetia.support.clmedia.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dratetia.support.clmedia.video.helper.Logger;

public class ClVideoView extends ScalableTextureView implements TextureView.SurfaceTextureListener, VideoPlayerListener {

  /**
   * Log tag built from toString so each instance's logs can be told apart; it stays null when the
   * view is built in edit mode.
   */
  private String tag;

  /**
   * Outer listener stored by setSurfaceTextureListener; the TextureView reports to this view,
   * which forwards each event here.
   */
  private TextureView.SurfaceTextureListener surfaceListener;

  private VideoPlayerListener mediaListener;

  private MediaPlayerWrapper player;

  /**
   * Path kept until the surface texture is available; notifyTextureAvailable reads it and
   * releasePlayer sets it back to null.
   */
  private String pendingPath;

  /**
   * Carries work from the data source thread back to the main looper.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public ClVideoView(Context context) {
    super(context);

    initView();
  }

  public ClVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView();
  }

  public ClVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initView();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ClVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initView();
  }

  public void setVideoPath(String path) {
  
	// An existing player is stopped, reset, released and dropped before the new path is stored,
	// because releasePlayer clears pendingPath and would wipe a path set earlier.
	if (player != null) {
	  resetPlayback();
	}
	
	pendingPath = path;
    // The new player gets the texture as it stands now, which is null if the surface is not yet
    // available; notifyTextureAvailable sets it again later.
    createNewPlayerInstance();
    
  }

  /**
   * Order matters: stop and reset the MediaPlayer before release, then detach the listeners and
   * drop the reference so hasPlayer returns false.
   */
  public void resetPlayback() {
    if (player != null) {
      stopPlayer();
      resetPlayer();
      releasePlayer();
      clearPlayerInstance();
    }
  }

  public void resetPlayer() {
    if (player != null) {
      player.reset();
    }
  }

  /**
   * 完成播放，释放资源
   */
  public void releasePlayer() {
    if (player != null) {
      player.release();
    }
    // Also forgets the pending path, so a later texture callback has no path to load.
    pendingPath = null;
  }

  /**
   * 清理播放执行
   */
  public void clearPlayerInstance() {
    Logger.debug(tag, ">> clearPlayerInstance");

    if (player != null) {
      player.removeListeners();
      player = null;
    }
    Logger.debug(tag, "<< clearPlayerInstance");
  }

  /**
   * 创建一个新的
   */
  public void createNewPlayerInstance() {
    Logger.debug(tag, ">> createNewPlayerInstance");
    Logger.debug(tag, "createNewPlayerInstance main Looper " +
        Looper.getMainLooper());
    Logger.debug(tag, "createNewPlayerInstance my Looper " +
        Looper.myLooper());

    // Each call overwrites the field; callers drop any earlier player first, as setVideoPath does.
    player = new MediaPlayerWrapper2();

    SurfaceTexture texture = getSurfaceTexture();
    Logger.debug(tag, "texture " + texture);

    player.setSurfaceTexture(texture);
    player.setListener(this);

    Logger.debug(tag, "<< createNewPlayerInstance");
  }

  /**
   * Counts prepare failures in a row; only a successful prepare sets it back to 0.
   */
  private int prepareRetryCount = 0;

  public void prepareWithRetry() {
    if (player == null) return;

    try {
      player.prepare();
      prepareRetryCount = 0;
    } catch (Throwable e) {
      // Gives up once the count exceeds 3: counts 0 to 3 each retry, so five failures in a row
      // stop after four retries, and later failures keep giving up until a prepare succeeds.
      if (prepareRetryCount > 3) {
        new Exception("try prepare error 3 times").printStackTrace();
      } else {
        prepareRetryCount ++;
        new Exception("prepare error re-prepare").printStackTrace();
        // A retry resets the MediaPlayer and reloads the last path through setDataSource, which
        // posts another prepareWithRetry once the source is set.
        resetPlayer();
        setDataSource(dataSource);
      }
    }
  }

  public void stopPlayer() {

    if (player != null) {
      player.stop();
    }
  }

  private void notifyVideoStopped() {
    Logger.debug(tag, "notifyOnVideoStopped");
    if (mediaListener != null) {
      mediaListener.onStopped();
    }
  }

  public void start() {
    if (player != null) {
      player.start();
    }
    Logger.debug(tag, "<< start");
  }

  private void initView() {
    if (isInEditMode()) {
      return;
    }
    tag = this + "";
    Logger.debug(tag, "initView");
    // Registers through super because this class overrides setSurfaceTextureListener to store an
    // outer listener instead.
    super.setSurfaceTextureListener(this);
  }

  @Override
  public final void setSurfaceTextureListener(SurfaceTextureListener listener) {
    surfaceListener = listener;
  }

  /**
   * Last path handed to setDataSource, kept for prepare retries; written on the worker thread
   * after the attempt, whether or not it succeeded.
   */
  private String dataSource;

  public void setDataSource(final String path) {

    Logger.debug(tag, "setDataSource, path " + path + ", this " + this);
    // Setting a data source can block, so it runs on a new thread and prepare is posted to the
    // main thread afterwards; if setting the source throws, the error is only logged and no
    // prepare is posted.
    new Thread() {
      @Override
      public void run() {

        try {
          player.setDataSource(path);

          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              prepareWithRetry();
            }
          });
        }catch (Throwable e) {
          Logger.error(tag, e.getMessage());
        }

        dataSource = path;
      }
    }.start();
  }

  /**
   * The percent of the duration is turned into milliseconds for MediaPlayerWrapper.seekTo.
   */
  public void seekToPercent(int percent) {
    Logger.debug(tag, "seekToPercent, percent " + percent + ", this " + this);
    if (player != null) {
      // Widened to long so duration times percent cannot overflow int; for example, a duration of
      // 120000 ms at 25 percent gives 3000000 / 100 = 30000 ms.
      player.seekTo((int) ((long) player.getDuration() * percent / 100));
    }
  }

  public void setMediaPlayerListener(VideoPlayerListener listener) {
    mediaListener = listener;
  }

  @Override
  public void onVideoSizeChanged(int width, int height) {
    Logger.debug(tag, ">> onVideoSizeChanged, width " + width + ", height " + height);
    // A zero width or height is ignored, so content size and transform change only for a real
    // frame size.
    if (width != 0 && height != 0) {
      setContentWidth(width);
      setContentHeight(height);

      notifyVideoSizeAvailable();
    }
    Logger.debug(tag, "<< onVideoSizeChanged, width " + width + ", height " + height);
  }

  @Override
  public void onCompletion() {
    if (mediaListener != null) {
      mediaListener.onCompletion();
    }
  }

  @Override
  public void onStart() {
    if (mediaListener != null) {
      mediaListener.onStart();
    }
  }

  @Override
  public void onPrepared() {
    if (mediaListener != null) {
      mediaListener.onPrepared();
    }
  }

  @Override
  public void onRenderingStart() {
    if (mediaListener != null) {
      mediaListener.onRenderingStart();
    }
  }

  @Override
  public void onError(int what, int extra) {
    Logger.debug(tag, "onError, this " + this);
    // Only these two error kinds log their extra code; every error still reaches mediaListener
    // below.
    switch (what) {
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        Logger.debug(tag, "onError, what MEDIA_ERROR_SERVER_DIED");

        handleErrorExtra(extra);

        break;

      case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        Logger.debug(tag, "onError, what MEDIA_ERROR_UNKNOWN");
        handleErrorExtra(extra);

        break;
      default:
        break;
    }
    if (mediaListener != null) {
      mediaListener.onError(what, extra);
    }
  }

  @Override
  public void onBufferingUpdate(int percent) {
    if (mediaListener != null) {
      mediaListener.onBufferingUpdate(percent);
    }
  }

  @Override
  public void onBufferingStart() {
    if (mediaListener != null) {
      mediaListener.onBufferingStart();
    }
  }

  @Override
  public void onBufferingEnd() {
    if (mediaListener != null) {
      mediaListener.onBufferingEnd();
    }
  }

  @Override
  public void onStopped() {
    notifyVideoStopped();
  }

  /**
   * Logs the extra code that accompanies a media error.
   */
  private void handleErrorExtra(final int extra) {
    switch (extra) {
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        Logger.debug(tag, "error extra MEDIA_ERROR_TIMED_OUT");
        break;
      case MediaPlayer.MEDIA_ERROR_IO:
        Logger.debug(tag, "error extra MEDIA_ERROR_IO");
        break;
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
        Logger.debug(tag, "error extra MEDIA_ERROR_UNSUPPORTED");
        break;
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
        Logger.debug(tag, "error extra MEDIA_ERROR_MALFORMED");
        break;
      default:
        break;
    }
  }

  private void notifyVideoSizeAvailable() {
    Logger.debug(tag, ">> onVideoSizeAvailable");

    // updateTransform is inherited from ScalableTextureView and runs after the content size has
    // been stored.
    updateTransform();

    if (mediaListener != null) {
      // VideoPlayerListener takes width first, as MediaPlayerWrapper passes it.
      mediaListener.onVideoSizeChanged(getContentWidth(), getContentHeight());
    }
    Logger.debug(tag, "<< onVideoSizeAvailable");
  }

  public boolean isPrepared() {
    if (player == null) {
      return false;
    }
    return player.isPrepared();
  }

  public boolean isPlaying() {
    if (player == null) {
      return false;
    }
    return player.isPlaying();
  }

  public boolean hasPlayer() {
    return player != null;
  }

  public void pause() {
    Logger.error(tag, ">> pause ");

    if (player != null) {
      player.pause();
    }
  }

  public int getDuration() {
    if (player == null) {
      return 0;
    }
    return player.getDuration();
  }

  public int getCurrentPosition() {
    if (player == null) {
      return 0;
    }
    return player.getCurrentPosition();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    Logger.debug(tag, "onSurfaceTextureAvailable, width " + width
        + ", height " + height + ", this " + this);

    if (surfaceListener != null) {
      surfaceListener.onSurfaceTextureAvailable(surface, width, height);
    }

    notifyTextureAvailable();
  }

  private void notifyTextureAvailable() {
    Logger.debug(tag, ">> run notifyTextureAvailable");

    // Loads the kept path now that a surface exists, then points the player at this view's
    // texture.
    setDataSource(pendingPath);

    if(player != null){
      player.setSurfaceTexture(getSurfaceTexture());
    }

    Logger.debug(tag, "<< notifyTextureAvailable");
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
      int height) {
    if (surfaceListener != null) {
      surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    Logger.debug(tag, "onSurfaceTextureDestroyed, surface " + surface);
    if (surfaceListener != null) {
      surfaceListener.onSurfaceTextureDestroyed(surface);
    }
    // The view releases the texture itself and returns false so the TextureView does not release
    // it again; resetting the player clears its prepared and rendering flags, so playback needs a
    // new data source.
    surface.release();

    if(player != null){
      player.reset();
    }

    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    if (surfaceListener != null) {
      surfaceListener.onSurfaceTextureUpdated(surface);
    }
  }

  @Override
  public void onProgress(int position) {
    if (mediaListener != null) {
      mediaListener.onProgress(position);
    }
  }

  @Override
  public String toString() {
    // Class name plus hash code; this string also serves as the log tag.
    return getClass().getSimpleName() + "@" + hashCode();
  }
}
