/*
 * Builds the main screen against a stub server of its own and waits for the operation dialog to
 * show and its icon_shown report to arrive. It then clicks the opt-out row and checks that the
 * dialog closes and an icon_off report follows. marked reports whether any stored record of a kind
 * mentions main_dialog.
 */
package com.dratetia.support.cloperationview;

import android.app.Dialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.ui.MainActivity;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's operation dialog: shown once its picture has loaded, reported, and turned off by its opt-out row. */
@RunWith(RobolectricTestRunner.class)
public class OperationDialogTest {

    private static boolean marked(StubServer server, String kind) {
        for (JsonObject o : server.data().stored(kind)) {
            if (o.toString().contains("main_dialog")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeDialogShowsThePromotionAndItsOptOutIsKept() throws Exception {
        // a server of its own: the promotion is shown a few times a device, and the opt-out ends it
        String shared = AppTestSupport.server().hostSetting();
        // The app is pointed at this server through the app.hosts property. The shared setting is
        // saved first and put back in finally, and the server is stopped, so later tests use the
        // shared server again.
        StubServer server = StubServer.start(0);
        System.setProperty("app.hosts", server.hostSetting());
        try {
            Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // All three must hold at once: the dialog's type, its showing state and the shown
            // report.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OperationDialog
                    && ShadowDialog.getLatestDialog().isShowing() && marked(server, "icon_shown"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof OperationDialog && dialog.isShowing());
            assertTrue(marked(server, "icon_shown"));
            assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("不再提示"));

            // The opt-out row closes the dialog at once, while its report reaches the server
            // afterwards.
            dialog.findViewById(R.id.cloperation_disable_ad).performClick();
            assertFalse(dialog.isShowing());
            AppTestSupport.waitFor(() -> marked(server, "icon_off"));
            assertTrue(marked(server, "icon_off"));
        } finally {
            System.setProperty("app.hosts", shared);
            server.stop();
        }
    }
}
