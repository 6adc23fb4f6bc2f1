// Stand-in of the outside SDK "Bugly crash report" (com.tencent.bugly.crashreport) for this build:
// nothing is uploaded; caught exceptions go to the log with the user id and user data kept here.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId = "unknown";
    private static final Map<String, String> userData = new LinkedHashMap<>();

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized String getUserData(Context context, String key) {
        return userData.get(key);
    }

    public static synchronized void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (user " + userId + ", data " + userData + ")", throwable);
    }
}
