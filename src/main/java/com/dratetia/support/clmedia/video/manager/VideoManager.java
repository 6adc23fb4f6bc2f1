/*
 * Stops a player's playback but keeps its list row and visibility; a null player is ignored.
 */
package com.dratetia.support.clmedia.video.manager;

import com.dratetia.support.clmedia.video.ClVideoPlayerView;

/**
 * Stops a player's playback.
 */
public final class VideoManager {

    private VideoManager() {
    }

    public static void stopPlayer(ClVideoPlayerView player) {
        if (player != null) {
            player.stopPlayback();
        }
    }
}
