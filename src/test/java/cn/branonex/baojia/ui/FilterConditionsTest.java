package cn.branonex.baojia.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.filtercar.MoreFilterConditionActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterResultActivity;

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

        BaojiaScreens.tap(filter, "纯电动");
        BaojiaScreens.waitForText(filter, "已有2辆符合要求");
        BaojiaScreens.tap(filter, "已有2辆符合要求");
        android.content.Intent next = BaojiaScreens.nextStarted();
        assertEquals(NewEnergyFilterResultActivity.class.getName(), next.getComponent().getClassName());
        NewEnergyFilterResultActivity result = BaojiaScreens.launch(NewEnergyFilterResultActivity.class, next);
        BaojiaScreens.waitForText(result, "汉");
        texts = BaojiaScreens.texts(result);
        assertTrue(texts.toString(), texts.contains("Model Y") && !texts.contains("秦PLUS"));
    }

    @Test
    public void aCountThatCannotBeAskedKeepsTheLastOneAndSaysSo() throws Exception {
        NewEnergyFilterActivity filter = BaojiaScreens.launch(NewEnergyFilterActivity.class);
        BaojiaScreens.waitForText(filter, "已有3辆符合要求");
        // nothing listens there
        System.setProperty("app.hosts", "127.0.0.1:1");
        BaojiaScreens.tap(filter, "纯电动");
        BaojiaScreens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络请求失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(BaojiaScreens.hasText(filter.getWindow().getDecorView(), "已有3辆符合要求"));
    }

    @Test
    public void moreConditionsCountThePendingChoicesTogether() throws Exception {
        MoreFilterConditionActivity more = BaojiaScreens.launch(MoreFilterConditionActivity.class);
        BaojiaScreens.waitForText(more, "纯电动");
        assertCount(more, "9");
        BaojiaScreens.tap(more, "纯电动");
        assertCount(more, "2");
        // a second energy widens the choice: 秦PLUS joins 汉 and Model Y
        BaojiaScreens.tap(more, "插电混动");
        assertCount(more, "3");
        // and a brand narrows it to that brand's
        BaojiaScreens.tap(more, "特斯拉");
        assertCount(more, "1");
    }

    @Test
    public void theFilterLinkOpensTheFilterScreenWithNoBrowserOnTop() throws Exception {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cn.branonex.transfer.utils.BrowserLauncher.open(host, "autopaiwz://baojia/filter?params=%7B%22level%22%3A%221%22%7D");
        android.content.Intent filter = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.filtercar.FilterCarActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("{\"level\":\"1\"}", filter.getStringExtra("params"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
    }

    private static void assertCount(MoreFilterConditionActivity more, String count) {
        // with no count asked before still on its way: the last answer stands, so a late one would overwrite the next
        okhttp3.Dispatcher calls = com.dratetia.support.network.ApiFactory.getClient().dispatcher();
        BaojiaScreens.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
                && more.findViewById(R.id.tv_title) != null
                && count.contentEquals(((TextView) more.findViewById(R.id.tv_title)).getText()));
        assertEquals(count, ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
    }
}
