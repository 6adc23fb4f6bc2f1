/*
 * Callback that OperationDialog invokes with the link and iconId when the image is tapped, just
 * before the dialog dismisses itself.
 */
package com.dratetia.support.cloperationview;

import android.content.Context;

public interface OperationProvider {
    void handleClick(Context context, String link, String iconId);
}
