/*
 * Plain menu entry for the share grid: ShareAdapter shows iconRes as the icon background and label
 * as text, and ShareItemRenderer hands type to its listener when the entry is tapped.
 */
package cn.branonex.transfer.share.model;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享视图的菜单项
 */
public class ShareOption {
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
