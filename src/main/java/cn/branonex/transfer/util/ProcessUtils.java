/*
 * Works out the name of the running process and compares it with the app's main process name.
 * isMainProcess takes the main name from ApplicationInfo, falls back to the package name, and
 * compares it with getProcessName. getProcessName caches its first result in a static field, so
 * later calls skip the lookup. readProcessName first scans ActivityManager's running processes for
 * the current pid and, when none matches, reads the process's cmdline file under /proc.
 */
package cn.branonex.transfer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.text.TextUtils;

import com.dratetia.support.util.Logger;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtils {
    /**
     * 当前进程名
     */
    private static String processName;

    /**
     * 判断当前进程是否是 Android 应用的主进程 (进程名与包名不等的为子进程)
     *
     * @param context 上下文
     * @return 返回true表示为主进程, false为子进程
     */
    public static boolean isMainProcess(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String mainProcessName = applicationInfo != null ? applicationInfo.processName : null;
        if (TextUtils.isEmpty(mainProcessName)) {
            mainProcessName = context.getPackageName();
        }
        String currentProcessName = getProcessName(context);
        // Normalising to "" gives equals a non-null argument; an unreadable name then compares
        // unequal unless the main name is also empty.
        if (currentProcessName == null || currentProcessName.length() == 0) {
            currentProcessName = "";
        }
        return mainProcessName.equals(currentProcessName);
    }

    /**
     * 获取当前进程的进程名
     *
     * @param context 上下文
     * @return 返回当前进程名
     */
    public static String getProcessName(Context context) {
        // There is no locking, so threads racing on the first call may each run the lookup and
        // each store its result.
        if (processName != null) {
            return processName;
        }
        processName = readProcessName(context);
        return processName;
    }

    /**
     * 读取进程名的内部方法
     *
     * @param context 上下文
     * @return 能读取到返回相应的进程名, 否则返回空字符串
     */
    private static String readProcessName(Context context) {
        // Returned unchanged when context is null, pid is not positive, or neither source yields a
        // name.
        String processName = "";
        int pid = Process.myPid();
        if (context != null && pid > 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> process = activityManager.getRunningAppProcesses();
                if (process != null) {
                    ActivityManager.RunningAppProcessInfo processInfo = null;
                    try {
                        // The try covers only the search, so a failure while iterating is logged
                        // and control falls through to the /proc read.
                        for (ActivityManager.RunningAppProcessInfo info : process) {
                            if (info.pid == pid) {
                                processInfo = info;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.errorMessage("getProcessNameInternal exception:" + e.getMessage());
                    }
                    if (processInfo != null) {
                        return processInfo.processName;
                    }
                }
            }
            // Only a single read of up to 128 bytes is used, so a longer command line is cut at
            // 128 bytes.
            byte[] buffer = new byte[128];
            FileInputStream istream = null;
            try {
                istream = new FileInputStream("/proc/" + pid + "/cmdline");
                int count = istream.read(buffer);
                if (count > 0) {
                    int len = 0;
                    for (int i = 0; i < count; i++) {
                        // Copying stops at the first zero or negative byte, and any non-ASCII byte
                        // is negative. For bytes "com.x\0..." len becomes 5 and the name is
                        // "com.x".
                        if (buffer[i] > 128 || buffer[i] <= 0) {
                            break;
                        }
                        len++;
                    }
                    processName = new String(buffer, 0, len);
                    return processName;
                }
            } catch (Exception ex) {
                Logger.errorMessage("getProcessNameInternal exception:" + ex.getMessage());
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        return processName;
    }

}
