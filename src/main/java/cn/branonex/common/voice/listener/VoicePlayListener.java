package cn.branonex.common.voice.listener;

/**
 * Events of one playback started by VoiceRecorder.startPlay; the native player calls them with the
 * id of the playback.
 */
public interface VoicePlayListener {

    void OnPlayBeginEvent(int id);

    /** The position reached, in milliseconds. */
    void OnPlayProcessEvent(int currentTime);

    void OnPlayEndEvent(int id, int commandid);

    void OnPlayErrEvent(int id, int errorCode);
}
