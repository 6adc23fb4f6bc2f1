/*
 * One entry of the share picker: the platform a tap shares to, the text label, and the drawable id
 * of its icon, all read by ShareAdapter when it binds a row.
 */
package com.dratetia.clshare.impl.model;

import com.dratetia.clshare.impl.SharePlatform;

public final class ShareItem {
    private SharePlatform target;
    private String label;
    private int iconRes;

    public final int getIconRes() {
        return iconRes;
    }

    public final void setTarget(SharePlatform target) {
        this.target = target;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final String getLabel() {
        return label;
    }

    public final SharePlatform getTarget() {
        return target;
    }
}
