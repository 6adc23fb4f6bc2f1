// Stand-in of the bank keyboard's secure part (cmb.pb.cmbsafe, a native service in the bank's SDK)
// for this build. The secure part is told of every keyboard layout the screen shows; here there is
// no secure part to tell, so registering changes nothing.
package cmb.pb.cmbsafe;

import android.inputmethodservice.Keyboard;

public final class KeyboardRegistry {

    private KeyboardRegistry() {
    }

    public static void register(Keyboard keyboard) {
        // nothing to tell: no secure part in this build
    }
}
