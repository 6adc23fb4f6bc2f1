/*
 * Holds the list of table entries and pushes changes to the views. setItems replaces the contents
 * and notifies the registered observers, which makes DragTableLayout rebuild its item views. It
 * then has the fragment re-read the layout's item list.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class DragTableAdapter<T> {

    private final DataSetObservable observable = new DataSetObservable();
    private List<T> items = new ArrayList<>();
    private DragTableViewFragment fragment = null;

    public abstract View getView(int i, ViewGroup viewGroup, T t, DragTableItem<T> dragTableItem);

    public DragTableAdapter(DragTableViewFragment fragment) {
        this.fragment = fragment;
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * The internal list is refilled rather than replaced, so lists returned earlier by getItems
     * see the new contents; the fragment passed to the constructor must be non-null here.
     */
    public void setItems(List<T> list) {
        this.items.clear();
        this.items.addAll(list);
        this.observable.notifyChanged();
        this.fragment.refreshItems();
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.observable.registerObserver(dataSetObserver);
    }
}
