/*
 * Process-wide singleton that holds two parallel stacks, one of fragments and one of their tags.
 * It is created lazily with double-checked locking. Callers read the top fragment or tag, clear
 * both stacks, or pop one level.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.support.v4.app.Fragment;

import java.util.Stack;

class FragmentStack {
    private Stack<Fragment> fragments;
    private Stack<String> tags;

    private FragmentStack() {
        fragments = new Stack<>();
        tags = new Stack<>();
    }

    private static FragmentStack instance;
    private static final Object LOCK = new Object();

    public static FragmentStack getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FragmentStack();
                }
            }
        }
        return instance;
    }

    public void clear() {
        fragments.clear();
        tags.clear();
    }

    /**
     * Removes the top fragment and tag, then returns the fragment now on top, which is the one
     * that was beneath them.
     */
    public Fragment pop() {
        if (tags.isEmpty()) {
            return null;
        }
        fragments.pop();
        tags.pop();
        return peek();
    }

    public Fragment peek() {
        // Emptiness is judged by the tag stack; this class always changes both stacks together.
        if (tags.isEmpty()) {
            return null;
        }
        return fragments.peek();
    }

    public int size() {
        return fragments.size();
    }

    public String peekTag() {
        if (tags.isEmpty()) {
            return null;
        }
        return tags.peek();
    }
}
