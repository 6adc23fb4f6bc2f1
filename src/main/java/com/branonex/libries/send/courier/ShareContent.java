/*
 * Shareable content: a title, an integer type, and a thumbnail Bitmap and Intent built from a
 * Context.
 */
package com.branonex.libries.send.courier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public interface ShareContent {

    String getTitle();

    int getType();

    Bitmap createThumbnail(Context context);

    Intent createIntent(Context context);

}
