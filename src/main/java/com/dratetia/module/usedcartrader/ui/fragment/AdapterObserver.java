/*
 * Pushes each non-null MultiTypeItems list from an observed source into a SimpleMultiAdapter.
 * onChanged delegates to pushItems, so a null emission leaves the adapter's current items in
 * place.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.Observer;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;

/**
 * The type parameter T is unused; it always observes MultiTypeItems.
 */
final class AdapterObserver<T> implements Observer<MultiTypeItems> {

  final SimpleMultiAdapter adapter;

  public final void pushItems(MultiTypeItems list) {
    if (list != null)
      adapter.setItems(list);
  }

  @Override
  public void onChanged(MultiTypeItems list) {
    pushItems(list);
  }

  AdapterObserver(SimpleMultiAdapter adapter) {
    this.adapter = adapter;
  }
}
