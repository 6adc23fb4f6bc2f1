package com.dratetia.libraries.login.util;

import android.content.Context;

import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.share.ShareManager;

/**
 * Whether a third-party sign-in is offered: its platform is set up in the share configuration
 * (platforms as ShareConfig.isSupported counts them: 4 WeChat, 1 QQ, 2 Weibo).
 */
public final class ThirdPartyLoginChecker {

    public static final ThirdPartyLoginChecker INSTANCE = new ThirdPartyLoginChecker();

    private ThirdPartyLoginChecker() {
    }

    public final boolean isWeChatEnabled(Context context) {
        return isSupported(4);
    }

    public final boolean isQqEnabled(Context context) {
        return isSupported(1);
    }

    public final boolean isSinaEnabled(Context context) {
        return isSupported(2);
    }

    private boolean isSupported(int platform) {
        ShareConfig config = ShareManager.getInstance().getConfig();
        return config != null && config.isSupported(platform);
    }
}
