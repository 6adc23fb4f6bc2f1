/*
 * Lists PostListItem rows through a single TopicZanProvider, which is kept in a field so that a
 * bind listener can still be set on it after it has been registered.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter;

import com.dratetia.libraries.clinfo.data.bean.PostListItem;
import com.dratetia.libraries.clinfo.ui.detail.provider.TopicZanProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

public class AdmireAdapter extends ListAdapter {

    private final TopicZanProvider zanProvider;

    public AdmireAdapter() {
        zanProvider = new TopicZanProvider();
        register(PostListItem.class, zanProvider);

    }

    public void setZanListener(TopicZanProvider.ItemBindListener listener) {
        zanProvider.setListener(listener);
    }

}
