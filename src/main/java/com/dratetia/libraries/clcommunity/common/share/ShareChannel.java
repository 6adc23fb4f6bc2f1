/*
 * Base class for one share target. A subclass implements share for a ShareContent, and a caller
 * may attach a ShareListener to hear select, share, cancel and finish events.
 */
package com.dratetia.libraries.clcommunity.common.share;

import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;

/**
 * @desc 分享渠道 (QQ, Sina, WX）
 */
public abstract class ShareChannel {

    public interface ShareListener {

        void onSelect(ShareType type);

        void onShare(ShareType type);

        void onCancel(ShareType type);

        void onFinish(ShareType type);
    }

    /**
     * Public and can be null: it starts unset and clearListener empties it, so it may be null when
     * a subclass calls it.
     */
    public ShareListener listener;


    abstract public void share(ShareContent data);

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
