/*
 * One entry of the share grid: a drawable resource drawn as the icon's background, the text shown
 * under it, and the ShareType that ShareGridAdapter2 reports when the entry is tapped. All fields
 * are unset until the setters run.
 */
package com.dratetia.libraries.clinfo.share.base.model;

import com.dratetia.libraries.clinfo.share.core.ShareType;

public class ShareItem {
    //图标
    private int iconRes;
    //标签
    private String label;
    //type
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
