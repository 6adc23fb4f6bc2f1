package com.dratetia.libraries.clwelfare.data;

/**
 * A goods item of the tryout center: title, subtitle (the terms), picture, the link it opens and
 * its place in the list (sort, smaller first).
 */
public class TryoutItem implements Comparable<TryoutItem> {
    private String id;
    private String title;
    private String subtitle;
    private String picture;
    private String url;
    private int sort;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(TryoutItem other) {
        return Integer.compare(sort, other.sort);
    }
}
