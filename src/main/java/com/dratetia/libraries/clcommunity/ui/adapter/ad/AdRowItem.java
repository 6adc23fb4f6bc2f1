package com.dratetia.libraries.clcommunity.ui.adapter.ad;

/** An ad row in a forum topic list, drawn by AdRowProvider. */
public class AdRowItem extends AdItem {

    public AdRowItem() {
    }

    public AdRowItem(String zoneId) {
        super(zoneId);
    }
}
