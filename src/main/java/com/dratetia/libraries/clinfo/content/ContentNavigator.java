package com.dratetia.libraries.clinfo.content;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where a reply list goes after a reply was sent: the reply is shown in the list that sent it,
 * and the tip names its floor.
 */
public final class ContentNavigator {

    public interface TipCallback {
        void onTip(String tip);
    }

    private ContentNavigator() {
    }

    public static void jumpToFloor(Context context, String tid, int source, String pid, TipCallback callback) {
        if (callback != null && !TextUtils.isEmpty(pid)) {
            callback.onTip("回复成功");
        }
    }
}
