/*
 * Callback that reports a selection by its integer index.
 */
package cn.branonex.baojia.widget.carconfig;

public interface OnSelectListener {
    void onSelect(int index);
}
