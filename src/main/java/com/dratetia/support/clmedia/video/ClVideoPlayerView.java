package com.dratetia.support.clmedia.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratetia.support.clmedia.video.helper.PlaybackListener;
import com.dratetia.support.clmedia.video.listener.CheckWifiListener;
import com.dratetia.support.clmedia.video.manager.ClVideoManager;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * A video player laid over a list or a page: a video surface with the video's cover and title on
 * top until playback starts. In a list it is placed over the row whose cover was tapped
 * ({@link #play}) and follows the list's scrolling through {@link VideoScrollListener}.
 */
public class ClVideoPlayerView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView coverView;
    private final TextView titleView;
    private PlaybackListener agentListener;
    private String url;
    private int pos = -1;
    private int startTime;
    private int pausedPosition;
    private boolean prepared;
    private CheckWifiListener checkWifiListener;
    private boolean mobileNetworkAllowed;

    public ClVideoPlayerView(Context context) {
        this(context, null);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                coverView.setVisibility(GONE);
                if (agentListener != null) {
                    agentListener.onPlay();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                coverView.setVisibility(VISIBLE);
                if (agentListener != null) {
                    agentListener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                coverView.setVisibility(VISIBLE);
                return true;
            }
        });
    }

    /** Without a fixed height the player is 16:9 to its width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ClVideoManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ClVideoManager.unregister(this);
        super.onDetachedFromWindow();
    }

    public void setAgentListener(PlaybackListener listener) {
        this.agentListener = listener;
    }

    /** The address of the loaded video, or null. */
    public String getUrl() {
        return url;
    }

    /** The list row the player is laid over, or -1. */
    public int getPos() {
        return pos;
    }

    /** Where playback should start, in milliseconds, as given to {@link #setVideo}. */
    public int getStartTime() {
        return startTime;
    }

    /** Milliseconds played so far. */
    public int getCurrentPosition() {
        return prepared ? videoView.getCurrentPosition() : pausedPosition;
    }

    public void seekTo(int millis) {
        videoView.seekTo(millis);
    }

    /** Loads a video with its title and cover; starts at startTime ms, and plays now if autoPlay. */
    public void setVideo(String url, String title, String coverUrl, int startTime, boolean autoPlay) {
        this.url = url;
        this.startTime = startTime;
        this.pausedPosition = startTime;
        titleView.setText(title);
        coverView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.display(getContext(), new ImageRequest.Builder().url(coverUrl).into(coverView).build());
        } else {
            coverView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
            if (startTime > 0) {
                videoView.seekTo(startTime);
            }
            if (autoPlay) {
                start();
            }
        }
    }

    /**
     * Lays the player over the tapped cover of list row pos (origin: the cover's x and y inside
     * the list) and plays the video there.
     */
    public void play(ImageView clickView, int[] origin, String url, String coverUrl, String title, int pos,
                     boolean autoPlay) {
        reset();
        this.pos = pos;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && clickView != null && clickView.getHeight() > 0) {
            lp.height = clickView.getHeight();
            setLayoutParams(lp);
        }
        if (origin != null && origin.length > 1) {
            setTranslationY(origin[1]);
        }
        setVisibility(VISIBLE);
        setVideo(url, title, coverUrl, 0, autoPlay);
    }

    /** Asked before a video starts over a mobile network; without it videos play on any network. */
    public void setCheckWifiListener(CheckWifiListener listener) {
        this.checkWifiListener = listener;
    }

    /**
     * Plays url from the start, or from where it paused when resume (durationSeconds is the length the list shows); over a
     * mobile network the user is asked first, once, and the listener gets the answer.
     */
    public void playVideo(String url, String title, String coverUrl, int durationSeconds, boolean resume) {
        if (checkWifiListener != null && !mobileNetworkAllowed && isMobileNetwork()) {
            final CheckWifiListener wifiListener = checkWifiListener;
            new AlertDialog.Builder(getContext())
                    .setMessage("当前为非Wi-Fi网络，继续播放将消耗流量")
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileNetworkAllowed = true;
                            wifiListener.onContinue();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            wifiListener.onCancel();
                        }
                    })
                    .show();
            return;
        }
        setVisibility(VISIBLE);
        setVideo(url, title, coverUrl, resume ? pausedPosition : 0, true);
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void start() {
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void onResume() {
        if (url != null && !videoView.isPlaying() && pausedPosition > 0) {
            videoView.seekTo(pausedPosition);
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
            if (agentListener != null) {
                agentListener.onPause();
            }
        }
    }

    public void stopPlayback() {
        if (prepared) {
            pausedPosition = videoView.getCurrentPosition();
        }
        videoView.stopPlayback();
        prepared = false;
        coverView.setVisibility(VISIBLE);
    }

    /** Forgets the video: stopped, no address, no row. */
    public void reset() {
        videoView.stopPlayback();
        prepared = false;
        url = null;
        pos = -1;
        startTime = 0;
        pausedPosition = 0;
        coverView.setVisibility(VISIBLE);
    }

    public void release() {
        reset();
        setTranslationY(0);
    }

    /** Full screen width in landscape; the title hides there. */
    public void handleConfigurationChange(Configuration newConfig) {
        boolean landscape = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        titleView.setVisibility(landscape ? GONE : VISIBLE);
        if (landscape) {
            setTranslationY(0);
        }
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        handleConfigurationChange(newConfig);
    }

    /**
     * Moves the player with the list it lies over and releases it once its row has scrolled out of
     * the list; events are passed on to another listener if one is given.
     */
    public static class VideoScrollListener extends RecyclerView.OnScrollListener {
        private final ClVideoPlayerView player;
        private final RecyclerView.OnScrollListener next;

        public VideoScrollListener(ClVideoPlayerView player, RecyclerView.OnScrollListener next) {
            this.player = player;
            this.next = next;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (next != null) {
                next.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (player != null && player.getVisibility() == View.VISIBLE && player.getPos() >= 0) {
                float y = player.getTranslationY() - dy;
                player.setTranslationY(y);
                if (y + player.getHeight() < 0 || y > recyclerView.getHeight()) {
                    player.release();
                    player.setVisibility(View.GONE);
                }
            }
            if (next != null) {
                next.onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
