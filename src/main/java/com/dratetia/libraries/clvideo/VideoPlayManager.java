/*
 * Coordinates one shared playback engine: it gets the native libraries ready, starts and stops
 * video streams, and routes each stream's events back to its caller. loadAndInit moves the init
 * state from uninitialized to initializing and fetches the libraries on a worker thread. It posts
 * the outcome to a main-looper handler, which sets the state, calls init on success and notifies
 * the SoLoadListener. Player events arrive through VideoPlayerEvent and are posted to the same
 * handler keyed by play id. The handler then dispatches them on the main thread to the CallBack
 * registered when that stream started. Transcoding is bracketed by a lock taken in
 * startTranscodeMP4File and released in closeTranscodeMP4File, so the two calls must be paired.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import cn.branonex.common.video.VideoFile;

import com.dratetia.libraries.clvideo.callback.CallBack;
import com.dratetia.libraries.clvideo.callback.VideoConvertInterface;
import com.dratetia.libraries.clvideo.loader.NativeLibLoader;
import com.dratetia.libraries.clvideo.log.VideoLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放组件，单例
 * <p>
 * 默认最多同时解码4个流
 */
public class VideoPlayManager {

    private static final String TAG = "VideoPlayManager";

    /**
     * 开始播放
     */
    private static final int BEGIN = 0;
    /**
     * 返回错误消息
     */
    private static final int ERROR = 1;
    /**
     * 显示帧图
     */
    private static final int FRAME = 2;
    /**
     * 结束播放
     */
    private static final int END = 3;

    /**
     * States held in init; they move forward through checkInit, loadAndInit and the handler, and
     * INIT_ERROR sets them back to UNINIT so a later loadAndInit can start another download.
     */
    private static final int UNINIT = 0;
    private static final int INITING = 1;
    private static final int INITED = 2;

    /**
     * Handler message codes for the library-loading outcome; they are kept apart from the playback
     * codes 0 to 3 because both kinds go through the same handler.
     */
    private static final int INIT_ERROR = 16;
    private static final int INIT_SUC = 17;
    private static final int INIT_START = 18;

    /**
     * Maps play id to the caller's callback; SparseArray is not synchronized, and the handler
     * reads it on the main thread.
     */
    private SparseArray<CallBack> callBacks = new SparseArray<>();

    private AtomicInteger init = new AtomicInteger(0);// 0 初始化之前 / 1 初始化中 / 2 初始化完成

    private final Lock _lock = new ReentrantLock();

    /**
     * Bound to the main looper so every CallBack and SoLoadListener call runs on the UI thread,
     * whichever thread posted the message.
     */
    private Handler handler = new CallBackHandler(this, Looper.getMainLooper());

    private VideoPlayManager() {
    }

    public static VideoPlayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * In debug mode the first call moves UNINIT to INITING and posts INIT_SUC, so the normal
     * success path (init() then listener.success()) runs once; the method returns true at once in
     * debug mode, otherwise only after INIT_SUC has been handled.
     */
    public boolean checkInit() {
        if (VideoLog.debug && init.compareAndSet(UNINIT, INITING)) {
            handler.sendEmptyMessage(INIT_SUC);// 如果是调试模式，就相当于已经下载完成so了
        }
        return VideoLog.debug || init.get() == INITED;
    }

