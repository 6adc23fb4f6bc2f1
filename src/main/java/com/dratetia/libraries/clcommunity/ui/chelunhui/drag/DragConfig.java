/*
 * Two flags that DragTableLayout copies onto each grid item: isEnabled becomes draggable,
 * isSelectable becomes fixed.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

public class DragConfig {
    
    private boolean selectable;

    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSelectable() {
        return this.selectable;
    }
}
