package com.dratetia.support.clmedia.video.util;

import android.content.Context;

import com.dratetia.support.clmedia.video.manager.ClVideoManager;

/**
 * Stops the videos of a screen before it moves on.
 */
public final class VideoPlayHelper {

    private VideoPlayHelper() {
    }

    public static void release(Context context) {
        ClVideoManager.releaseAll(context);
    }
}
