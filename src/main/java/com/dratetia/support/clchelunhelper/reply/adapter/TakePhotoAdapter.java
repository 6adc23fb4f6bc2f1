/*
 * List adapter for a photo grid. TopicImageModel items render as image cells that can be removed,
 * and a UserAuth item renders as the add button. The constructor maps each item type to its
 * provider.
 */
package com.dratetia.support.clchelunhelper.reply.adapter;

import com.dratetia.support.clchelunhelper.model.UserAuth;
import com.dratetia.support.clchelunhelper.reply.provider.TakePhotoAddProvider;
import com.dratetia.support.clchelunhelper.reply.provider.TakePhotoImageProvider;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.branonex.libries.send.model.TopicImageModel;

public final class TakePhotoAdapter extends ListAdapter {
    /**
     * Empty body: calling it leaves the adapter's items unchanged.
     */
    public final void reset() {
    }

    public TakePhotoAdapter(TakePhotoImageProvider.ImageRemoveListener callback, boolean editable,
            TakePhotoAddProvider.AddCallback addCallback) {
        super();
        // Tells the base ListAdapter there is no further page to load.
        setHasMore(false);
        this.register(TopicImageModel.class, new TakePhotoImageProvider(callback, editable));
        this.register(UserAuth.class, new TakePhotoAddProvider(addCallback));
    }
}
