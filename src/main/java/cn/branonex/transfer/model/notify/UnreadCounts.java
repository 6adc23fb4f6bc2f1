/*
 * Plain holder of unread counters for notifications, votes, reminds, pushes and hot
 * recommendations, most of them paired with a content string.
 */
package cn.branonex.transfer.model.notify;

public class UnreadCounts {
    /**
     * 未读通知数量
     */
    public int unread_notifies;

    public int unread_vote;

    public String unread_vote_content;

    public int unread_reminds;
    public String unread_reminds_content;

    /**
     * 是否有未读消息推送
     */
    public int unread_push;
    public String unread_push_content;

    /**
     * 最后一条通知内容
     */
    public String unread_notifies_content;

    public int unread_hot_recommend;
}