    /**
     * Debug mode skips the download and posts success on every call. Otherwise only a call that
     * finds UNINIT starts a download, and calls made while INITING or INITED do nothing.
     * listener.start() runs on the caller's thread, so setListener must be called first.
     */
    public void loadAndInit(final Context context) {
        if (VideoLog.debug) {
            handler.sendEmptyMessage(INIT_SUC);// 发一个初始化成功的消息，所有地方统一处理
            return;
        }
        if (init.get() == UNINIT) {
            init.set(INITING);
            // 开始回调
            listener.start();
            // The download runs off the caller's thread; its result comes back through the handler
            // so state changes and listener calls happen on the main thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        NativeLibLoader.downloadSo(context, "VideoFile");
                        handler.sendEmptyMessage(INIT_SUC);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(INIT_ERROR);
                    }
                }
            }.start();
        }
    }

    /**
     * Runs when INIT_SUC is handled, after the native library has been loaded; the
     * VideoPlayerEvent passed here receives the player's per-stream events.
     */
    private void init() {
        VideoFile.initPlayMP4File(4, new VideoPlayerEvent(), 0);
    }

    private SoLoadListener listener;

    public void setListener(SoLoadListener listener) {
        this.listener = listener;
    }

    public interface SoLoadListener {
        void start();

        void error();

        void success();
    }

    /**
     * A positive id means the stream started, and the callback is stored under that id; any other
     * id is returned without registering a callback.
     */
    public int playForeverSilence(Surface surface, String fileName, CallBack callBack) {
        int id = VideoFile.startPlayMP4File(fileName, surface, 4097);
        if (id > 0) {
            callBacks.append(id, callBack);
        }
        return id;
    }

    /**
     * Same as playForeverSilence except for the flag value passed to startPlayMP4File.
     */
    public int playForever(Surface surface, String fileName, CallBack callBack) {
        int id = VideoFile.startPlayMP4File(fileName, surface, 4353);
        if (id > 0) {
            callBacks.append(id, callBack);
        }
        return id;
    }

    /**
     * Negative ids, such as one from a failed start, are returned unchanged and never reach the
     * player. The callback is removed first, so events still queued for this id find nothing in
     * the handler and are dropped.
     */
    public int stopPlay(int id) {
        if (id >= 0) {
            callBacks.remove(id);
            return VideoFile.stopPlayMP4File(id, 0);
        }
        return id;
    }

    /**
     * Clearing the map first means queued events for the stopped streams find no callback and are
     * ignored.
     */
    public void stopAll() {
        callBacks.clear();
        VideoFile.stopAllPlayMP4File(0);
    }

    /**
     * Like stopAll, this clears the callbacks before the player cleanup call, so pending events
     * are ignored.
     */
    public void release() {
        callBacks.clear();
        VideoFile.cleanPlayMP4File();
    }

    /**
     * 获取时长
     */
    public int getTime(String videoPath) {
        // Index 2 of the player's info array is taken as the duration; an empty path, a null array
        // or one shorter than 3 entries all give 0.
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        int[] videoInfo = VideoFile.getPlayMP4FileInfo(videoPath);
        if (videoInfo != null && videoInfo.length > 2) {
            return videoInfo[2];
        }
        return 0;
    }

    /**
     * The lock is still held when this returns and is released only in closeTranscodeMP4File.
     * ReentrantLock belongs to its thread, so both calls must come from the same thread, and a
     * start from another thread blocks until then.
     */
    public int startTranscodeMP4File(String fileIn, String fileOut, VideoConvertInterface callBack, int anInt, int aInt2) {

        _lock.lock();

        return VideoFile.startTranscodeMP4File(fileIn, fileOut, callBack, anInt, aInt2);
    }

    /**
     * The native close runs before unlock; if the calling thread does not hold the lock, unlock
     * throws IllegalMonitorStateException after the close.
     */
    public int closeTranscodeMP4File() {
        int result = VideoFile.closeTranscodeMP4File();

        _lock.unlock();

        return result;
    }

    /**
     * Holds the manager weakly and looks it up for each message, dropping the message when it is
     * gone.
     */
    private static class CallBackHandler extends Handler {

        private WeakReference<VideoPlayManager> reference;

        public CallBackHandler(VideoPlayManager manager, Looper mainLooper) {
            super(mainLooper);
            reference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null) {
                return;
            }
            VideoPlayManager manager = reference.get();
            if (manager == null) {
                return;
            }
            // Playback messages carry the play id boxed in obj; a missing callback means the
            // stream was stopped or never registered, and the message is ignored.
            switch (msg.what) {
                case BEGIN:
                    int id = (int) msg.obj;
                    CallBack cb = manager.callBacks.get(id);
                    if (cb == null) {
                        return;
                    }
                    cb.onBegin();
                    break;
                case ERROR:
                    id = (int) msg.obj;
                    cb = manager.callBacks.get(id);
                    if (cb == null) {
                        return;
                    }
                    cb.onError();
                    break;
                case FRAME:
                    id = (int) msg.obj;
                    cb = manager.callBacks.get(id);
                    if (cb == null) {
                        return;
                    }
                    cb.onFrame();
                    break;
                case END:
                    id = (int) msg.obj;
                    cb = manager.callBacks.get(id);
                    if (cb == null) {
                        return;
                    }
                    cb.onEnd();
                    break;
                // Resetting to UNINIT lets the next loadAndInit try the download again.
                case INIT_ERROR:
                    manager.init.set(UNINIT);
                    // 所有等待初始化结果的地方 回调失败
                    manager.listener.error();
                    break;
                // The state becomes INITED before init() runs, so checkInit reports true from this
                // point on.
                case INIT_SUC:
                    manager.init.set(INITED);
                    // 初始化成功
                    manager.init();
                    // 所有等待初始化结果的地方 回调成功
                    manager.listener.success();
                    break;
            }
        }
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class.
     */
    private static class SingletonHolder {
        private static VideoPlayManager instance = new VideoPlayManager();
    }

    /**
     * A non-static inner class so it can use the manager's handler; each method only posts the
     * play id to the handler under its message code and logs it.
     */
    private class VideoPlayerEvent {

        public void OnPlayerBeginEvent(int nPlayID) {
            handler.obtainMessage(BEGIN, nPlayID).sendToTarget();
            VideoLog.log(TAG, "Begin nPlayID : " + nPlayID);
        }

        public void OnPlayerErrEvent(int nPlayID) {
            handler.obtainMessage(ERROR, nPlayID).sendToTarget();
            VideoLog.log(TAG, "Err nPlayID : " + nPlayID);
        }

        public void OnPlayerFrameEvent(int nPlayID) {
            handler.obtainMessage(FRAME, nPlayID).sendToTarget();
            VideoLog.log(TAG, "Frame nPlayID : " + nPlayID);
        }

        public void OnPlayerEndEvent(int nPlayID) {
            handler.obtainMessage(END, nPlayID).sendToTarget();
            VideoLog.log(TAG, "End nPlayID : " + nPlayID);
        }
    }
}
