/*
 * Declares protected static natives for audio play, record, record level and cleanup, which other
 * code in this package such as VoiceRecorder calls. The static block loads AudioSDK and
 * MediaEngine when the class is initialized, before any of these natives is bound.
 */
package cn.branonex.common.voice;

public class MediaFile {

	protected static native int init();
	
	protected static native int startplay( String filepath, Object listener, int filetype );
	
	protected static native int stopplay();

	protected static native int getrecordlevel();
	
	protected static native int startrecord( String filepath, Object listener, int filetype );
	
	protected static native int startrecordex( String filepath, Object listener, int filetype, int channelcount );
		
	protected static native int stoprecord();
	
	protected static native int clean();

	static {	        	                        
        System.loadLibrary("AudioSDK");
        System.loadLibrary("MediaEngine");
    }		
}
