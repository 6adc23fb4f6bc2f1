/*
 * Callback contract for play, pause and playback completion.
 */
package com.dratetia.support.clmedia.video.helper;

public interface PlaybackListener {
	void onPlay();

	void onPause();

	void onComplete();
}
