package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.Observer;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;

/**
 * The type parameter T is unused; it always observes ItemList.
 */
final class AdapterObserver<T> implements Observer<ItemList> {

  final SimpleMultiAdapter adapter;

  /**
   * A null list is dropped, so the adapter keeps its previous items.
   */
  public final void pushItems(ItemList list) {
    if (list != null)
      adapter.setItems(list);
  }

  @Override
  public void onChanged(ItemList list) {
    pushItems(list);
  }

  AdapterObserver(SimpleMultiAdapter adapter) {
    this.adapter = adapter;
  }
}
