/*
 * Drives the find-car, pick-car and new-car-tab screens and the price range bar on a tall
 * 400x1600dp screen, so that whole lists are laid out. Each test launches a screen through
 * BaojiaScreens, waits for the text that loads later, then asserts on it. A tap that opens another
 * screen only records an intent, since Robolectric does not start activities itself.
 * BaojiaScreens.nextStarted takes that intent, and the test launches it by hand with its extras.
 * The expected counts and series names depend on the catalogue the test app serves.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.widget.PriceSelectRangeBar;
import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.second_hand.FragmentNewCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding cars by conditions: the match count, the series found, and picking by price and level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FindCarTest {

    @Test
    public void choosingALevelCountsItsCarTypesAndListsItsSeries() throws Exception {
        // Launched without an intent, so the screen starts with no condition chosen and counts
        // every car type on sale.
        FindCarActivity find = BaojiaScreens.launch(FindCarActivity.class);
        TextView count = find.findViewById(R.id.bj_find_car_result_num_tv);
        // all series on sale: 17 car types
        BaojiaScreens.waitFor(() -> "共17个车型符合条件".contentEquals(count.getText()));
        // The wait only passes once the text matches. The assert repeats the check so that a
        // mismatch reports the actual text.
        assertEquals("共17个车型符合条件", count.getText().toString());

        // Choosing a level narrows the same counter from 17 car types to 4.
        BaojiaScreens.tap(find, "中型车");
        BaojiaScreens.waitFor(() -> "共4个车型符合条件".contentEquals(count.getText()));
        assertEquals("共4个车型符合条件", count.getText().toString());

        // The count row opens the result list. Its intent is checked for the target class, then
        // launched as is, so the result list gets the level chosen above.
        find.findViewById(R.id.bj_find_car_number_ll).performClick();
        Intent result = BaojiaScreens.nextStarted();
        assertEquals(FindCarResultActivity.class.getName(), result.getComponent().getClassName());
        FindCarResultActivity list = BaojiaScreens.launch(FindCarResultActivity.class, result);
        // The list has loaded once one expected midsize series shows. The next two checks then
        // test that another midsize series is there and that a compact series is left out.
        BaojiaScreens.waitForText(list, "凯美瑞");
        assertTrue(BaojiaScreens.texts(list).contains("帕萨特"));
        assertFalse(BaojiaScreens.texts(list).contains("朗逸"));
    }

    @Test
    public void pickCarListsTheSeriesOfThePriceAndLevelAndFollowsAnotherLevel() throws Exception {
        // startPickCarResult needs an activity to start from, so a bare one is set up. The price
        // range "15-20" is read in units of 10k yuan.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.startPickCarResult(host, "15-20", 5);
        BaojiaContainerActivity pick = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        ListView list = pick.findViewById(R.id.pick_car_result_listview);
        BaojiaScreens.waitForText(pick, "凯美瑞");
        // The ListView adapter counts the footer views too, so they are subtracted to leave only
        // the series rows.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(BaojiaScreens.texts(pick).contains("帕萨特"));

        // The level tabs on the pick screen keep the price range. Switching level here re-queries
        // with 15-20 and the new level.
        BaojiaScreens.tap(pick, "紧凑型车");
        BaojiaScreens.waitForText(pick, "思域");
        // compact cars with a price between 15 and 20 (10k yuan); 秦PLUS ends at 14.58
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(BaojiaScreens.texts(pick).contains("秦PLUS"));
    }

    /** The main screen on its 新车 tab, once the tab's filter tags show. */
    private static MainActivity newCarTab() throws Exception {
        // The tabs are added after launch, so the test waits for all 5 before selecting one.
        // Selecting earlier could find tab 1 missing.
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(1).select();
        // the home's grid shows an SUV too: wait for the new-car tab's own tags
        BaojiaScreens.waitFor(() -> AppTestSupport.tabView(main, FragmentNewCar.class) != null
                && BaojiaScreens.hasText(AppTestSupport.tabView(main, FragmentNewCar.class), "SUV"));
        // The returned main screen is ready for taps on the new-car tab's tags.
        return main;
    }

    @Test
    public void thePriceTagOfTheNewCarTabListsTheSeriesOfItsPriceWithThatPriceSelected() throws Exception {
        // Each new-car tag starts a BaojiaContainerActivity, which is launched from the recorded
        // intent.
        MainActivity main = newCarTab();
        BaojiaScreens.tap(main, "5-8万");
        BaojiaContainerActivity pick = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(pick, "秦PLUS");
        // The condition line shows the chosen price tag in its own format, with the range and an
        // arrow.
        assertEquals("价格区间:5-8万 〉", ((TextView) pick.findViewById(R.id.baojia_p_condition_tv)).getText().toString());
        // of the series on sale only 秦PLUS has a car type from 5 to 8万 (7.98万)
        assertFalse(BaojiaScreens.texts(pick).toString(), BaojiaScreens.texts(pick).contains("朗逸"));
        // A compact series priced above 8万 must also be absent.
        assertFalse(BaojiaScreens.texts(pick).contains("卡罗拉"));
    }

    @Test
    public void theSuvTagOfTheNewCarTabListsSuvsOnly() throws Exception {
        MainActivity main = newCarTab();
        // The SUV tag opens a list limited to that body type.
        BaojiaScreens.tap(main, "SUV");
        BaojiaContainerActivity suv = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(suv, "Model Y");
        // data/baojia_cars.json has one SUV (Model Y, 中型SUV); no saloon is listed
        assertFalse(BaojiaScreens.texts(suv).toString(), BaojiaScreens.texts(suv).contains("朗逸"));
        assertFalse(BaojiaScreens.texts(suv).contains("凯美瑞"));
        // Tapping the level inside the SUV list re-filters it. The one SUV must still show and a
        // saloon must still be absent.
        BaojiaScreens.tap(suv, "中型SUV");
        BaojiaScreens.waitForText(suv, "Model Y");
        assertFalse(BaojiaScreens.texts(suv).contains("朗逸"));
    }

    @Test
    public void thePriceBarLabelsTheEndOfItsRange() {
        // Built in code with only a context, so no layout attributes apply.
        PriceSelectRangeBar bar = new PriceSelectRangeBar(RuntimeEnvironment.getApplication());
        // Both range calls get 100 and 0. The labels drawn for the ends come out as "0" and "100",
        // as the asserts below check.
        bar.setRange(100, 0);
        bar.setAbsoluteRange(100, 0);
        // Without a layout the view has no width, so there would be no positions to place labels
        // on.
        bar.layout(0, 0, 400, 60);
        List<String> labels = new ArrayList<>();
        // Robolectric's canvas keeps nothing to inspect, so this subclass records each drawText
        // string in call order. Index 0 is the first label drawn.
        bar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // the ends first, then the ticks between
        assertEquals("0", labels.get(0));
        assertEquals("100", labels.get(1));
    }
}
