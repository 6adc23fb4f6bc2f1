/*
 * Starts MatchCollectionService and binds to it from one Context. startService keeps the service
 * running, while the binding delivers its instance into collectionService. The bound flag keeps a
 * repeat start from binding twice. The listener fires once, on the first connection whose binder
 * is a MyBinder, and stop unbinds and ends the service.
 */
package cn.branonex.baojia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.branonex.baojia.service.MatchCollectionService;
import cn.branonex.baojia.service.MyBinder;

public class MatchServiceManager {

    private Context        context;

    public MatchServiceManager(Context context) {
        this.context = context;
    }

    public interface ServiceStartListener {
        void onStarted();
    }

    private ServiceStartListener callback;
    private boolean              callbackInvoked;

    public void start(boolean isPushStart, ServiceStartListener callback) {
        if (bound) {
            return;
        }

        // Stored before binding because onServiceConnected reads it later, asynchronously.
        this.callback = callback;
        try {
            Intent possibleService = new Intent(context, MatchCollectionService.class);
            possibleService.putExtra("isPushStart", isPushStart);

            context.startService(possibleService);
            context.bindService(possibleService, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        } catch (Exception e) {
            bound = false;
        }
    }

    public void stop() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }

        // Runs whether or not a binding existed.
        context.stopService(new Intent(context, MatchCollectionService.class));
    }

    private boolean bound = false;
    public  MatchCollectionService collectionService;
    public  ServiceConnection      connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Take the service from our binder and notify the listener once
            if (service instanceof MyBinder) {
                collectionService = ((MyBinder) service).getService();
                // callbackInvoked is never reset, so a reconnect, or a second start with a new
                // listener, does not fire the listener again.
                if (callback != null && !callbackInvoked) {
                    callbackInvoked = true;
                    callback.onStarted();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // collectionService is null before the first connection and after a disconnection, so
            // callers must check it.
            collectionService = null;
        }
    };
}
