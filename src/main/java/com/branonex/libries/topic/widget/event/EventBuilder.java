package com.branonex.libries.topic.widget.event;

/** An event posted on the default EventBus to the send screen's views, told apart by its code. */
public class EventBuilder {
    private int code;

    public EventBuilder withCode(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }
}
