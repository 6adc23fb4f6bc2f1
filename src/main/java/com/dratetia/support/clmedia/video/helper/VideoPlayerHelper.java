package com.dratetia.support.clmedia.video.helper;

import com.dratetia.support.clmedia.video.ClVideoPlayerView;

/**
 * Takes a player off the list row it plays over.
 */
public final class VideoPlayerHelper {

    private VideoPlayerHelper() {
    }

    /** Stops the player and unties it from its row, so list scrolling no longer moves it. */
    public static void detach(ClVideoPlayerView player) {
        if (player != null) {
            player.release();
        }
    }
}
