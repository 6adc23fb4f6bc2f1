/*
 * Drives the oil card screens under Robolectric against the stub server. Each test signs a user in
 * through saved preferences, builds an activity, acts on its views, and waits for network-driven
 * changes. It then checks screen texts, toasts, started intents and the records the stub server
 * stored. Records are filtered by uid, and where a user may already own some, they are counted
 * before acting. The add-card form is a dialog fragment found through the support fragment
 * manager. The tests cover adding a card, a recharge order with a coupon, the order list, and
 * refusal of another user's order.
 */
package cn.branonex.transfer.ui.carservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.AddOilCardActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeOrderActivity;
import cn.branonex.transfer.ui.tools.order_list.OrderListActivity;
import cn.branonex.user.prefs.UserPrefs;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OilCardTest {

    /**
     * Saves the uid as the user id, with name "u" plus uid and a fixed phone, and the token
     * "token-" plus uid, so the screens run as that user; the stub server from AppTestSupport is
     * returned so the test can read what it stored.
     */
    private static StubServer signIn(String uid) throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, uid, "u" + uid, "", "13800138000");
        UserPrefs.saveAcToken(app, "token-" + uid);
        return server;
    }

    /**
     * Reads every text under the activity's decor view, so checks see the whole window rather than
     * one container.
     */
    private static List<String> texts(android.app.Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    /**
     * Keeps only the stored records of one kind whose "uid" field equals uid, in a new list that
     * later stores don't change.
     */
    private static List<JsonObject> stored(StubServer server, String kind, String uid) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : server.data().stored(kind)) {
            if (uid.equals(o.get("uid").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    /** 历史油卡 → 添加油卡: the number is looked up, the card is kept and listed back. */
    @Test
    public void addOilCard() throws Exception {
        StubServer server = signIn("10002");
        AddOilCardActivity screen = Robolectric.buildActivity(AddOilCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddOilCardActivity.class)).setup().get();
        TextView entrance = screen.findViewById(R.id.oil_card_text_entrance_text);
        // The entrance text turning visible marks the first load as done, before the add dialog is
        // opened.
        AppTestSupport.waitFor(() -> entrance.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.textview_add_oil_card).performClick();
        // The dialog fragment appears asynchronously, and dialog() returns null until its view
        // exists.
        AppTestSupport.waitFor(() -> dialog(screen) != null);
        View form = dialog(screen).getView();
        // no holder found yet: the code's own check
        form.findViewById(R.id.textview_ok).performClick();
        assertEquals("请输入正确的中石油或中石化油卡卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edittext_card_number)).setText("1000113200001234567");
        // Typing the 19-digit number starts the holder lookup; the masked name "王*" shows that it
        // answered before OK is pressed.
        TextView owner = form.findViewById(R.id.textview_owner_name);
        AppTestSupport.waitFor(() -> "王*".contentEquals(owner.getText()));
        form.findViewById(R.id.textview_ok).performClick();

        // The list shows the number grouped in fours: 1000113200001234567 reads "1000 1132 0000
        // 1234 567".
        AppTestSupport.waitFor(() -> texts(screen).contains("1000 1132 0000 1234 567"));
        assertTrue(texts(screen).contains("王*"));
        // The count is absolute, so the test expects user 10002 to start with no card.
        assertEquals(1, stored(server, "oil_card", "10002").size());
    }

    /** A number changed after its holder was found: OK adds no card, not the one looked up before. */
    @Test
    public void okAfterChangingTheNumberAddsNoEarlierCard() throws Exception {
        StubServer server = signIn("10001");
        // User 10001 may already own cards, so the count is taken first and compared at the end.
        int cards = stored(server, "oil_card", "10001").size();
        AddOilCardActivity screen = Robolectric.buildActivity(AddOilCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddOilCardActivity.class)).setup().get();
        screen.findViewById(R.id.textview_add_oil_card).performClick();
        AppTestSupport.waitFor(() -> dialog(screen) != null);
        View form = dialog(screen).getView();
        EditText number = form.findViewById(R.id.edittext_card_number);
        number.setText("1000113200001234567");
        TextView owner = form.findViewById(R.id.textview_owner_name);
        AppTestSupport.waitFor(() -> "王*".contentEquals(owner.getText()));

        // Cutting the number to 10 digits after the holder was found means OK must judge the
        // current text, not the earlier lookup.
        number.setText("1000113200");
        form.findViewById(R.id.textview_ok).performClick();
        assertEquals("请输入正确的中石油或中石化油卡卡号", ShadowToast.getTextOfLatestToast());
        // Waits until the shared OkHttp client has no running call, so any add request made by OK
        // would be stored before the count is compared.
        AppTestSupport.waitFor(() -> com.dratetia.support.network.ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        assertEquals(cards, stored(server, "oil_card", "10001").size());
    }

    /**
     * Matches the add-card dialog by its simple class name and only once its view is created,
     * which lets callers wait on a non-null result.
     */
    private static android.support.v4.app.DialogFragment dialog(AddOilCardActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("AddOilCardFragment") && f.getView() != null) {
                return (android.support.v4.app.DialogFragment) f;
            }
        }
        return null;
    }

    /** 油卡充值: a card and an amount make an order with the coupon taken off; the payment never completes. */
    @Test
    public void rechargePicksAmountAndOrderStaysUnpaid() throws Exception {
        StubServer server = signIn("10002");
        OilCardRechargeActivity screen = Robolectric.buildActivity(OilCardRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OilCardRechargeActivity.class)).setup().get();
        // The amount "1000" showing means the amount options have loaded.
        AppTestSupport.waitFor(() -> texts(screen).contains("1000"));
        // the sold-out amount (1000) can't be chosen
        assertFalse(screen.findViewById(R.id.framelayout_sum_3).isEnabled());

        // the code's own check: no card number
        ((android.widget.CheckBox) screen.findViewById(R.id.checkbox_agree_protocol)).setChecked(true);
        // The protocol box is ticked first, so the missing card number is what the pay click
        // rejects.
        screen.findViewById(R.id.clcs_subtotal_pay_tv).performClick();
        assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext_oil_card_number)).setText("1000113200007654321");
        TextView holder = screen.findViewById(R.id.textview_customer_name);
        // The lookup for this other number answers with the masked holder "李*".
        AppTestSupport.waitFor(() -> "李*".contentEquals(holder.getText()));
        // the coupon lists asked for the first amount are answered before another amount is picked
        AppTestSupport.waitFor(() -> com.dratetia.support.network.ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        // The stored order shows this option is the 200 amount; the shown 192.00 is 200 less the 8
        // taken off by coupon w5001.
        screen.findViewById(R.id.framelayout_sum_1).performClick();
        TextView money = screen.findViewById(R.id.clcs_subtotal_money_tv);
        AppTestSupport.waitFor(() -> money.getText().toString().equals("实付: ¥192.00"));
        assertTrue(screen.findViewById(R.id.clcs_subtotal_pay_tv).isEnabled());

        // a number other than the cards recharged before must be confirmed first
        JsonObject card = new JsonObject();
        // This record goes straight into the stub data with a number other than the one typed in,
        // giving the user a card history that the typed number is not part of.
        card.addProperty("uid", "10002");
        card.addProperty("card_id", "1000113200001234567");
        server.data().store("oil_card", card);
        screen.findViewById(R.id.clcs_subtotal_pay_tv).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // No order exists while the confirmation is open, so order creation waits on the positive
        // button.
        assertTrue(stored(server, "oil_order", "10002").isEmpty());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !stored(server, "oil_order", "10002").isEmpty());
        JsonObject order = stored(server, "oil_order", "10002").get(0);
        // Trace: topup_money 200, coupon w5001, actual_fee "192.00", matching the 实付 line shown
        // before paying.
        assertEquals("200", order.get("topup_money").getAsString());
        assertEquals("192.00", order.get("actual_fee").getAsString());
        assertEquals("w5001", order.get("coupon_id").getAsString());
        // WeChat is not installed: unpaid, the page stays and no result page opens
        AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(screen.isFinishing());
        // Neither finishing nor a started activity means the page stayed on the unpaid order.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** 我的订单 lists the user's orders; an oil card order opens its detail page. */
    @Test
    public void orderListOpensOilCardOrder() throws Exception {
        signIn("10001");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        // The row title shows that the order list has loaded.
        AppTestSupport.waitFor(() -> texts(list).contains("油卡充值100元"));
        assertTrue(texts(list).contains("已完成"));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // each tab's list has a request of its own: the order may have shown on 已完成 first
        AppTestSupport.waitFor(() -> AppTestSupport.texts(rows).contains("油卡充值100元"));
        // The test relies on the oil card order being the first row of the current tab.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OilCardRechargeOrderActivity.class.getName(), detail.getComponent().getClassName());

        // The detail page is built from the exact intent the list started, so it gets the extras
        // the row passed.
        OilCardRechargeOrderActivity order = Robolectric.buildActivity(OilCardRechargeOrderActivity.class, detail).setup().get();
        AppTestSupport.waitFor(() -> texts(order).contains("订单号：YK20261201000001"));
        assertTrue(texts(order).contains("充值卡号：1000113200001234567"));
        assertTrue(texts(order).contains("充值成功"));
    }

    /** Another user's order is not shown: the page shows the code's message. */
    @Test
    public void orderOfAnotherUserIsRefused() throws Exception {
        signIn("10002");
        // The order id is passed as the string extra "orderId"; order 90001 is not one of user
        // 10002's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilCardRechargeOrderActivity.class)
                .putExtra("orderId", "90001");
        OilCardRechargeOrderActivity order = Robolectric.buildActivity(OilCardRechargeOrderActivity.class, intent).setup().get();
        // The message arrives as a toast once the refused answer comes back.
        AppTestSupport.waitFor(() -> "无此订单信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无此订单信息", ShadowToast.getTextOfLatestToast());
    }
}
