/*
 * Callback through which a keyboard reports each selected key code.
 */
package cmb.pb.ui;

public interface KeyboardCallback {
    void onCodeSelected(int code);
}
