/*
 * Finds the name of the current process and tells whether it is the app's main process, for code
 * that must run only once per app rather than in every process. The name is looked up once through
 * ActivityManager, falling back to /proc/<pid>/cmdline, and then cached in a static field for the
 * life of the process.
 */
package cn.branonex.transfer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dratetia.support.common.log.Logger;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtils {

    /**
     * Cached per process; an empty string is also cached, because only null triggers a new lookup.
     */
    private static String cachedProcessName;

    /**
     * The main process name is the manifest process name or, when that is empty, the package name;
     * a null or empty current name never matches it.
     */
    public static boolean isMainProcess(Context applicationContext) {
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        String mainProcessName;
        if (applicationInfo != null) {
            mainProcessName = applicationInfo.processName;
        } else {
            mainProcessName = null;
        }
        if (TextUtils.isEmpty(mainProcessName)) {
            mainProcessName = applicationContext.getPackageName();
        }
        String processName = getProcessName(applicationContext);
        return mainProcessName.equals(processName == null || processName.length() == 0 ? "" : processName);
    }

    public static String getProcessName(Context applicationContext) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        cachedProcessName = getProcessNameInternal(applicationContext);
        return cachedProcessName;
    }

    private static String getProcessNameInternal(Context context) {
        int pid = android.os.Process.myPid();
        // A missing context or invalid pid yields "", which getProcessName then caches.
        if (context == null || pid <= 0)
            return "";

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> taskList = mActivityManager.getRunningAppProcesses();
            if (taskList != null) {
                ActivityManager.RunningAppProcessInfo info = null;
                try {
                    // Exceptions while scanning are logged and the cmdline fallback is tried.
                    for (ActivityManager.RunningAppProcessInfo entry : taskList) {
                        if (entry.pid == pid) {
                            info = entry;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.error("getProcessNameInternal exception:" + e.getMessage());
                }
                if (info != null)
                    return info.processName;
            }
        }
        // 回退到读取 /proc/<pid>/cmdline
        FileInputStream f = null;
        try {

            // Only the first 128 bytes are read, so a longer name is cut at that length.
            byte[] buf = new byte[128];
            f = new FileInputStream(("/proc/" + pid + "/cmdline"));
            int len;
            if ((len = f.read(buf)) > 0) {
                // cmdline ends the name with a NUL byte; stopping at the first byte that is zero
                // or negative turns "com.app:push" followed by NUL into "com.app:push".
                for (int i = 0; i < len; i++) {
                    if (buf[i] > 128 || buf[i] <= 0) {
                        len = i;
                        break;
                    }
                }
                return new String(buf, 0, len);
            }
        } catch (Exception e) {
            Logger.error("getProcessNameInternal exception:" + e.getMessage());
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }
}
