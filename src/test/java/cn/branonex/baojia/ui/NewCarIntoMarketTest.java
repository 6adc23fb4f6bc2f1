/*
 * Tests the new-to-market screen. It has one tab per month, cars grouped under day headers, and a
 * month's page built only when its tab is chosen. Two tests bind NewCarItemViewProvider rows
 * directly. They bind one ViewHolder twice, as a recycled row would be, and check that the tag
 * list and the image do not carry over from the first car. The activity is launched in those tests
 * only for its inflater and context.
 */
package cn.branonex.baojia.ui;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.model.NewCarTagInfo;
import cn.branonex.baojia.ui.fragment.extracarlist.NewCarIntoMarketActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** New cars coming to market, grouped by day under one tab per month. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NewCarIntoMarketTest {

    @Test
    public void newCarsAreGroupedByMarketDayPerMonthTab() throws Exception {
        // The months and day groups load after launch, so the tab count and a day header are each
        // awaited.
        NewCarIntoMarketActivity market = BaojiaScreens.launch(NewCarIntoMarketActivity.class);
        TabLayout tabs = market.findViewById(R.id.clwelfare_main_tabsview);
        BaojiaScreens.waitFor(() -> tabs.getTabCount() == 3);
        BaojiaScreens.waitForText(market, "11月26日上市");
        List<String> texts = BaojiaScreens.texts(market);
        // Both series are expected under the loaded days of the first page.
        assertTrue(texts.toString(), texts.contains("朗逸") && texts.contains("秦PLUS"));

        // the third month's page is made only when its tab is chosen
        assertFalse(texts.contains("1月15日上市"));
        // Selecting the third tab builds its page, and its day header then shows.
        tabs.getTabAt(2).select();
        BaojiaScreens.waitForText(market, "1月15日上市");
        assertTrue(BaojiaScreens.texts(market).toString(), BaojiaScreens.texts(market).contains("汉"));
    }

    @Test
    public void aRowReboundToACarWithoutTagsShowsNone() throws Exception {
        NewCarIntoMarketActivity market = BaojiaScreens.launch(NewCarIntoMarketActivity.class);
        // The provider is made here rather than taken from the screen's list, so the test controls
        // every bind.
        NewCarItemViewProvider provider = new NewCarItemViewProvider();
        // one row, as the list reuses it: a car with a tag, then one without a tag list
        NewCarItemViewProvider.ViewHolder row = (NewCarItemViewProvider.ViewHolder)
                provider.onCreateViewHolder(market.getLayoutInflater(), new FrameLayout(market));
        // First bind with one tag, given a colour and a label, so the tag container gets a child.
        provider.onBindViewHolder(row, car("朗逸", Collections.singletonList(new NewCarTagInfo("#FF8A00", "新款"))));
        provider.onBindViewHolder(row, car("帕萨特", null));
        // No children left means the second bind cleared the previous tag, and a null tag list
        // adds none.
        assertEquals(0, row.getLlTagView().getChildCount());
    }

    @Test
    public void aRowReboundToACarWithoutPictureShowsNone() throws Exception {
        NewCarIntoMarketActivity market = BaojiaScreens.launch(NewCarIntoMarketActivity.class);
        NewCarItemViewProvider provider = new NewCarItemViewProvider();
        // one row, as the list reuses it: a car with its picture shown (a picture no other row loads), then one without
        NewCarItemViewProvider.ViewHolder row = (NewCarItemViewProvider.ViewHolder)
                provider.onCreateViewHolder(market.getLayoutInflater(), new FrameLayout(market));
        // The picture URL is used by no other row, so only this bind can fill the image.
        provider.onBindViewHolder(row, new CarIntoMarketModel("2001", "朗逸", "https://img.example/series/2001_row_300x200.png",
                null, null, "11.29万", null, null, null, null));
        // The image loads later, so the test waits until the view has a drawable.
        BaojiaScreens.waitFor(() -> row.getIvImg().getDrawable() != null);
        assertNotNull(row.getIvImg().getDrawable());
        provider.onBindViewHolder(row, car("帕萨特", null));
        // Idling the main looper runs any pending posts first. A late load of the first picture
        // would show up here before the null check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(row.getIvImg().getDrawable());
    }

    private static CarIntoMarketModel car(String name, List<NewCarTagInfo> tags) {
        // The id and price are the same for every test car and there is no picture. Only the name
        // and tags vary.
        return new CarIntoMarketModel("2001", name, null, null, null, "11.29万", null, null, null, tags);
    }
}
