package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.view.View;

/**
 * One grid cell: its view and data, its computed grid position, an optional explicit layout
 * position (-1 means unset) and its last recorded screen position.
 */
public class DragTableItem<T> {

    private View view;

    private int screenLeft;

    private int screenTop;

    private int gridLeft;

    private int gridTop;

    private int layoutLeft = -1;

    private int layoutTop = -1;

    private T data;

    private boolean draggable;

    private boolean fixed;

    /**
     * Strict bounds: a point on an edge is outside. The screen position must be set first, and
     * findItemAt refreshes it before each test.
     */
    public boolean contains(float f, float f2) {
        return f > ((float) this.screenLeft) && f < ((float) getScreenRight()) && f2 > ((float) this.screenTop) && f2 < ((float) getScreenBottom());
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

    public void setView(View view2) {
        this.view = view2;
    }

    public void setScreenLeft(int i) {
        this.screenLeft = i;
    }

    public void setScreenTop(int i) {
        this.screenTop = i;
    }

    /**
     * Uses the view's current width, so the right edge equals the left edge until the view has
     * been laid out.
     */
    public int getScreenRight() {
        return this.screenLeft + this.view.getWidth();
    }

    public int getScreenBottom() {
        return this.screenTop + this.view.getHeight();
    }

    public int getGridTop() {
        return this.gridTop;
    }

    public void setGridTop(int i) {
        this.gridTop = i;
    }

    public int getGridLeft() {
        return this.gridLeft;
    }

    public void setGridLeft(int i) {
        this.gridLeft = i;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T t) {
        this.data = t;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public void setDraggable(boolean z) {
        this.draggable = z;
    }

    public void setFixed(boolean z) {
        this.fixed = z;
    }
}
