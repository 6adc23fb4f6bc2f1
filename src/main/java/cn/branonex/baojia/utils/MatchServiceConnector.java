/*
 * Starts MatchCollectionService and binds to it, exposes the bound service in the public service
 * field, and calls a listener once when it first connects. stopAndUnbind unbinds only after a
 * successful startAndBind, and it also stops the started service, which unbinding alone would not
 * do.
 */
package cn.branonex.baojia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.branonex.baojia.service.MatchCollectionService;
import cn.branonex.baojia.service.MyBinder;

public class MatchServiceConnector {
    private Context context = null;
    private boolean bindRequested = false;
    private OnServiceReadyListener callback;
    private boolean callbackInvoked;
    public MatchCollectionService service;
    //绑定服务
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MyBinder) {
                MatchServiceConnector.this.service = ((MyBinder) service).getService();
                // callbackInvoked is never reset, so a reconnect after a disconnect refreshes
                // service but does not notify again.
                if (MatchServiceConnector.this.callback != null && !MatchServiceConnector.this.callbackInvoked) {
                    MatchServiceConnector.this.callbackInvoked = true;
                    MatchServiceConnector.this.callback.onServiceReady();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MatchServiceConnector.this.service = null;
        }
    };

    public MatchServiceConnector(Context context) {
        this.context = context;
    }

    public void startAndBind(boolean isPushStart, OnServiceReadyListener listener) {
        // Ignored while a bind is requested, so the first call's listener stays in place.
        if (bindRequested) return;
        this.callback = listener;
        try {
            Intent it = new Intent(context, MatchCollectionService.class);
            it.putExtra("isPushStart", isPushStart);
            context.startService(it);
            context.bindService(it, connection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
        } catch (Exception e) {
            // A failed start or bind leaves the flag false, so a later call can retry.
            bindRequested = false;
        }
    }

    public void stopAndUnbind() {
        if (bindRequested) {
            context.unbindService(connection);
            bindRequested = false;
        }
        Intent it = new Intent(context, MatchCollectionService.class);
        // Runs even when no bind was requested.
        context.stopService(it);
    }

    public interface OnServiceReadyListener {
        void onServiceReady();
    }

}
