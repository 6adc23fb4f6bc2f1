package com.dratetia.libraries.clcommunity.model;

/** The author of a community topic as the topic lists send it. */
public class UserInfo {
    public String uid;
    public String nick;
    public String avatar;
    public String sex;
    public int level;
    public String sign;
    public String type;
    public String posts;
    public String admires;
    public String admin_type;
    public String small_logo;
    public int auth;
}
