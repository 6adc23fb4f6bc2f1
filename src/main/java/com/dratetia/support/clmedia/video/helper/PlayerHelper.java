/*
 * Static helpers that take a Context or a ClVideoPlayerView; both start-position methods act only
 * when the player's getStartTime returns a non-zero value.
 */
package com.dratetia.support.clmedia.video.helper;

import android.content.Context;

import com.dratetia.support.clmedia.video.ClVideoPlayerView;

public class PlayerHelper {

	public static void onAttach(Context context) {
	}


	public static void onDetach(Context context) {
	}

	public static void onDestroy(Context context) {
	}


	public static void restoreStartPosition(ClVideoPlayerView clPlayer) {
		if (clPlayer.getStartTime() != 0) {
			clPlayer.seekTo(clPlayer.getStartTime());
		}
	}

	public static void restoreStartPositionOnSeek(ClVideoPlayerView clPlayer) {
		if (clPlayer.getStartTime() !=0){
			clPlayer.seekTo(clPlayer.getStartTime());
		}
	}
}
