/*
 * Drives the new-energy filter and the more-conditions screen, where each choice asks the server
 * for a new match count. It also pages through the new-energy results, covers a count request that
 * fails, and checks that a filter link opens the filter screen directly. Counts arrive
 * asynchronously, so the checks wait until the okhttp dispatcher has nothing running or queued
 * before they read a count. Two tests change the app.hosts system property to point requests at
 * another server or at an address with nothing listening.
 */
package cn.branonex.baojia.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratetia.support.cllistfragment.ListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.filtercar.MoreFilterConditionActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvFilterResultListFragment;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterResultActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider;
import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Filtering by conditions: the match count follows the chosen conditions; the series found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FilterConditionsTest {

    @Test
    public void newEnergyFilterCountsTheChosenEnergyAndOpensTheResults() throws Exception {
        NewEnergyFilterActivity filter = BaojiaScreens.launch(NewEnergyFilterActivity.class);
        // 秦PLUS, 汉 and Model Y are the new-energy series
        BaojiaScreens.waitForText(filter, "已有3辆符合要求");
        // the brands come from a request of their own
        BaojiaScreens.waitForText(filter, "比亚迪");
        List<String> texts = BaojiaScreens.texts(filter);
        assertTrue(texts.toString(), texts.contains("新能源榜") && texts.contains("比亚迪"));

        // Choosing 纯电动 sends a new count request, and the count drops from 3 to 2.
        BaojiaScreens.tap(filter, "纯电动");
        BaojiaScreens.waitForText(filter, "已有2辆符合要求");
        // Tapping the count line opens the results for the chosen conditions. The test first
        // checks which screen that intent opens.
        BaojiaScreens.tap(filter, "已有2辆符合要求");
        android.content.Intent next = BaojiaScreens.nextStarted();
        assertEquals(NewEnergyFilterResultActivity.class.getName(), next.getComponent().getClassName());
        NewEnergyFilterResultActivity result = BaojiaScreens.launch(NewEnergyFilterResultActivity.class, next);
        BaojiaScreens.waitForText(result, "汉");
        texts = BaojiaScreens.texts(result);
        // The results hold only battery-electric series, so 秦PLUS must not appear.
        assertTrue(texts.toString(), texts.contains("Model Y") && !texts.contains("秦PLUS"));
    }

    @Test
    public void theNextPageOfResultsFollowsTheFirstWithoutRepeatingIt() throws Exception {
        // a server of its own with 20 more new-energy series (copies of 朗逸 with 汉's kind), 23 in all
        StubServer own = StubServer.start(0);
        try {
            // kinds is the rank data's table of each series' kind, and series is the first make's
            // series list within the first brand of the car data.
            JsonObject kinds = own.data().object("baojia_rank").getAsJsonObject("series");
            JsonArray series = own.data().object("baojia_cars").getAsJsonArray("brands").get(0).getAsJsonObject()
                    .getAsJsonArray("makes").get(0).getAsJsonObject().getAsJsonArray("series");
            // i from 10 to 29 makes 20 copies, with SerialIDs 9010 to 9029. Each copy gets 2014's
            // kind, so all 20 count as new-energy: 20 plus the 3 existing series makes 23.
            for (int i = 10; i < 30; i++) {
                JsonObject copy = series.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("SerialID", "90" + i);
                copy.addProperty("AliasName", "电车" + i);
                series.add(copy);
                kinds.add("90" + i, kinds.get("2014").deepCopy());
            }
            // Points the app at this server so that the changed data is what gets served.
            System.setProperty("app.hosts", own.hostSetting());
            android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    NewEnergyFilterResultActivity.class).putExtra("paramsResult", "{}");
            NewEnergyFilterResultActivity result = org.robolectric.Robolectric.buildActivity(NewEnergyFilterResultActivity.class, intent)
                    .setup().visible().get();
            BaojiaScreens.waitForText(result, "汉");
            EvFilterResultListFragment first = (EvFilterResultListFragment) result.getSupportFragmentManager().getFragments().get(0);
            ListAdapter adapter = (ListAdapter) ((RecyclerView) first.getView().findViewById(R.id.mutiRecyclerView)).getAdapter();
            // The first page holds 20 items.
            BaojiaScreens.waitFor(() -> adapter.getItems().size() == 20);
            // Asks for the next page. The 3 remaining series come after the first 20.
            first.onLoadMore();
            BaojiaScreens.waitFor(() -> adapter.getItems().size() > 20);
            Set<String> ids = new HashSet<>();
            for (Object item : adapter.getItems()) {
                ids.add(((EvFilterItemViewProvider.FilterItem) item).getInfo().getSeries_id());
            }
            assertEquals(23, adapter.getItems().size());
            // 23 distinct ids among 23 items: the second page repeats no series of the first.
            assertEquals(23, ids.size());
        } finally {
            // Stops the private server and calls AppTestSupport.server() again, the same call the
            // other tests use to reach the shared stub.
            own.stop();
            AppTestSupport.server();
        }
    }

    @Test
    public void aCountThatCannotBeAskedKeepsTheLastOneAndSaysSo() throws Exception {
        NewEnergyFilterActivity filter = BaojiaScreens.launch(NewEnergyFilterActivity.class);
        BaojiaScreens.waitForText(filter, "已有3辆符合要求");
        // nothing listens there
        System.setProperty("app.hosts", "127.0.0.1:1");
        BaojiaScreens.tap(filter, "纯电动");
        // A failed count shows a toast. The displayed count keeps its last value, 3, instead of
        // being cleared.
        BaojiaScreens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络请求失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(BaojiaScreens.hasText(filter.getWindow().getDecorView(), "已有3辆符合要求"));
    }

    @Test
    public void moreConditionsCountThePendingChoicesTogether() throws Exception {
        MoreFilterConditionActivity more = BaojiaScreens.launch(MoreFilterConditionActivity.class);
        BaojiaScreens.waitForText(more, "纯电动");
        // With no condition chosen, 9 series match.
        assertCount(more, "9");
        BaojiaScreens.tap(more, "纯电动");
        assertCount(more, "2");
        // a second energy widens the choice: 秦PLUS joins 汉 and Model Y
        BaojiaScreens.tap(more, "插电混动");
        // Energies within the same group are combined with OR, so the count grows from 2 to 3.
        assertCount(more, "3");
        // and a brand narrows it to that brand's
        BaojiaScreens.tap(more, "特斯拉");
        // A brand is combined with the energies by AND, so only the one 特斯拉 series among the three
        // is left.
        assertCount(more, "1");
    }

    @Test
    public void theFilterLinkOpensTheFilterScreenWithNoBrowserOnTop() throws Exception {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The params value in the link is URL-encoded JSON. It reaches the filter screen decoded
        // as {"level":"1"}.
        cn.branonex.transfer.utils.BrowserLauncher.open(host, "autopaiwz://baojia/filter?params=%7B%22level%22%3A%221%22%7D");
        android.content.Intent filter = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.filtercar.FilterCarActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("{\"level\":\"1\"}", filter.getStringExtra("params"));
        // The link starts exactly one activity; no browser is opened after the filter screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
    }

    private static void assertCount(MoreFilterConditionActivity more, String count) {
        // with no count asked before still on its way: the last answer stands, so a late one would overwrite the next
        okhttp3.Dispatcher calls = com.dratetia.support.network.ApiFactory.getClient().dispatcher();
        // Also waits for the main looper to be idle and for the title view to exist before
        // comparing the title with count. contentEquals compares the title's CharSequence without
        // first converting it to a String.
        BaojiaScreens.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
                && more.findViewById(R.id.tv_title) != null
                && count.contentEquals(((TextView) more.findViewById(R.id.tv_title)).getText()));
        assertEquals(count, ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
    }
}
