package com.dratetia.libraries.clcommunity.ui.adapter.ad;

import com.dratetia.support.clad.model.AdModel;

/**
 * An ad row of a list: the ad zone to request, the size asked for (0 for the default) and, once
 * requested, the ad that came back.
 */
public class AdItem {

    public String zoneId;
    public AdModel adModel;
    private int width;
    private int height;
    private boolean requested;

    public AdItem() {
    }

    public AdItem(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdItem(String zoneId, int width, int height) {
        this.zoneId = zoneId;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }
}
