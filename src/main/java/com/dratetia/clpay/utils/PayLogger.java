/*
 * Debug-logs pay messages under tag ClPay; null prints as "null".
 */
package com.dratetia.clpay.utils;

import android.util.Log;

public class PayLogger {

    public static void log(String message) {
        Log.d("ClPay", String.valueOf(message));
    }
}
