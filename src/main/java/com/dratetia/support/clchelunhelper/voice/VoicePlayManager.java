/*
 * Coordinates one voice clip playing at a time, downloading remote clips first and pushing
 * progress to the view last registered for that clip. togglePlay is the click entry point: it
 * stops any current clip, records currentMedia and currentView, then plays a local path or
 * downloads and plays on completion. Media state and tempTime are shared with the views, which
 * read them in bindMedia to restore the right look after rebinding. View updates go through
 * mainHandler and are gated by isCurrentView.
 */
package com.dratetia.support.clchelunhelper.voice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.common.voice.listener.VoicePlayListener;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.tips.widget.IconTips;
import com.dratetia.support.common.utils.LogUtils;
import com.dratetia.support.clchelunhelper.misc.SettingsPrefs;
import com.dratetia.support.clchelunhelper.misc.StringUtils;
import com.dratetia.support.clchelunhelper.R;
import com.dratetia.support.download.DownloadError;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;
import com.branonex.libries.send.model.Media;

import java.io.File;

public class VoicePlayManager {
    public VoiceItemView currentView;
    public Media currentMedia;
    /**
     * Incremented on each togglePlay start and passed to VoiceRecorder.startPlay as the play id.
     */
    public int playCount;
    /**
     * Holds the remaining seconds of the current clip. It is set from the full length when
     * playback begins, decremented per progress event, and zeroed on stop.
     */
    public int playSeconds;
    /**
     * For weak-ref views, maps a media hashCode to the "mediaHash-viewId" key of the view last
     * bound or clicked for it.
     */
    private SparseArray<String> viewKeys = new SparseArray<>();
    /**
     * Strong-ref views keyed by media hashCode; the instance stays referenced here until
     * release().
     */
    private SparseArray<VoiceItemView> activeViews = new SparseArray<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * getInstance must first run on the main thread for posted UI work to land there.
     */
    private Handler mainHandler = new Handler();
    private Context appContext;
    private static VoicePlayManager instance;

    private VoicePlayManager(Context context) {
        appContext = context;
    }

