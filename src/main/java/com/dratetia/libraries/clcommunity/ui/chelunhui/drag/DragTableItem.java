/*
 * Per-cell record for the drag table: the item view and its data, the grid position
 * DragTableLayout computes, screen coordinates the fragment refreshes before each hit test, and
 * the draggable and fixed flags.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.view.View;

public class DragTableItem<T> {

    private View view;

    private int screenLeft;

    private int screenTop;

    private int gridLeft;

    private int gridTop;

    /**
     * -1 in both layout fields means no explicit position, so DragTableLayout.onLayout falls back
     * to the grid position.
     */
    private int layoutLeft = -1;

    private int layoutTop = -1;

    private T data;

    private boolean draggable;

    private boolean fixed;

    /**
     * Bounds are exclusive, and the right and bottom edges come from the view's current size, e.g.
     * screenLeft 100 with an 80 px wide view accepts x only strictly between 100 and 180; the view
     * must be set first.
     */
    public boolean contains(float x, float y) {
        return x > this.screenLeft && x < getScreenRight() && y > this.screenTop && y < getScreenBottom();
    }

    public int getLayoutTop() {
        return this.layoutTop;
    }

    public int getLayoutLeft() {
        return this.layoutLeft;
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setScreenLeft(int screenLeft) {
        this.screenLeft = screenLeft;
    }

    public void setScreenTop(int screenTop) {
        this.screenTop = screenTop;
    }

    public int getScreenRight() {
        return this.screenLeft + this.view.getWidth();
    }

    public int getScreenBottom() {
        return this.screenTop + this.view.getHeight();
    }

    public int getGridTop() {
        return this.gridTop;
    }

    public void setGridTop(int gridTop) {
        this.gridTop = gridTop;
    }

    public int getGridLeft() {
        return this.gridLeft;
    }

    public void setGridLeft(int gridLeft) {
        this.gridLeft = gridLeft;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
