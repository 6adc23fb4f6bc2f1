/*
 * Base type for sharing one piece of content to a platform: subclasses implement share and report
 * its progress through the listener, which stays null until setListener is called.
 */
package com.dratetia.clshare.impl;

import com.dratetia.clshare.impl.model.ShareContent;

public abstract class ShareHandler{

    public ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener{
        void onStart(SharePlatform platform);
        void onComplete(SharePlatform platform);
        void onCancel(SharePlatform platform);
        void onError(SharePlatform platform);
    }

    public abstract void share(ShareContent content);

}
