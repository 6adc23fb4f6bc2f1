/*
 * Tests the time-limited buy screen against a StubServer that is started once for the class and
 * advertised through the "app.hosts" system property. Its own waitFor polls a condition until it
 * holds or 15 seconds pass, running the main looper and sleeping between checks. open() builds the
 * screen through a controller held in a field, so @After can destroy it, and waits for the session
 * tabs. goodsList() shows the pager's first page and finds the FragmentTimeLimitedBuyList for a
 * session name whose rows are laid out. Tests that check reports compare server record counts
 * before and after an action.
 */
package com.dratetia.libraries.clwelfare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentTimeLimitedBuyList;
import com.dratetia.libraries.clwelfare.widgets.TimeLimitedItemView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The time-limited buy: sessions as tabs, each session's goods, the reminder switch, click reports. */
@RunWith(RobolectricTestRunner.class)
public class TimeLimitedBuyActivityTest {
    /**
     * Shared by every test of the class, so stored records add up from test to test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once; its host setting goes into "app.hosts" before any screen is built.
        server = StubServer.start(0);
        System.setProperty("app.hosts", server.hostSetting());
    }

    private static void waitFor(BooleanSupplier condition) {
        // On timeout the loop just ends, leaving the caller's assertion to fail with its own
        // message.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the paused main looper, such as server answers handed back to
            // the UI.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives background threads time to advance between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so tasks posted after the last check run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null until open() runs; close() skips teardown for tests that never open the screen.
     */
    private ActivityController<TimeLimitedBuyActivity> controller;

    /** Closes the screen: its count-downs stop and a late answer of a session's page finds no window to lay out. */
    @After
    public void close() {
        if (controller != null) {
            // Moves through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private TimeLimitedBuyActivity open() {
        // The title extra that the deep link also supplies.
        Intent intent = new Intent().putExtra("extra_string_toolbar_title", "限时抢购");
        controller = Robolectric.buildActivity(TimeLimitedBuyActivity.class, intent).setup();
        TimeLimitedBuyActivity activity = controller.get();
        final LinearLayout tabs = activity.findViewById(R.id.clwelfare_time_limited_buy_tablayout);
        // Tab views are added to this LinearLayout only once the sessions arrive.
        waitFor(() -> tabs.getChildCount() > 0);
        return activity;
    }

    /**
     * Depth-first: it adds each non-empty TextView text, then descends into ViewGroup children in
     * order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The goods list of a session's page, once its rows are laid out. */
    private static RecyclerView goodsList(final TimeLimitedBuyActivity activity, final String session) {
        ViewPager pager = activity.findViewById(R.id.clwelfare_time_limited_buy_container);
        // Selects page 0 without animation, so its fragment is created.
        pager.setCurrentItem(0, false);
        final List<RecyclerView> found = new ArrayList<>();
        waitFor(() -> {
            // Cleared on every poll, so only matches seen in the current pass count.
            found.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentTimeLimitedBuyList && f.getView() != null
                        && session.equals(f.getArguments().getString("extra_session_name"))) {
                    RecyclerView list = f.getView().findViewById(R.id.clwelfare_shareorder_detail_list);
                    // A list counts only once it has laid-out rows, so the tests can read and
                    // click them.
                    if (list.getChildCount() > 0) {
                        found.add(list);
                    }
                }
            }
            return !found.isEmpty();
        });
        // Reached after a timeout with the message given here.
        assertTrue("no goods shown", !found.isEmpty());
        return found.get(0);
    }

    /** Lets what was sent arrive. */
    private static void settle() {
        // A fixed half second, polled through waitFor, so the looper keeps running meanwhile.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void showsTheSessionsAsTabsAndTheGoodsOfASession() {
        TimeLimitedBuyActivity activity = open();
        LinearLayout tabs = activity.findViewById(R.id.clwelfare_time_limited_buy_tablayout);

        // Three sessions come from the server; the first and last titles are checked.
        assertEquals(3, tabs.getChildCount());
        assertEquals("10:00", ((TimeLimitedItemView) tabs.getChildAt(0)).getTitle());
        assertEquals("20:00", ((TimeLimitedItemView) tabs.getChildAt(2)).getTitle());
        // The toolbar title comes from the intent extra set in open().
        assertEquals("限时抢购", activity.getToolbar().getTitle());

        List<String> shown = new ArrayList<>();
        RecyclerView list = goodsList(activity, "10:00");
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("车载手机支架"));
    }

    @Test
    public void theReminderSwitchIsKeptByTheServer() {
        TimeLimitedBuyActivity activity = open();
        int before = server.data().stored("welfare_alert").size();

        // Performs the toolbar menu item with id 1 and flags 0, the reminder toggle.
        activity.getToolbar().getMenu().performIdentifierAction(1, 0);
        waitFor(() -> server.data().stored("welfare_alert").size() > before);

        List<JsonObject> stored = server.data().stored("welfare_alert");
        // The newest record shows the reminder turned on as "1".
        assertEquals("1", stored.get(stored.size() - 1).get("is_open_alert").getAsString());
        // the answer rebuilds the menu, so the label is looked up anew each time
        waitFor(() -> "提醒已开启".contentEquals(
                ((TextView) activity.getToolbar().findViewById(R.id.clwelfare_menu_text)).getText()));
        TextView label = activity.getToolbar().findViewById(R.id.clwelfare_menu_text);
        assertEquals("提醒已开启", label.getText().toString());
    }

    @Test
    public void aGoodsOutOfStockIsNotReported() {
        TimeLimitedBuyActivity activity = open();
        RecyclerView list = goodsList(activity, "10:00");
        int before = server.data().stored("welfare_admire").size();

        // the second goods of the 10:00 session has no stock left: its row takes no click
        View soldOut = list.getChildAt(1);
        // The row is disabled rather than hidden.
        assertTrue(!soldOut.isEnabled());
        // Clicked anyway; settle() then gives any report time to reach the server before the count
        // is compared.
        soldOut.performClick();
        settle();
        assertEquals(before, server.data().stored("welfare_admire").size());
    }
}
