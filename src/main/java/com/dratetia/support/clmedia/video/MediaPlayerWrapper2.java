/*
 * Builds a MediaPlayerWrapper around a newly created android.media.MediaPlayer.
 */
package com.dratetia.support.clmedia.video;

import android.media.MediaPlayer;

public class MediaPlayerWrapper2 extends MediaPlayerWrapper {
    public MediaPlayerWrapper2() {
        super(new MediaPlayer());
    }
}
