package cn.branonex.transfer.model.notify;

/**
 * One notification of notify/index: its text, an optional picture, the page it opens and when it
 * was sent (seconds since the epoch, as digits).
 */
public class MessageModel {

    private String content;
    private String pic;
    private String jump_url;
    private String created;

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getCreated() {
        return created;
    }
}
