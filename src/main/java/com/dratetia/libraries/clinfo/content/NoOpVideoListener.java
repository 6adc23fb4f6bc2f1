/*
 * Implements PlaybackListener with empty play, pause and complete callbacks, for callers that need
 * a listener.
 */
package com.dratetia.libraries.clinfo.content;

import com.dratetia.support.clmedia.video.helper.PlaybackListener;

public class NoOpVideoListener implements PlaybackListener {

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onComplete() {

    }
}
