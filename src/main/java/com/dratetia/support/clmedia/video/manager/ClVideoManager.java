/*
 * Keeps weak references to attached players in one static list, so a garbage-collected player
 * drops out without unregistering. Each player adds itself when attached and removes itself when
 * detached. releaseAll picks the players of one context, then stops and hides them.
 */
package com.dratetia.support.clmedia.video.manager;

import android.content.Context;
import android.view.View;

import com.dratetia.support.clmedia.video.ClVideoPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of the players on screen so one can be stopped from anywhere.
 */
public final class ClVideoManager {

    /**
     * Guarded by the class lock: register and unregister are synchronized, and releaseAll takes
     * the same lock while copying.
     */
    private static final List<WeakReference<ClVideoPlayerView>> PLAYERS = new ArrayList<>();

    private ClVideoManager() {
    }

    public static synchronized void register(ClVideoPlayerView player) {
        // A player already listed is not added again, so repeated attaches leave one entry.
        for (WeakReference<ClVideoPlayerView> ref : PLAYERS) {
            if (ref.get() == player) {
                return;
            }
        }
        PLAYERS.add(new WeakReference<>(player));
    }

    public static synchronized void unregister(ClVideoPlayerView player) {
        Iterator<WeakReference<ClVideoPlayerView>> it = PLAYERS.iterator();
        while (it.hasNext()) {
            ClVideoPlayerView p = it.next().get();
            // Cleared references are pruned here along with the given player.
            if (p == null || p == player) {
                it.remove();
            }
        }
    }

    /** Stops the player, leaves its row and hides it. */
    public static void release(ClVideoPlayerView player) {
        if (player != null) {
            player.release();
            player.setVisibility(View.GONE);
        }
    }

    /** Releases every player of the given screen (or all, with a null context). */
    public static void releaseAll(Context context) {
        List<ClVideoPlayerView> players = new ArrayList<>();
        // Matches are copied under the lock and released outside it, so player code runs without
        // the class lock held.
        synchronized (ClVideoManager.class) {
            for (WeakReference<ClVideoPlayerView> ref : PLAYERS) {
                ClVideoPlayerView p = ref.get();
                // Contexts are compared by identity, so only players built with that exact context
                // object match.
                if (p != null && (context == null || p.getContext() == context)) {
                    players.add(p);
                }
            }
        }
        for (ClVideoPlayerView p : players) {
            release(p);
        }
    }
}
