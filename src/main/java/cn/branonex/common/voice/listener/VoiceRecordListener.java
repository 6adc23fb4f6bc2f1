package cn.branonex.common.voice.listener;

/**
 * Receives the events of one recording started by VoiceRecorder.startRecord; it is handed to the
 * native recorder as is.
 */
public interface VoiceRecordListener {
}
