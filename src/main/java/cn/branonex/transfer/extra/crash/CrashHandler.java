/*
 * Process-wide uncaught-exception hook: install creates an instance that remembers the previous
 * default handler and puts itself in its place. On each crash it updates counters in CrashPrefs
 * for JSON parse and missing-resource errors, clears the network cache after repeated JSON
 * failures, flags crashes outside the main process, and then hands the exception to the previous
 * handler, so normal crash handling still follows.
 */
package cn.branonex.transfer.extra.crash;

import android.content.Context;
import android.content.res.Resources;

import cn.branonex.transfer.util.ProcessUtils;

import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.Logger;
import com.google.gson.JsonParseException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    private void init(Context context) {
        this.context = context;
        // The previous handler must be read before replacing it, or uncaughtException would
        // delegate back to this instance.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void install(Context context) {
        CrashHandler crashHandler = new CrashHandler();
        crashHandler.init(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        handleJsonParseException(thread, ex);
        handleResourceNotFound(thread, ex);
        flagOtherProcessInit();

        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Only the thrown exception itself is checked, not its cause. The window starts at the first
     * crash: with no time stored, crash one resets the count to 0 and stores now, crash two within
     * 60 s makes it 1, and crash three makes it 2, which clears the cache and resets both values.
     */
    private void handleJsonParseException(Thread thread, Throwable ex) {
        if (ex instanceof JsonParseException) {
            if (System.currentTimeMillis() - CrashPrefs.getLastCrashTime(context) < 1000 * 60) {
                CrashPrefs.setCrashTimes(context, CrashPrefs.getCrashTimes(context) + 1);
            } else {
                CrashPrefs.setCrashTimes(context, 0);
                CrashPrefs.setLastCrashTime(context, System.currentTimeMillis());
            }
            if (CrashPrefs.getCrashTimes(context) >= 2) {
                Logger.info("get JsonParseException, clear network cache!");
                ApiManager.clearCache();
                CrashPrefs.setCrashTimes(context, 0);
                CrashPrefs.setLastCrashTime(context, 0);
            }
        }
    }

    /**
     * Counts missing-resource crashes in the same one-minute window, but reaching 2 only resets
     * both values.
     */
    private void handleResourceNotFound(Thread thread, Throwable ex) {
        if (ex instanceof Resources.NotFoundException) {
            if (System.currentTimeMillis() - CrashPrefs.getLastResourceCrashTime(context) <
                    1000 * 60) {

                CrashPrefs.setResourceCrashTimes(
                        context, CrashPrefs.getResourceCrashTimes(context) + 1);

                if (CrashPrefs.getResourceCrashTimes(context) >= 2) {
                    CrashPrefs.setResourceCrashTimes(context, 0);
                    CrashPrefs.setLastResourceCrashTime(context, 0);
                }
            } else {
                CrashPrefs.setResourceCrashTimes(context, 0);
                CrashPrefs.setLastResourceCrashTime(context, System.currentTimeMillis());
            }
        }
    }

    private void flagOtherProcessInit(){
        if (!ProcessUtils.isMainProcess(context)){
            CrashPrefs.setInitInOtherProcess(context,true);
        }
    }
}
