package com.dratetia.libraries.login.event;

/** Posted on the EventBus by a sign-in step; type 1: signed in, the login screen may close. */
public class LoginEvent {

    public final int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
