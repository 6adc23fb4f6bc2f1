/*
 * Holds one channel entry from getIndexColumn, compares entries by id alone, and builds a fixed
 * extra entry for the community channel.
 */
package com.dratetia.support.clchelun.model;

public class ChannelItem {
    public String ctime;
    public String name;
    public String id;
    public String status;
    public String order;
    public int pos;

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        if (!(o instanceof ChannelItem)) {
            return false;
        }

        ChannelItem other = (ChannelItem) o;

        // Requires other.id to be non-null; two items with the same id are equal whatever their
        // name, order or position.
        return other.id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static ChannelItem getForum() {
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = "-3";
        channelItem.name = "社区";
        return channelItem;
    }
}
