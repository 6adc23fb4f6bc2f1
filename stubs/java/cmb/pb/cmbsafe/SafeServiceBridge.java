// Stand-in of the bank keyboard's secure part (cmb.pb.cmbsafe, a native service in the bank's SDK)
// for this build. The bridge holds what the page's keyboard call left for the service: whether the
// keyboard is on, the keyboard helper that asked, and the action to run ("callKeyBoardActivity").
package cmb.pb.cmbsafe;

import cmb.pb.util.CMBKeyboardFunc;

public final class SafeServiceBridge {
    public static volatile boolean enabled = false;
    private static CMBKeyboardFunc keyboardFunc;
    private static String action;

    private SafeServiceBridge() {
    }

    public static synchronized void setKeyboardFunc(CMBKeyboardFunc func) {
        keyboardFunc = func;
    }

    public static synchronized void setAction(String name) {
        action = name;
    }

    /** The helper and action left for the service, cleared once taken; null when none. */
    static synchronized Object[] take() {
        if (keyboardFunc == null || action == null) {
            return null;
        }
        Object[] request = {keyboardFunc, action};
        keyboardFunc = null;
        action = null;
        return request;
    }
}
