/*
 * Holds a message title, a subtitle and a long date; the empty constructor leaves the strings null
 * and the date 0.
 */
package cn.branonex.baojia.model;

/**
 * Message item.
 */

public class MessageItem {

    public String title;
    public String subTitle;
    public long date;

    public MessageItem(String title, String subTitle, long date) {
        this.title = title;
        this.subTitle = subTitle;
        this.date = date;
    }

    public MessageItem() {

    }
}
