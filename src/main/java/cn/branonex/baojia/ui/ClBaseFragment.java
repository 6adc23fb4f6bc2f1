/*
 * Base fragment that keeps a weak reference to its host activity and, during onCreate, lets a
 * subclass opt into a local broadcast receiver. While that receiver is registered, each broadcast
 * it gets is forwarded to onBroadcastReceived, and onDestroy unregisters it.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class ClBaseFragment extends Fragment {

    protected WeakReference<Activity> activityRef;
    protected LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter = new IntentFilter();
    protected Gson gson = new Gson();
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Subclasses add actions to the filter and return true here; otherwise nothing is
        // registered and onBroadcastReceived is never called.
        if (shouldRegisterReceiver(intentFilter)) {
            broadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }

    protected void onBroadcastReceived(Intent intent) {

    }

}
