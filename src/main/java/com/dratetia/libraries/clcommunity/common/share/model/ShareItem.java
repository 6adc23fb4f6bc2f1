/*
 * Mutable bean for one entry in the share grid. It holds the icon resource, the label text, and
 * the ShareType that ShareAdapter reports when that entry is clicked.
 */
package com.dratetia.libraries.clcommunity.common.share.model;

import com.dratetia.libraries.clcommunity.common.share.ShareType;

public class ShareItem {
    private int iconRes;
    private String label;
    private ShareType type;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }
}
