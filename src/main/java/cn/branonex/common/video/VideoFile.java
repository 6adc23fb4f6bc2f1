/*
 * Exposes native MP4 playback, recording, transcoding and preview calls as static methods; each
 * returns an int code, except getPlayMP4FileInfo, which returns an int array. The static
 * initializer loads the native libraries once, when the class is first initialized. That happens
 * before any of these methods can be bound.
 */
package cn.branonex.common.video;

import com.dratetia.libraries.clvideo.util.VideoLog;

public class VideoFile {

    static {
        // AudioSDK and MediaEngine are loaded on every initialization, in this order, the same
        // pair MediaFile loads.
        System.loadLibrary("AudioSDK");
        System.loadLibrary("MediaEngine");

        // The VideoFile library is loaded only if VideoLog.enabled is already true when this class
        // initializes. Changing the flag afterwards has no effect, because the static block runs
        // once.
        if(VideoLog.enabled) {
            System.loadLibrary("VideoFile");
        }
    }

    public static native int[] getPlayMP4FileInfo(String filepath);

    public static native int initPlayMP4File(int width, Object nativeWindow, int flag);

    public static native int startPlayMP4File(String filepath, Object listener, int loop);

    public static native int writePreviewVideoFrame(byte[] data);

    public static native int stopPlayMP4File(int stopFlag, int closeFlag);

    public static native int initRecordMP4File(int width, int height, int fps, int bitrate);

    public static native int startRecordMP4File(String filepath, int width, int height);

    public static native int writeRecordMP4FileVideoFrame(byte[] data);

    public static native int startAudioRecordMP4File();

    public static native int stopRecordMP4File();

    public static native int stopAudioRecordMP4File();

    public static native int cleanRecordMP4File();

    public static native int setZoomInfoRecordMP4File(int value_zoom, int x_zoom, int y_zoom);

    public static native int stopAllPlayMP4File(int closeFlag);

    public static native int cleanPlayMP4File();

    public static native int startTranscodeMP4File(String srcFile, String dstFile, Object listener, int rotate, int mirror);

    public static native int closeTranscodeMP4File();

    public static native int startPreview(Object nativeWindow);
}
