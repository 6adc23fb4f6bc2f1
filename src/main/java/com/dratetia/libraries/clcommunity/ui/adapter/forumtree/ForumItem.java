/*
 * Holds one row of a forum tree list: a title, a position, a nesting level, an expanded flag, an
 * optional Span and an attached AdModel. All fields are set by callers, and no method here checks
 * or links them.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.forumtree;

import com.dratetia.support.clad.model.AdModel;

public class ForumItem {
    private int position;
    public String title;

    public ForumItem(String title) {
        this.title = title;
    }

    public ForumItem() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private int level;
    private boolean expanded;

    /**
     * Pairs two ints with no check that start is not above end.
     */
    public static class Span {
        public int start;
        public int end;

        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public Span span;

    public AdModel meta;

}
