/*
 * Stand-in of the device's native audio engine (libAudioSDK / libMediaEngine) for this build:
 * the JNI side of cn.branonex.common.voice.MediaFile. No audio device is reached; every call
 * answers -1 (failed), the record level is 0, so the app's voice code runs and reports that
 * recording or playing did not start.
 */
#include <jni.h>

#define MEDIA(name) Java_cn_branonex_common_voice_MediaFile_##name

JNIEXPORT jint JNICALL MEDIA(init)(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL MEDIA(startplay)(JNIEnv *env, jclass cls, jstring path, jobject listener, jint type) { return -1; }
JNIEXPORT jint JNICALL MEDIA(stopplay)(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL MEDIA(getrecordlevel)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL MEDIA(startrecord)(JNIEnv *env, jclass cls, jstring path, jobject listener, jint type) { return -1; }
JNIEXPORT jint JNICALL MEDIA(startrecordex)(JNIEnv *env, jclass cls, jstring path, jobject listener, jint type, jint channels) { return -1; }
JNIEXPORT jint JNICALL MEDIA(stoprecord)(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL MEDIA(clean)(JNIEnv *env, jclass cls) { return -1; }
