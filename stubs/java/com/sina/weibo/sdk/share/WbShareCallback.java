// Stand-in of the outside SDK "Weibo share" (com.sina.weibo.sdk.share) for this build: the result
// of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
