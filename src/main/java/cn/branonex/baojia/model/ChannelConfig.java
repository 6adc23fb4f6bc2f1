/*
 * Flat settings for one channel entry: key, name, cmd, icons with their own show dates, title and
 * color, per-platform version bounds, ordering by seq, and channel enable and disable lists,
 * mostly as Strings.
 */
package cn.branonex.baojia.model;

public class ChannelConfig {
    public String key;
    public String name;
    public String cmd;
    public String icon;
    public String icon_v2;
    public String icon_show_date;
    public String icon_v2_show_date;
    public String title;
    public String title_color;
    public String ios_show_version;
    public String ios_show_version_less_than;
    public String android_show_version;
    public String android_show_version_less_than;
    public String is_banner;
    public int seq;
    /**
     * version and badge are Integer, so they stay null when never set, while seq is an int and
     * defaults to 0.
     */
    public Integer version;
    public Integer badge;
    public String is_new;

    public String enable_channel_list;
    public String disabled_channel_list;
    public String sub_category;
    public String position;
    public String audit_date_show;
    public String license_plate_pre;
    public String main_board_show;
    public String all_city;
    public String jtexts;

}
