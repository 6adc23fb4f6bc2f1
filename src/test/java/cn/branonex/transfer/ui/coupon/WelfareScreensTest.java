/*
 * Runs the coupon list and coupon detail screens under Robolectric against the stub server for a
 * signed-in user. Each test builds a screen, waits for the texts the network answers bring, and
 * checks labels, button state, stored "welfare_used" records and started intents. The coupon id
 * travels from a list row to the detail screen as the string extra "data". A reload is triggered
 * by calling onNewIntent. Because detailMarksCouponUsed marks coupon 7002 used in the shared data,
 * the list test doesn't depend on that coupon's state.
 */
package cn.branonex.transfer.ui.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeActivity;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的优惠券 and the coupon detail, on the coupons the welfare server keeps for the account. */
@RunWith(RobolectricTestRunner.class)
public class WelfareScreensTest {

    /**
     * Stores the user and the token "token-" plus uid, so the screens run as that account; returns
     * the stub server for reading stored records.
     */
    private static StubServer signIn(String uid) throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, uid, "u" + uid, "", "13800138000");
        UserPrefs.saveAcToken(app, "token-" + uid);
        return server;
    }

    /**
     * Texts of every view under v, in the order AppTestSupport walks them.
     */
    private static List<String> texts(View v) {
        return AppTestSupport.texts(v);
    }

    /** Usable coupons on the first page, used and expired ones on the second; a tap opens the detail. */
    @Test
    public void listShowsUsableAndInvalidCoupons() throws Exception {
        signIn("10001");
        // visible() attaches the window, so the pager's pages are laid out before their views are
        // read.
        WelfareListActivity list = Robolectric.buildActivity(WelfareListActivity.class).setup().visible().get();
        ViewPager pager = list.findViewById(R.id.viewPager);
        // each page has a request of its own; 精洗车15元抵用券 may be used already (detailMarksCouponUsed)
        AppTestSupport.waitFor(() -> texts(pager).contains("油卡充值10元券"));
        // Child 0 is read as the usable page.
        List<String> usable = texts(pager.getChildAt(0));
        assertTrue(usable.toString(), usable.contains("油卡充值10元券"));
        assertTrue(usable.contains("免费领取车载香薰"));
        assertFalse(usable.contains("保养立减50元"));
        // A status label comes just before its title in the text order, so index minus one reads
        // the label of that coupon.
        assertEquals("可使用", usable.get(usable.indexOf("油卡充值10元券") - 1));
        assertTrue(texts(list.findViewById(R.id.tabIndicator)).contains("已失效"));

        // The second page loads through its own request, hence the wait for one of its titles.
        pager.setCurrentItem(1);
        AppTestSupport.waitFor(() -> texts(pager).contains("违章代办8折券"));
        // These texts span every page in the pager, so labels are found by title rather than by
        // position.
        List<String> all = texts(pager);
        assertEquals("已使用", all.get(all.indexOf("保养立减50元") - 1));
        assertEquals("已过期", all.get(all.indexOf("违章代办8折券") - 1));

        pager.setCurrentItem(0);
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.recyclerview);
        // The first usable row is coupon 7001, passed on to the detail screen.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WelfareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("data"));
    }

    /** A coupon with a code: shown with its value; marked used after confirming, then read back used. */
    @Test
    public void detailMarksCouponUsed() throws Exception {
        StubServer server = signIn("10001");
        Context app = RuntimeEnvironment.getApplication();
        WelfareActivity detail = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(app, WelfareActivity.class).putExtra("data", "7002")).setup().visible().get();
        Button button = detail.findViewById(R.id.button);
        // The button reading 立即使用 means the coupon has loaded.
        AppTestSupport.waitFor(() -> "立即使用".contentEquals(button.getText()));
        List<String> shown = texts(detail.findViewById(R.id.headerLayout));
        assertTrue(shown.toString(), shown.contains("精洗车15元抵用券"));
        assertTrue(shown.contains("¥15"));
        assertTrue(shown.contains("XC2026A8"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("服务商：车洁士"));
        // The set-used area is visible for this coupon with a code.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.setUsedLayout).getVisibility());

        // Earlier marks may exist, so the count is taken first and the new mark is read at that
        // index.
        int used = server.data().stored("welfare_used").size();
        ((CheckBox) detail.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the box shows the confirmation at once, so the latest alert dialog is read
        // without waiting.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The mark is stored once the positive button's request has been answered.
        AppTestSupport.waitFor(() -> server.data().stored("welfare_used").size() > used);
        JsonObject mark = server.data().stored("welfare_used").get(used);
        assertEquals("7002", mark.get("welfareId").getAsString());

        // the page reloads on a new intent and now reads the coupon used
        detail.onNewIntent(new Intent(app, WelfareActivity.class));
        // Once reloaded, the coupon reads 已使用 and its button is disabled.
        AppTestSupport.waitFor(() -> "已使用".contentEquals(button.getText()));
        assertFalse(button.isEnabled());
    }

    /** The button follows the coupon: past its validity it reads 已过期, a gift to claim reads 立即领取. */
    @Test
    public void buttonFollowsCouponState() throws Exception {
        signIn("10001");
        Context app = RuntimeEnvironment.getApplication();
        // Coupon 7004 is past its validity, so its button reads 已过期 and is disabled.
        WelfareActivity expired = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(app, WelfareActivity.class).putExtra("data", "7004")).setup().get();
        Button button = expired.findViewById(R.id.button);
        AppTestSupport.waitFor(() -> "已过期".contentEquals(button.getText()));
        assertFalse(button.isEnabled());

        // Coupon 7005 is a gift, so its button reads 立即领取 and stays enabled.
        WelfareActivity gift = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(app, WelfareActivity.class).putExtra("data", "7005")).setup().get();
        Button claim = gift.findViewById(R.id.button);
        AppTestSupport.waitFor(() -> "立即领取".contentEquals(claim.getText()));
        assertTrue(claim.isEnabled());
    }

    /** A coupon the server does not give this account: the loading dialog still goes away. */
    @Test
    public void anotherAccountsCouponEndsTheLoading() throws Exception {
        // User 10002 asks for coupon 7001, which the list test shows among user 10001's coupons.
        signIn("10002");
        Robolectric.buildActivity(WelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class).putExtra("data", "7001")).setup().visible();
        // Right after setup, the latest dialog is the loading dialog opened for the request.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }

    /** Reloading a coupon replaces its header instead of adding a second one. */
    @Test
    public void reloadedCouponShowsOneHeader() throws Exception {
        signIn("10001");
        Context app = RuntimeEnvironment.getApplication();
        WelfareActivity detail = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(app, WelfareActivity.class).putExtra("data", "7001")).setup().visible().get();
        android.view.ViewGroup header = detail.findViewById(R.id.headerLayout);
        AppTestSupport.waitFor(() -> header.getChildCount() > 0);
        // The first header view is kept, to be told apart from the one the reload builds.
        View first = header.getChildAt(0);
        detail.onNewIntent(new Intent(app, WelfareActivity.class));
        // Waits until the last header child is a new view; had the reload appended one, the count
        // would be 2 and the next check would fail.
        AppTestSupport.waitFor(() -> header.getChildAt(header.getChildCount() - 1) != first);
        assertEquals(1, header.getChildCount());
        assertTrue(texts(header).contains("油卡充值10元券"));
    }

    /** 立即使用 on an oil-card coupon opens the oil card top-up. */
    @Test
    public void oilCardCouponOpensTopUp() throws Exception {
        signIn("10002");
        WelfareActivity detail = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class).putExtra("data", "7101")).setup().get();
        Button button = detail.findViewById(R.id.button);
        // The wait also needs the button enabled, so the click below acts on the loaded oil-card
        // coupon 7101.
        AppTestSupport.waitFor(() -> button.isEnabled() && "立即使用".contentEquals(button.getText()));
        // The minimum order reads 满100可用 for this coupon.
        assertEquals("满100可用", ((TextView) detail.findViewById(R.id.textview_min_order_amount)).getText().toString());
        button.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OilCardRechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
