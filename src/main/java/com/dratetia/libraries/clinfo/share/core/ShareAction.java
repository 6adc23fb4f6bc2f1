package com.dratetia.libraries.clinfo.share.core;

import com.dratetia.libraries.clinfo.share.base.model.ShareContent;

/**
 * Carries out one share. The listener may be null, and clearListener drops it so results stop
 * being reported.
 */
public abstract class ShareAction {
    public abstract void execute(ShareContent info);

    public ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface ShareListener {
        void onStart(ShareType type);

        void onSuccess(ShareType type);

        void onFailure(ShareType type);

        void onCancel(ShareType type);
    }
}
