package com.dratetia.libraries.clinfo.data.model;

/**
 * A user as the info posts show it: author of a reply, an admirer, or the signed-in user
 * (UserPrefs.getUserInfo).
 */
public class PostListItem {

    public String uid;
    public String nick;
    public String avatar;
    public int auth;
    public String vip;
    public int is_ban;
    public String type;
    public String posts;
    public String admires;
    public int level;
    public String admin_type;
    public String small_logo;
    public String sign;
    public String sex;
    /**
     * Remark name the signed-in user gave this user, if any.
     */
    public String beiz_name;

    /**
     * Name to show: the remark name when set, else the nick.
     */
    public String getBeizName() {
        return beiz_name == null || beiz_name.length() == 0 ? nick : beiz_name;
    }
}
