/*
 * Plain bean for one entry in the share grid: a drawable resource id shown as the icon, a display
 * label, and the ShareType reported back when the entry is tapped.
 */
package cn.branonex.transfer.share.core.model;

import cn.branonex.transfer.share.ShareType;

public class ShareOption {

    private int icon;
    private String label;
    private ShareType type;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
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
