/*
 * Callback contract with one method for ready and one for finish.
 */
package com.dratetia.support.clmedia.video.helper;

public interface VideoStateListener {
	void onReady();

	void onFinish();
}
