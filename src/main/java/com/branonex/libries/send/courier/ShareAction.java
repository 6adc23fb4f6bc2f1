/*
 * Share operations supplied by the host: open sharing, or share text, an image URL or a titled
 * link.
 */
package com.branonex.libries.send.courier;

import android.content.Context;

public interface ShareAction {

    void openShare(Context mContext);

    void shareText(Context mContext, String content);

    void shareImage(Context mContext, String imgUrl);

    void shareLink(Context mContext, String title, String link);

}
