/*
 * Records whether selection is enabled and which index is selected. The one-argument constructor
 * leaves the index at its default of -1.
 */
package cn.branonex.baojia.event;

public class SelectionState {

    private boolean enabled;
    private int selectedIndex = -1;

    public SelectionState(boolean enabled) {
        this.enabled = enabled;
    }

    public SelectionState(boolean enabled, int selectedIndex) {
        this.enabled = enabled;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
