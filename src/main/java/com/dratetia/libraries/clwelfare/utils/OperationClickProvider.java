/*
 * Routes OperationProvider clicks to ExternalLinkOpener.openAndTrack, passing cid as the
 * statistics event label.
 */
package com.dratetia.libraries.clwelfare.utils;

import android.content.Context;

import com.dratetia.support.cloperationview.OperationProvider;

public class OperationClickProvider implements OperationProvider {
    @Override
    public void handleClick(Context context, String url, String cid) {
        ExternalLinkOpener.openAndTrack(context, url, cid);
    }
}
