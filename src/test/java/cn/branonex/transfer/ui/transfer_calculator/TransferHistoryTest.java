/*
 * Robolectric tests for the trade-in history screen opened from the fifth tab of the main screen.
 * Signed in, it lists the account's quotes with their price ranges and a row opens the cost
 * screen; signed out, it shows the empty view. openFromUserTab launches the main screen, picks the
 * tab, clicks the history entry, checks the started intent and builds that activity, and findList
 * gives the first RecyclerView for the row click.
 */
package cn.branonex.transfer.ui.transfer_calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.tab_user.TransferHistoryActivity;
import cn.branonex.user.prefs.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 换车计划: the account's last trade-in quotes, newest first; a quote opens its cost page. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryTest {

    private static TransferHistoryActivity openFromUserTab() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(4).select();
        // The entry is waited for because the tab's content may appear after the tab is selected.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.ll_transfer_list) != null);
        main.findViewById(R.id.ll_transfer_list).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferHistoryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TransferHistoryActivity.class, next).setup().visible().get();
    }

    @Test
    public void quotesAreListedAndOpenTheirCost() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // The account is written before the main screen launches; the signed-out test skips this
        // and gets the empty view.
        UserPrefs.saveUser(app, "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10001");
        TransferHistoryActivity history = openFromUserTab();
        // Waiting for the newest quote's range means the list has been filled.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(history.getWindow().getDecorView()).contains("4.54~11.22万"));
        List<String> shown = AppTestSupport.texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("比亚迪 秦PLUS 2024款"));
        // newest first, at most three
        assertEquals(shown.toString(), 3, shown.stream().filter(t -> t.endsWith("万") && t.contains("~")).count());
        // 4.54~11.22万 must come above 4.75~11.40万 in the view tree's order.
        assertTrue(shown.indexOf("4.54~11.22万") < shown.indexOf("4.75~11.40万"));

        RecyclerView rows = findList(history.getWindow().getDecorView());
        // Child 0 is the top row, the newest quote.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        Activity cost = Robolectric.buildActivity(CalculatorResultActivity.class, next).setup().visible().get();
        List<String> texts = AppTestSupport.texts(cost.getWindow().getDecorView());
        // The cost page shows the range without the 万 unit, next to the network valuation text.
        assertTrue(texts.toString(), texts.contains("4.54~11.22") && texts.contains("网络估值：4.78~5.46万"));
    }

    @Test
    public void signedOutShowsTheEmptyView() throws Exception {
        AppTestSupport.server();
        TransferHistoryActivity history = openFromUserTab();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(history.getWindow().getDecorView()).contains("暂无数据"));
        List<String> shown = AppTestSupport.texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("暂无数据"));
        // No text ending in 万 may show, so no quote row is drawn when signed out.
        assertFalse(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("万")));
    }

    /**
     * Depth-first search for the first RecyclerView under the given view, or null.
     */
    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