    public static VoicePlayManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold an Activity; a
            // null context returns null instead of the instance.
            instance = new VoicePlayManager(context.getApplicationContext());
        }
        return instance;
    }

    // Media states: 0 idle, 1 downloading, 2 downloaded, 4 playing
    public void togglePlay(final Media entity, final VoiceItemView view) {
        // Tapping the clip that is playing (state 4) only stops it and restores its full length.
        // Tapping another clip first stops the current one, then goes on to start the new one.
        if (null == entity || view == null) {
            return;
        }
        if (entity.getState() == 4) {
            entity.setState(0);
            entity.setTempTime(entity.getSound_time());
            resetView(entity, view);
            VoiceRecorder.getInstance().stopPlay();
            return;
        } else if (isPlaying()) {
            if (this.currentMedia != null) {
                this.currentMedia.setState(0);
                this.currentMedia.setTempTime(this.currentMedia.getSound_time());
            }
            resetView(currentMedia, currentView);
            VoiceRecorder.getInstance().stopPlay();
        }
        currentMedia = entity;
        currentView = view;
        playCount++;
        // A URL not starting with http is treated as a local file path and played straight away,
        // moving through state 2 to 4 with no download.
        if (!entity.getUrl().startsWith("http") && !entity.getUrl().startsWith("https")) {
            entity.setState(2);
            if (isCurrentView(entity, view)) {
                view.showPlayIcon();
            }
            if (entity == currentMedia) {
                currentMedia.setState(4);
                if (isCurrentView(currentMedia, currentView)) {
                    currentView.startAnimation();
                }
                playFile(
                        currentView,
                        currentMedia, new File(entity.getUrl()));
            }
        } else {
            // Remote clips are downloaded first. The listener may run off the main thread, so
            // every view update below is posted to mainHandler.
            DownloadManager
                    .getInstance()
                    .download(
                            entity.getUrl(),
                            new DownloadListener() {

                                @Override
                                public void onStart(DownloadInfo info) {
                                    entity.setState(1);
                                    mainHandler
                                            .post(() -> {
                                                if (isCurrentView(entity, view)) {
                                                    view.showLoading();
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(DownloadInfo info, DownloadError error) {
                                    entity.setState(0);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCurrentView(entity, view)) {
                                                view.showPlayIcon();
                                            }
                                        }
                                    });
                                    // Error codes 12 and 14 each get their own tip, and any other
                                    // code gets a general one.
                                    if (error.getCode() == 12) {
                                        TipsUtils.show(appContext, "");
                                    } else if (error.getCode() == 14) {
                                        TipsUtils.show(appContext, "");
                                    } else {
                                        TipsUtils.show(appContext, "");
                                    }
                                }

                                @Override
                                public void onCancel(DownloadInfo info) {
                                    entity.setState(0);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCurrentView(entity, view)) {
                                                view.showPlayIcon();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onComplete(DownloadInfo info, File file) {
                                    Log.i("=======================", "onLoadingComplete");
                                    mainHandler
                                            .post(() -> {
                                                entity.setState(2);
                                                if (isCurrentView(entity, view)) {
                                                    view.showPlayIcon();
                                                }
                                                // The user may have tapped another clip during the
                                                // download. Playback starts only if this entity is
                                                // still currentMedia; otherwise the clip stays in
                                                // state 2.
                                                if (entity == currentMedia) {
                                                    currentMedia.setState(4);
                                                    if (isCurrentView(currentMedia,
                                                            currentView)) {
                                                        currentView.startAnimation();
                                                    }
                                                    playFile(currentView, currentMedia, file);
                                                }
                                            });
                                }

                            });
        }
    }

    /**
     * Starts the recorder on soundFile under playCount and routes its events back here. A false
     * return from startPlay is handled like an error by scheduling a stop.
     */
    private void playFile(final VoiceItemView view, final Media entity, File soundFile) {
        boolean playSuccess = VoiceRecorder.getInstance()
                .startPlay(
                        playCount,
                        soundFile.getAbsolutePath(),
                        new VoicePlayListener() {
                            @Override
                            public void OnPlayProcessEvent(int currentTime) {
                                // Each progress event counts down one second, whatever currentTime
                                // holds. The countdown and the view update run on the main thread.
                                mainHandler.post(() ->updateProgress());
                            }

                            private void updateProgress() {
                                // The floor is 1, so progress alone never shows 0; scheduleStop
                                // sets 0 at the end. Example: a 5-second clip shows 5, then 4, 3,
                                // 2, 1, and stays at 1 for any further events.
                                if (playSeconds > 1) {
                                    playSeconds--;
                                }
                                if (currentMedia != null) {
                                    if (isCurrentView(currentMedia, currentView)) {
                                        currentView
                                                .setVoiceTime(playSeconds);
                                        Log.i("------------------", "isCurrentView");
                                    } else {
                                        Log.i("------------------", "view not exist");
                                    }
                                    Log.i("------------------", "time");
                                    // Stored as seconds times 1000, so bindMedia, which parses
                                    // tempTime the same way as sound_time, can redraw the
                                    // countdown on a rebound row.
                                    currentMedia.setTempTime(playSeconds * 1000 + "");
                                }
                            }


                            @Override
                            public void OnPlayErrEvent(int id, int errorCode) {
                                // An error and a normal end share the same cleanup.
                                scheduleStop();
                            }

                            @Override
                            public void OnPlayEndEvent(int id, int commandid) {
                                scheduleStop();
                            }

                            @Override
                            public void OnPlayBeginEvent(int id) {
                                // Playback beginning is what sets state 4 and loads playSeconds,
                                // so the countdown starts only here.
                                showPlaying(view, entity);
                            }

                        });
        if (!playSuccess) {
            TipsUtils.show(appContext, "");
            scheduleStop();
        }
    }

    /**
     * Asks the recorder rather than currentMedia, so the answer reflects actual audio output.
     */
    public boolean isPlaying() {
        return VoiceRecorder.getInstance()
                .isPlaying();
    }

    private void scheduleStop() {
        // playSeconds is zeroed at once on the calling thread, and the reset follows on the main
        // thread.
        playSeconds = 0;
        mainHandler.post(() -> stopAndReset());
    }

    /**
     * Returns the current clip to idle: it stops audio, restores tempTime to the full length,
     * resets the view only if it is still registered for the clip, and sets state 0 last.
     */
    private void stopAndReset() {
        VoiceRecorder.getInstance().stopPlay();
        if (currentMedia != null) {
            currentMedia.setTempTime(currentMedia.getSound_time());
            if (isCurrentView(currentMedia, currentView)) {
                currentView.stopAnimation();
                currentView.setVoiceTime(StringUtils.parseThousandsCeil(currentMedia.getSound_time()));
            } else {
                Log.i("------------------", "");
            }
            currentMedia.setState(0);
        }
    }

    private void showPlaying(final VoiceItemView view, Media entity) {
        if (entity != null) {
            entity.setState(4);
            // The countdown starts from the full clip length as converted by parseThousandsCeil.
            playSeconds = StringUtils.parseThousandsCeil(entity.getSound_time());
        }

        if (view != null) {
            final Media media = entity;
            // The animation is posted and then rechecked, because another view may claim the media
            // before the post runs.
            mainHandler.post(() -> startAnimationIfCurrent(media, view));
        }
    }

    private void startAnimationIfCurrent(Media media, VoiceItemView view) {
        if (isCurrentView(media, view)) {
            view.startAnimation();
        }
    }

    /**
     * The reset has no isCurrentView check and acts on the view togglePlay passes in; a null view,
     * as before anything has played, is skipped.
     */
    private void resetView(Media entity, final VoiceItemView view) {
        if (view != null) {
            view.setVoiceTime(StringUtils.parseThousandsCeil(entity.getSound_time()));
            view.showPlayIcon();
            view.stopAnimation();
        }
    }

    public void bindView(int maxWidth, final Media entity, final VoiceItemView view) {
        bindViewWithCallback(maxWidth, entity, view, null);
    }

    /**
     * The view is registered as the owner of entity before bindMedia, so bindMedia's isCurrentView
     * checks match it. view must be non-null even when entity is null, which only hides the row.
     */
    public void bindViewWithCallback(final int maxWidth, final Media entity,
                                     final VoiceItemView view, final VoiceClickCallback listener) {
        if (entity != null) {
            if (view.isStrongRef()) {
                activeViews.put(entity.hashCode(), view);
            } else {
                String key = buildViewKey(entity, view);
                viewKeys.put(entity.hashCode(), key);
            }
            view.setItemVisibility(View.VISIBLE);
            view.bindMedia(maxWidth, entity, this);
            view.setClickListener(v -> onViewClicked(listener, view, entity, v));
        } else {
            view.setItemVisibility(View.GONE);
        }
    }

    /**
     * Registers again on click because another view may have claimed the same media since binding;
     * this makes the clicked view the one that receives updates.
     */
    private void onViewClicked(VoiceClickCallback listener, VoiceItemView view, Media entity, View v) {
        if (listener != null) {
            listener.onClick();
        }
        if (view.isStrongRef()) {
            activeViews.put(entity.hashCode(), view);
        } else {
            String key = buildViewKey(entity, view);
            viewKeys.put(entity.hashCode(), key);
        }
        togglePlay(entity, view);
        // The mode tip shows while the voice-first flag is set, then the flag is cleared, so it
        // appears once until the flag is set again.
        if (SettingsPrefs.isVoiceFirst(appContext)) {
            IconTips tip = new IconTips(v.getContext());
            if (SettingsPrefs.isVoiceModeOpen(appContext)) {
                tip.show("", R.drawable.ch_voice_ear_mode_cion);
            } else {
                tip.show("", R.drawable.ch_voice_speaker_mode_cion);
            }
            SettingsPrefs.setVoiceFirst(appContext, false);
        }
    }

    /**
     * Returns true only for the view last registered for this media. Example: views "a" then "b"
     * are both bound to media hash 42, so viewKeys holds "42-b"; the check is false for "a" and
     * true for "b". view must be non-null when entity is non-null.
     */
    public boolean isCurrentView(Media entity, VoiceItemView view) {
        if (entity != null) {
            if (view.isStrongRef()) {
                VoiceItemView holder = activeViews.get(entity.hashCode());
                return holder != null
                        && holder == view;
            } else {
                String mediaKey = viewKeys.get(entity.hashCode());
                String viewKey = buildViewKey(entity, view);
                return mediaKey != null && mediaKey.equals(viewKey);
            }
        }
        return false;
    }

    /**
     * Stops audio and resets the view at once on the calling thread. It also restores the play
     * icon, which stopAndReset does not.
     */
    public void stop() {
        playSeconds = 0;
        VoiceRecorder.getInstance()
                .stopPlay();
        if (currentMedia != null) {
            currentMedia.setTempTime(currentMedia.getSound_time());
            if (currentView != null) {
                if (isCurrentView(currentMedia, currentView)) {
                    currentView.stopAnimation();
                    currentView.showPlayIcon();
                    currentView
                            .setVoiceTime(StringUtils.parseThousandsCeil(currentMedia.getSound_time()));
                }
            }
            currentMedia.setState(0);
        }
        LogUtils.log("clear");
    }

    /**
     * Clears bookkeeping only and does not stop audio, so stop() is the call that halts playback.
     * Afterwards isCurrentView is false for every pair until views are bound again.
     */
    public void release() {
        viewKeys.clear();
        activeViews.clear();
        currentMedia = null;
        currentView = null;
    }

    private String buildViewKey(Media entity, VoiceItemView view) {
        // The same media hash with the same viewId gives the same key, which lets isCurrentView
        // match weak-ref views without holding them.
        return entity.hashCode() + "-" + view.getViewId();
    }

    /**
     * Called before togglePlay on each click of a view bound through bindViewWithCallback.
     */
    public interface VoiceClickCallback {
        void onClick();
    }
}
