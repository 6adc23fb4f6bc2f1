package com.dratetia.support.clwebview;

/**
 * Posted on the EventBus when a web page tells the app that something happened, named by action
 * (for example "action_user_evaluate_done" when a review is finished).
 */
public class WebViewEvent {
    public String action;

    public WebViewEvent(String action) {
        this.action = action;
    }
}
