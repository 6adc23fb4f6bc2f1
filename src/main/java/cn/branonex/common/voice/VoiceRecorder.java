/*
 * Wraps the MediaFile audio natives in a lazily created singleton that tracks recording and
 * playback and steers the audio route. init starts the native engine and, given a context, looks
 * up the proximity sensor. The start and stop methods check and update the isRecording and
 * isPlaying flags around each native call, and both start methods re-run init through checkInit
 * after destory. During playback a stored setting picks the route: with it on, audio goes to the
 * earpiece; with it off, the speaker is used and a proximity listener switches to the earpiece
 * while something is near. destory stops everything, cleans the engine and restores normal mode.
 */
package cn.branonex.common.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.dratetia.support.download.DownloadManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceRecorder {

    /**
     * Static and volatile so every thread reads the current value; init sets it first and only
     * destory clears it, and checkInit and stopPlay test it.
     */
    private static volatile boolean isInit = false;

    private static final String ERROR_NOT_INIT = "VoiceRecorder must be init before using";

    /**
     * Volatile for the double-checked locking in getInstance, so no thread can see a partly
     * constructed instance.
     */
    private static volatile VoiceRecorder instance;

    /**
     * Application context captured by the first init that gets one; destory keeps it, which lets
     * checkInit re-run init without a caller-supplied context.
     */
    private Context mContext;

    // 是否传感器监听标记
    private AtomicBoolean sensorListenerisOpen = new AtomicBoolean(false);
    // 距离传感器
    private SensorManager sensorManager;
    // 距离传感器
    private Sensor sensor;
    // 距离传感器监听事件
    private DistanceSensorListener distanceListener;

    private boolean isRecording;
    private boolean isPlaying;

    /**
     * Path of the playback now running, or null; startPlay compares against it when asked to play
     * while already playing.
     */
    private String currentMedia;

    private static final String SETTING_CONFIG_PREFS = "setting_config_prefs";

    private static final String SETTING_OPEN_VOICE_MODE = "setting_open_voice_mode";

    private VoiceRecorder() {
    }

    public static VoiceRecorder getInstance() {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化语音
     */
    public void init(Context context) {
        // Only the first call after startup or after destory does any work; a context passed to a
        // later call is ignored until destory clears the flag.
        if (!isInit) {
            isInit = true;
            MediaFile.init();
            if (context != null) {
                mContext = context.getApplicationContext();
            }

            if (mContext != null) {
                // 获得传感器的实例
                sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    distanceListener = new DistanceSensorListener();
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                }
            }
        }
    }

    /**
     * 语音资源销毁
     */
    public void destory() {
        // Play and record are stopped through their own methods so flags, audio mode and sensor
        // are reset too; stopPlay still sees isInit true because the flag is cleared only at the
        // end.
        VoiceRecorder.this.stopPlay();
        VoiceRecorder.this.stopRecord();
        MediaFile.clean();

        // getAndSet(false) unregisters only when a listener is registered, and leaves the flag
        // cleared either way.
        if (sensorListenerisOpen.getAndSet(false)) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(distanceListener);
            }
        }
        recoverVoiceMode();
        isInit = false;
        isRecording = false;
        isPlaying = false;

    }

    /**
     * 语音录音音量
     */
    public int getRecordLevel() {
        return MediaFile.getrecordlevel();
    }

    /**
     * 开始录音
     */
    public boolean startRecord(int audioType, String audioPath, VoiceRecordListener listener) {
        checkInit();
        // Returns false without touching the engine when a recording already runs or no context
        // was ever supplied; recording uses normal mode with the speakerphone on.
        if (!isRecording && mContext != null) {
            AudioManager audiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audiomanage.setMode(AudioManager.MODE_NORMAL);
            audiomanage.setSpeakerphoneOn(true);
            isRecording = true;
            // Uses the extended record call with a channel count of 4, passing audioType as the
            // file type; only a native result of 0 counts as success.
            int startCode = MediaFile.startrecordex(audioPath, listener, audioType, 4);
            return startCode == 0;
        }
        return false;
    }

    /**
     * 结束录音
     */
    public boolean stopRecord() {
        // Calling this while idle does nothing and reports success; the flag is cleared before the
        // native stop, so the recorder reads idle whatever stoprecord returns.
        if (isRecording) {
            // Turns the speakerphone back off after startRecord turned it on.
            recoverVoiceMode();
            isRecording = false;
            int stopCode = MediaFile.stoprecord();
            return stopCode == 0;
        }
        return true;
    }

    /**
     * 开始播放
     */
    public boolean startPlay(int audioType, String audioPath, VoicePlayListener listener) {
        // An empty or null path fails before any initialization happens.
        if (TextUtils.isEmpty(audioPath)) {
            return false;
        }
        checkInit();
        // A second start never restarts playback: with a.amr playing, startPlay(a.amr) returns
        // true and startPlay(b.amr) returns false, and a.amr keeps playing in both cases.
        if (isPlaying) {
            return audioPath.equals(currentMedia);
        }

        // 传感器注册
        startDistanceetection();

        int startCode = MediaFile.startplay(audioPath, listener, audioType);
        boolean rs = startCode == 0;
        if (rs) {
            this.isPlaying = true;
            currentMedia = audioPath;
        } else {
            // A failed native start undoes the route and sensor listener set up just before it.
            stopDistanceetection();
        }
        return rs;
    }

    /**
     * 停止播放
     */
    public boolean stopPlay() {
        // Before init, or after destory, there is nothing to stop, so true is returned without a
        // native call.
        if (!isInit()) {
            return true;
        }
        if (isPlaying) {
            // Flags and sensor are reset before the native stop, so the state reads idle even if
            // stopplay returns an error code.
            isPlaying = false;
            currentMedia = null;

            // 传感器注销
            stopDistanceetection();

            int stopCode = MediaFile.stopplay();
            return stopCode == 0;
        }
        return true;
    }

    /**
     * Builds, but does not create, a file in the download save directory named by the current time
     * in milliseconds; two calls within the same millisecond give the same name.
     */
    public File genericRecordFile() {
        File dir = new File(DownloadManager.getInstance().getSavePath());
        return new File(dir, "" + System.currentTimeMillis());
    }

    /**
     * Lets the start methods bring the engine back after destory, reusing the stored context.
     */
    private void checkInit() {
        if (!isInit()) {
            init(mContext);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Normal mode with the speakerphone off; used when recording stops, whenever playback stops
     * and by destory.
     */
    public void recoverVoiceMode() {
        if (mContext != null) {
            AudioManager audiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audiomanage.setMode(AudioManager.MODE_NORMAL);
            audiomanage.setSpeakerphoneOn(false);
        }
    }

    /**
     * 根据配置设置声音模式，未开启听筒模式时注册距离传感器
     */
    private void startDistanceetection() {
        // With earpiece mode configured, the route goes to the earpiece and no sensor is used;
        // otherwise the speaker is used and the proximity listener is added.
        Boolean openVoiceMode = getVoiceModeConfig();
        setVoiceMode(openVoiceMode);
        if (openVoiceMode) {
            return;
        }
        // getAndSet(true) keeps the listener from being registered twice; the flag is set even
        // when no proximity sensor exists, and stopDistanceetection clears it later.
        if (sensorListenerisOpen.getAndSet(true)) {
            return;
        }
        if (sensor != null && sensorManager != null) {
            sensorManager.registerListener(distanceListener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopDistanceetection() {
        // Mode reset comes first; a registered listener is unregistered even if earpiece mode
        // was enabled since.
        recoverVoiceMode();
        Boolean openVoiceMode = getVoiceModeConfig();
        // With earpiece mode on and no listener registered, the mode reset above is all that is
        // needed.
        if (openVoiceMode && !sensorListenerisOpen.get()) {
            return;
        }
        if (sensorListenerisOpen.getAndSet(false)) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(distanceListener);
            }
        }
    }

    /**
     * 获得设置，是否开启听筒模式
     */
    private boolean getVoiceModeConfig() {
        // Without a context the setting reads as off, which selects the speaker route.
        if (mContext == null) {
            return false;
        }
        SharedPreferences settingPrefs = mContext.getSharedPreferences(SETTING_CONFIG_PREFS,
                Context.MODE_PRIVATE);
        return settingPrefs.getBoolean(SETTING_OPEN_VOICE_MODE, false);
    }

    /**
     * 设置听筒或扬声器模式
     */
    private void setVoiceMode(Boolean openVoiceMode) {
        // A null argument means the stored setting is read here; startDistanceetection always
        // passes the value it has already read.
        if (openVoiceMode == null) {
            openVoiceMode = getVoiceModeConfig();
        }
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(
                Context.AUDIO_SERVICE);
        if (openVoiceMode) {
            // MODE_IN_COMMUNICATION exists only from API level 11, so older releases fall back to
            // MODE_IN_CALL.
            int mode = Build.VERSION.SDK_INT < 11 ? AudioManager.MODE_IN_CALL
                    : AudioManager.MODE_IN_COMMUNICATION;
            audioManager.setMode(mode); // 设置声音模式为听筒状态
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL); // 设置声音模式为通用状态
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Switches the route on each proximity reading: a value at or above the sensor's maximum range
     * (nothing near) selects normal mode with the speaker, and anything closer selects the
     * earpiece. The mode is set only when it differs, so repeated readings do not re-apply it.
     */
    private class DistanceSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (sensor == null || mContext == null) {
                return;
            }
            float range = event.values[0];
            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            if (range >= sensor.getMaximumRange()) {
                if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                    audioManager.setMode(AudioManager.MODE_NORMAL); // 设置声音模式为通用状态
                    audioManager.setSpeakerphoneOn(true);
                }
            } else {
                int mode = Build.VERSION.SDK_INT < 11 ? AudioManager.MODE_IN_CALL
                        : AudioManager.MODE_IN_COMMUNICATION;
                if (audioManager.getMode() != mode) {
                    audioManager.setMode(mode); // 设置扬声器为听筒状态
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

}
