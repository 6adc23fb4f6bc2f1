/*
 * Plain data holder for a user profile, with public fields and no behaviour; the nested UserBadge
 * holds the display fields of one badge.
 */
package com.dratetia.support.clchelunhelper.model;

public class UserInfo2 {

    /**
     * These string codes are the values admin_type can hold; they are strings because admin_type
     * is a String.
     */
    public static final String ADMIN_TYPE_MANAGER = "1";
    public static final String ADMIN_TYPE_YUNYHING = "2";

    public int level;//用户等级
    public String uid;//用户ID
    public String type;
    public String nick;//用户名
    /**
     * 1 用户是版主 2 用户是云营销
     */
    public String admin_type;
    public String avatar;
    public String small_logo;
    public String sex;
    public int auth;//认证用户：1 认证用户
    public String vip;
    /**
     * 身份认证，除了老司机
     */
    public UserBadge identity_auth;
    /**
     * 问车达人认证字段
     */
    public UserBadge ask_daren;

    public int is_son_manager;

    public int is_manager;//0：代表不是；1：是版主

    /**
     * Display fields of one badge, used for both identity_auth and ask_daren.
     */
    public static class UserBadge {

        public int id;
        public String url;
        public String name;
        public String title;
        public String content;
        public String color;
        public String icon;

    }

}
