/*
 * Keeps the crash reporter's user id in step with login state by listening for local broadcasts:
 * login success sets it to the stored UID, and "receiver_loginout_success" sets it to "unknown".
 */
package cn.branonex.transfer.extra.crashuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.tencent.bugly.crashreport.CrashReport;

public class UserIdReporter {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receiver_login_success".equals(intent.getAction())) {
                // Reads the UID that LoginHelper saves before it sends this broadcast.
                CrashReport.setUserId(UserInfoPrefs.getUID(CustomApplication.getAppContext()));
            } else if ("receiver_loginout_success".equals(intent.getAction())) {
                CrashReport.setUserId("unknown");
            }
        }
    };

    /**
     * Created eagerly when the class loads, so the receiver is registered on the first getInstance
     * call; the application context must already be available then.
     */
    private static UserIdReporter instance = new UserIdReporter();

    private UserIdReporter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("receiver_loginout_success");
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext())
                .registerReceiver(receiver, intentFilter);
    }

    public static UserIdReporter getInstance() {
        return instance;
    }
}
