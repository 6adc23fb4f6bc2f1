// Stand-in of the bank keyboard's secure part (cmb.pb.cmbsafe, a native service in the bank's SDK)
// for this build. The service runs the action the page's keyboard call left in SafeServiceBridge:
// "callKeyBoardActivity" opens the keyboard screen through the helper that asked, while the bridge
// is enabled. It keeps no secure channel of its own.
package cmb.pb.cmbsafe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cmb.pb.util.CMBKeyboardFunc;

public class CmbService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object[] request = SafeServiceBridge.take();
        if (request != null && SafeServiceBridge.enabled
                && "callKeyBoardActivity".equals(request[1])) {
            ((CMBKeyboardFunc) request[0]).callKeyBoardActivity();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
