package com.dratetia.libraries.clinfo.data.model;

/**
 * State of the "more" row under the replies: clickPerform is set once the row was used to load
 * more replies.
 */
public class PostListState {

    private boolean clickPerform;

    public boolean isClickPerform() {
        return clickPerform;
    }

    public void setClickPerform(boolean clickPerform) {
        this.clickPerform = clickPerform;
    }
}
