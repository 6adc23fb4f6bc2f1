package com.dratetia.libraries.clcommunity.model.chelunhui;

/** A banner over the forum categories: its picture (its size in the name, e.g. _750x300) and where it leads. */
public class Banner {
    private String picture;
    private String jumpurl;

    public String getPicture() {
        return picture;
    }

    public String getJumpurl() {
        return jumpurl;
    }
}
