package cn.branonex.baojia.event;

/**
 * A message for the screens that listen for its tag.
 */
public class MessageEvent {
    public String message;
    public String tag;

    public MessageEvent(String message, String tag) {
        this.message = message;
        this.tag = tag;
    }
}
