/*
 * Lays out adapter entries as a fixed four-column grid inside a FrameLayout. setGridMetrics turns
 * the given sizes into pixel cell sizes and spacing. setController hooks the adapter, so each data
 * change rebuilds one view and one DragTableItem per entry, each with a precomputed grid position.
 * onMeasure sizes the grid by its row count, and onLayout places each view at its grid cell or at
 * an explicit layout position. Both setters must run before the first measure, since onMeasure
 * reads the adapter and the stored width.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DragTableLayout<T> extends FrameLayout {

    private List<DragTableItem<T>> items = new ArrayList<>();
    /**
     * Pixel values set by setGridMetrics; itemHeight either matches itemWidth or comes from a dp
     * value.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    public int bottomSpacing;
    public int itemHeight;
    private int columnCount = 4;
    private int width;
    private int itemWidth;
    private DragTableAdapter<T> adapter;

    public DragTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Takes the total width in pixels, then item height, horizontal spacing, bottom spacing and
     * vertical spacing in dp; with width 1080 and 30 px spacing, itemWidth is (1080 − 5 × 30) / 4
     * = 232.
     */
    public void setGridMetrics(int i, int i2, int i3, int i4, int i5) {
        this.width = i;
        this.horizontalSpacing = DensityUtils.dip2px(i3);
        this.verticalSpacing = DensityUtils.dip2px(i5);
        this.itemWidth = (i - ((this.columnCount + 1) * this.horizontalSpacing)) / this.columnCount;
        // -1 means square cells
        if (i2 == -1) {
            this.itemHeight = this.itemWidth;
        } else {
            this.itemHeight = DensityUtils.dip2px(i2);
        }
        this.bottomSpacing = DensityUtils.dip2px(i4);
    }

    public List<DragTableItem<T>> getViewItems() {
        return this.items;
    }

    public int getCount() {
        return this.items.size();
    }

    public DragTableItem<T> getViewItem(int i) {
        return this.items.get(i);
    }

    /**
     * Registering the observer makes every DragTableAdapter.setItems call rebuild the views
     * through buildItems.
     */
    public void setController(DragTableAdapter<T> dragTableAdapter) {
        this.adapter = dragTableAdapter;
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                DragTableLayout.this.buildItems();
            }
        });
    }

    public DragTableAdapter<T> getController() {
        return this.adapter;
    }

    private void buildItems() {
        removeAllViews();
        this.items.clear();
        if (this.adapter == null) {
            throw new IllegalArgumentException("必须设置Controller");
        }
        // The row count rounds up, e.g. 9 entries give 2 full rows plus 1, so 3 rows.
        int size = this.adapter.getItems().size() / this.columnCount;
        if (this.adapter.getItems().size() % this.columnCount != 0) {
            size = (this.adapter.getItems().size() / this.columnCount) + 1;
        }
        for (int i = 0; i < size; i++) {

            // The inner loop stops at the last entry, so with 9 entries the third row holds only
            // entry 8.
            for (int i2 = 0; i2 < this.columnCount && (this.columnCount * i) + i2 < this.adapter.getItems().size(); i2++) {
                DragTableItem<T> dragTableItem = new DragTableItem<>();
                View view = this.adapter.getView((this.columnCount * i) + i2, this, this.adapter.getItems().get((this.columnCount * i) + i2), dragTableItem);
                view.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
                dragTableItem.setView(view);
                dragTableItem.setData(this.adapter.getItems().get((this.columnCount * i) + i2));
                if (this.adapter.getItems().get((this.columnCount * i) + i2) instanceof DragConfig) {
                    dragTableItem.setDraggable(((DragConfig) this.adapter.getItems().get((this.columnCount * i) + i2)).isEnabled());
                    dragTableItem.setFixed(((DragConfig) this.adapter.getItems().get((this.columnCount * i) + i2)).isSelectable());
                }
                // Each cell's origin adds one spacing before every column and row, e.g. column 2
                // with 232 px cells and 30 px spacing starts at 30 × 3 + 232 × 2 = 554.
                dragTableItem.setGridTop((this.verticalSpacing * (i + 1)) + (this.itemHeight * i));
                dragTableItem.setGridLeft((this.horizontalSpacing * (i2 + 1)) + (this.itemWidth * i2));
                this.items.add(dragTableItem);
                addView(view);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = this.adapter.getItems().size() / this.columnCount;
        if (this.adapter.getItems().size() % this.columnCount != 0) {
            size = (this.adapter.getItems().size() / this.columnCount) + 1;
        }
        // Height is rows × (itemHeight + verticalSpacing) plus bottomSpacing; width is always the
        // value from setGridMetrics, whatever the parent's measure spec.
        setMeasuredDimension(this.width, (size * (this.itemHeight + this.verticalSpacing)) + this.bottomSpacing);
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // FrameLayout's pass runs first, so each child already has the width and height that the
        // repositioning below reuses.
        super.onLayout(z, i, i2, i3, i4);
        for (int i5 = 0; i5 < this.items.size(); i5++) {
            View view = this.items.get(i5).getView();
            // Without an explicit layout position the item sits in its grid cell
            if (this.items.get(i5).getLayoutLeft() == -1 && this.items.get(i5).getLayoutTop() == -1) {
                view.layout(this.items.get(i5).getGridLeft(), this.items.get(i5).getGridTop(), this.items.get(i5).getGridLeft() + view.getWidth(), this.items.get(i5).getGridTop() + view.getHeight());
            } else {
                view.layout(this.items.get(i5).getLayoutLeft(), this.items.get(i5).getLayoutTop(), this.items.get(i5).getLayoutLeft() + view.getWidth(), this.items.get(i5).getLayoutTop() + view.getHeight());
            }
        }
    }
}
