/*
 * Base for one share channel: a subclass shares a single ShareContent, and the nested Listener
 * defines start, success, failure and cancel callbacks keyed by ShareType, held in a public field
 * that clearListener nulls.
 */
package cn.branonex.transfer.share;

import cn.branonex.transfer.share.core.model.ShareContent;

public abstract class ShareHandler {

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public abstract void share(ShareContent item);

    public interface Listener {
        void onShareStart(ShareType type);

        void onShareSuccess(ShareType type);

        void onShareFailed(ShareType type);

        void onShareCancel(ShareType type);
    }

}
