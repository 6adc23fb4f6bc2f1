package com.dratetia.libraries.login;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

/** Helpers of the sign-in tests: typing, the consent boxes, the texts of the dialog on top. */
final class LoginTestSupport {

    private static String hostsBefore;

    private LoginTestSupport() {
    }

    /**
     * A server of the test class's own: sign-in state kept per phone (sms codes asked within 60 s,
     * wrong tries) must not come from other test classes that use the same accounts.
     */
    static StubServer startServer() throws java.io.IOException {
        hostsBefore = System.getProperty("app.hosts");
        return StubServer.start(0);
    }

    static void stopServer(StubServer server) {
        if (hostsBefore == null) {
            System.clearProperty("app.hosts");
        } else {
            System.setProperty("app.hosts", hostsBefore);
        }
        server.stop();
    }

    static void type(View root, int id, String text) {
        EditText edit = root.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    static void agree(LoginActivity activity) {
        ((CheckBox) activity.findViewById(R.id.cllg_checkbox_agree_protocol)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cllg_checkbox_agree_privacy)).setChecked(true);
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppTestSupport.texts(dialog.getWindow().getDecorView());
    }
}
