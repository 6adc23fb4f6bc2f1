package com.dratetia.libraries.clinfo.event;

import android.os.Bundle;

/**
 * Posted on EventBus when a reply list changed a topic (type 3002: the topic id, its reply count
 * text and like flag in the extras).
 */
public class ReplyEvent {
    private int type;
    private Bundle extras;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
