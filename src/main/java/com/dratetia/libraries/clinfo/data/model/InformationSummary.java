package com.dratetia.libraries.clinfo.data.model;

/**
 * Summary of an info topic in the post screens: counts, the user's relation to it and its flags.
 * type is a bit set kept as text (0x20 locked, 0x100 question); topic_status bit 2 closes replies.
 */
public class InformationSummary {

    public String tid;
    public String fid;
    public String title;
    public String posts;
    public String admires;
    public int is_admire;
    public int is_favorited;
    public String type;
    public int topic_status;
    public int good_answer;
    public int is_manager;
    public int is_son_manager;
    public int son_manager_power;
}
