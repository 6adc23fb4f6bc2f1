package com.dratetia.libraries.clui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over rows of several classes. Each item class is registered with the
 * provider that draws it; the view type of a row is the index of its class in the registration
 * order. Subclasses supply the rows through getItem and getItemCount and may map an item to
 * another registered class through onFlattenClass (or getItemClass / getProviderClass).
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseProvider> providers = new ArrayList<>();
    private LayoutInflater inflater;

    public abstract Object getItem(int position);

    /**
     * Registers the provider for an item class. Registering a class again replaces its provider
     * and keeps its view type.
     */
    public void register(Class<?> clazz, BaseProvider provider) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            classes.add(clazz);
            providers.add(provider);
        }
        provider.adapter = this;
    }

    /**
     * The view type for a class: its registration index, or else the index of the first registered
     * class it extends or implements.
     */
    public int indexOfType(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new IllegalStateException("No provider registered for " + clazz.getName()
                + ", call register(" + clazz.getSimpleName() + ".class, provider) first");
    }

    public BaseProvider getProviderByIndex(int index) {
        return providers.get(index);
    }

    public BaseProvider getProviderByClass(Class<?> clazz) {
        return providers.get(indexOfType(clazz));
    }

    public List<Class<?>> getRegisteredClasses() {
        return classes;
    }

    /** Maps an item to the class its provider is registered under; by default its own class. */
    public Class<?> onFlattenClass(Object item) {
        return item.getClass();
    }

    public Class getItemClass(Object item) {
        return onFlattenClass(item);
    }

    public Class getProviderClass(Object item) {
        return getItemClass(item);
    }

    @Override
    public int getItemViewType(int position) {
        return indexOfType(getProviderClass(getItem(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return providers.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        providers.get(holder.getItemViewType()).onBindViewHolder(holder, getItem(position));
    }
}
