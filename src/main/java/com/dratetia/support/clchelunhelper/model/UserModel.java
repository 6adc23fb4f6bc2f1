package com.dratetia.support.clchelunhelper.model;

/**
 * A user as posts show them: name, avatar and level, the marks of their roles (vip "1", manager
 * 1, admin type "1", verified car owner auth 1 with its small logo) and their two labels.
 */
public class UserModel {
    public String uid;
    public String nick;
    public String avatar;
    public String sex;
    public int level;
    public String vip;
    public int auth;
    public String small_logo;
    public int is_manager;
    public int is_son_manager;
    public String admin_type;
    /** Expert label: name and colour (e.g. "#ff0000"). */
    public Label ask_daren;
    /** Identity label: content and colour. */
    public Label identity_auth;

    public static class Label {
        public String name;
        public String content;
        public String color;
    }
}
