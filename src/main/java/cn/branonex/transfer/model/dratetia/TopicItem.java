/*
 * Public-field record for one topic with no accessors; admires, posts and pv are kept as strings
 * and is_admire as an int.
 */
package cn.branonex.transfer.model.dratetia;

import java.util.List;

public class TopicItem {
    public String tid;
    /**
     * This UserInfo is the com.dratetia library class, not the UserInfo in this package that
     * BisAdminModel uses.
     */
    public com.dratetia.libraries.clcommunity.model.UserInfo user;
    public String type;
    public String ctime;
    public String tag_txt;
    public String title;
    public String content;
    public List<Object> video;
    public List<String> imgs;
    public String admires;
    public String posts;
    public String pv;
    public int is_admire;
    public String tag_url;
    public String src_url;
    public String src_name;
    public String tag_font_color;
    public String tag_color;
    public boolean isRead;
}
