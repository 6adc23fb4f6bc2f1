/*
 * Walks the booking form through its local checks in their order, missing name, missing phone,
 * malformed phone, reading the tip each click raises, then submits valid values and checks the
 * booking the shared stub server stored for car 60001. Success is recognised by an AlertDialog
 * becoming the latest dialog.
 */
package com.dratetia.module.usedcartrader;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dratetia.module.usedcartrader.ui.activity.ReservationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 预约看车: the code's checks of name and phone, then the booking the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    /**
     * Returns the first text inside the latest toast's view, or null when that view holds none.
     */
    private static String tip() {
        List<String> texts = AppTestSupport.texts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    @Test
    public void bookingChecksNameAndPhoneThenIsKept() throws Exception {
        StubServer server = AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class)
                .putExtra("partnerId", "优信").putExtra("pCarId", "60001");
        ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
        View submit = screen.findViewById(R.id.submit);

        // With both fields empty the name is reported first.
        submit.performClick();
        assertEquals("请输入姓名", tip());
        ((EditText) screen.findViewById(R.id.name)).setText("张先生");
        submit.performClick();
        assertEquals("请输入手机号", tip());
        ((EditText) screen.findViewById(R.id.phone)).setText("12800138000");
        submit.performClick();
        // 12800138000 has eleven digits yet is refused, so the phone check looks at more than the
        // count of digits.
        assertEquals("输入手机号有误", tip());

        ((EditText) screen.findViewById(R.id.phone)).setText("13800138000");
        submit.performClick();
        // The confirmation dialog follows the server's answer, so it is polled for.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<JsonObject> kept = server.data().stored("usedcar_appointment");
        // The last stored booking is the newest; the shared server may hold earlier ones.
        JsonObject booking = kept.get(kept.size() - 1);
        // The pCarId extra is stored as the booking's car.
        assertEquals("60001", booking.get("car").getAsString());
        assertEquals("张先生", booking.get("name").getAsString());
        assertEquals("13800138000", booking.get("phone").getAsString());
    }
}
