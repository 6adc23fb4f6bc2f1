package com.unionpay;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in of the UnionPay payment plugin's entry (the plugin is an outside SDK, not served). The
 * plugin is never installed here: every start answers PLUGIN_NOT_FOUND and no payment is made.
 */
public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }
}
