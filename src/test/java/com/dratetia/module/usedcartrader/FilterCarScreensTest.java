/*
 * Drives the used-car filter screens through BaojiaScreens, mostly by tapping shown texts and
 * waiting for texts to appear or vanish. Each test opens a screen directly or through
 * UsedCarSchemeRouter with a link, follows each screen it starts with next(), and checks which
 * stub cars the list shows. Narrowing is judged by a car row disappearing, awaited first, then the
 * remaining rows are asserted. The tests run on a 400dp by 2000dp screen.
 */
package com.dratetia.module.usedcartrader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dratetia.module.usedcartrader.ui.activity.BrandListActivity;
import com.dratetia.module.usedcartrader.ui.activity.CityListActivity;
import com.dratetia.module.usedcartrader.ui.activity.FilterCarActivity;
import com.dratetia.module.usedcartrader.ui.activity.SearchUsedCarActivity;
import com.dratetia.module.usedcartrader.utils.UsedCarSchemeRouter;
import com.dratetia.module.usedcartrader.utils.prefs.CityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 二手车筛选: brand/series panel, the module's city list, words search, a filter link, a merchant's cars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FilterCarScreensTest {

    /**
     * Checks the screen once without waiting; negative checks use it only after a wait for some
     * other text.
     */
    private static boolean shows(Activity a, String text) {
        return BaojiaScreens.hasText(a.getWindow().getDecorView(), text);
    }

    /** Waits for the text on screen, then requires it. */
    static void see(Activity activity, String text) {
        // Also used by UsedCarRulesTest; the failure message lists every text on the screen.
        BaojiaScreens.waitForText(activity, text);
        assertTrue(text + " not in " + BaojiaScreens.texts(activity), BaojiaScreens.hasText(activity.getWindow().getDecorView(), text));
    }

    /** Draws the screen while its clock runs, so sliding panels (the series drawer) come to rest. */
    static void slide(Activity activity) {
        // A 400 by 800 ARGB bitmap serves only as a drawing target; its pixels are never read.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty rounds of a draw followed by a 50 ms idle advance the main looper's clock by 1000
        // ms in all, drawing a frame at each step so animations move on.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static <A extends Activity> A next(Class<A> type) throws Exception {
        // The intent the last screen started is checked against the expected class before it is
        // launched, so a wrong screen fails on the class name.
        Intent intent = BaojiaScreens.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return BaojiaScreens.launch(type, intent);
    }

    @Test
    public void brandSeriesAndCityNarrowTheList() throws Exception {
        // The list opens for 上海, whose cars include 朗逸 but not the 2018 卡罗拉.
        FilterCarActivity list = BaojiaScreens.launch(FilterCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterCarActivity.class).putExtra("city", "上海"));
        see(list, "大众 朗逸 2015款 舒适版");
        assertFalse(shows(list, "丰田 卡罗拉 2018款 豪华版"));

        // The brand row opens the brand panel; tapping 本田 then brings in the series drawer.
        list.findViewById(R.id.ll_brand).performClick();
        see(list, "本田");
        BaojiaScreens.tap(list, "本田");
        // Lets the series drawer finish sliding before its 思域 entry is looked for and tapped.
        slide(list);
        see(list, "思域");
        BaojiaScreens.tap(list, "思域");
        // The 朗逸 row vanishing marks the list's reload for 本田 思域.
        BaojiaScreens.waitFor(() -> !shows(list, "大众 朗逸 2015款 舒适版"));
        assertFalse(shows(list, "大众 朗逸 2015款 舒适版"));
        assertTrue(BaojiaScreens.texts(list).toString(), shows(list, "本田 思域 2015款 舒适版"));

        list.findViewById(R.id.tv_text).performClick();
        // Tapping the city label starts CityListActivity, followed here with next().
        CityListActivity cities = next(CityListActivity.class);
        see(cities, "杭州");
        BaojiaScreens.tap(cities, "杭州");
        // Choosing a city closes the city list; the filter screen then reloads for 杭州, where 思域
        // appears as a 2018 car and not as the 2015 one.
        assertTrue(cities.isFinishing());
        see(list, "本田 思域 2018款 豪华版");
        assertFalse(shows(list, "本田 思域 2015款 舒适版"));
        assertEquals("杭州", ((android.widget.TextView) list.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void cityListKeepsTheLocatingRowWhenTheCitiesArrive() throws Exception {
        CityListActivity cities = BaojiaScreens.launch(CityListActivity.class);
        // 全国 heads the list of all cities
        see(cities, "全国");
        // Either locating text passes; the point is that the row survives the arrival of the city
        // list.
        assertTrue(BaojiaScreens.texts(cities).toString(), shows(cities, "定位中...") || shows(cities, "定位失败，点击重试"));
    }

    @Test
    public void aTypedDecimalPriceNarrowsTheList() throws Exception {
        FilterCarActivity list = BaojiaScreens.launch(FilterCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterCarActivity.class).putExtra("city", "上海"));
        see(list, "本田 思域 2015款 舒适版");
        list.findViewById(R.id.ll_price).performClick();
        ((EditText) list.findViewById(R.id.et_low)).setText("3.2");
        ((EditText) list.findViewById(R.id.et_big)).setText("5.8");
        // The typed 3.2 to 5.8 range is applied on confirm; the 思域 row vanishing is awaited before
        // the remaining rows are checked.
        list.findViewById(R.id.btn_sure).performClick();
        BaojiaScreens.waitFor(() -> !shows(list, "本田 思域 2015款 舒适版"));
        // 朗逸 at 3.5万 and 轩逸 at 5.7万 of used_cars.json, 思域 at 7.9万 left out
        assertTrue(BaojiaScreens.texts(list).toString(), shows(list, "3.2-5.8万")
                && shows(list, "大众 朗逸 2015款 舒适版") && shows(list, "日产 轩逸 2015款 舒适版"));
        assertFalse(shows(list, "本田 思域 2015款 舒适版"));
    }

    @Test
    public void filterLinkPriceThenSearchedSeries() throws Exception {
        AppTestSupport.server();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The price parameter is a JSON object of title and key; Uri.encode percent-encodes its
        // braces, quotes and colons so the query carries it whole.
        String price = Uri.encode("{\"title\":\"5-10万\",\"key\":\"5-10\"}");
        // route reports true when it handled the link, which starts the filter screen from the
        // plain activity.
        assertTrue(UsedCarSchemeRouter.route(from,
                Uri.parse("dratetia://secondhandcar/siftdetail?city=北京&price=" + price)));
        FilterCarActivity list = next(FilterCarActivity.class);
        // Both cars of the link's city and price are awaited together, then 秦PLUS must be absent.
        BaojiaScreens.waitFor(() -> shows(list, "丰田 卡罗拉 2018款 豪华版") && shows(list, "比亚迪 宋PLUS 2018款 豪华版"));
        assertTrue(BaojiaScreens.texts(list).toString(), shows(list, "比亚迪 宋PLUS 2018款 豪华版") && shows(list, "丰田 卡罗拉 2018款 豪华版"));
        assertFalse(shows(list, "比亚迪 秦PLUS 2018款 豪华版"));
        // the link's conditions in the first request: its tag, its two cars, the list's end
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rec_list)).getAdapter().getItemCount());

        // The top bar opens the search screen.
        list.findViewById(R.id.rlTop).performClick();
        SearchUsedCarActivity search = next(SearchUsedCarActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("卡罗");
        see(search, "卡罗拉");
        BaojiaScreens.tap(search, "卡罗拉");
        // Choosing a suggested series closes the search; the list then narrows to 卡罗拉, so 宋PLUS
        // goes.
        assertTrue(search.isFinishing());
        BaojiaScreens.waitFor(() -> !shows(list, "比亚迪 宋PLUS 2018款 豪华版"));
        assertFalse(shows(list, "比亚迪 宋PLUS 2018款 豪华版"));
        assertTrue(shows(list, "丰田 卡罗拉 2018款 豪华版"));
    }

    @Test
    public void merchantCarsOfTheChosenCity() throws Exception {
        AppTestSupport.server();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // 杭州 with code 330100 is saved as the chosen city before the merchant link is routed.
        CityPrefs.companion.saveCity(RuntimeEnvironment.getApplication(), "330100", "杭州");
        assertTrue(UsedCarSchemeRouter.route(from,
                Uri.parse("dratetia://secondhandcar/manufacturer?id=m02")));
        // The manufacturer link with id m02 opens BrandListActivity.
        BrandListActivity cars = next(BrandListActivity.class);
        // the screen as it stood when both cars showed (its rows may be laid out anew right after)
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Each poll clears and refills shown, so after the wait it holds the read in which both
        // cars were present.
        BaojiaScreens.waitFor(() -> {
            shown.clear();
            shown.addAll(BaojiaScreens.texts(cars));
            return shown.contains("特斯拉 Model Y 2018款 豪华版") && shown.contains("大众 朗逸 2018款 豪华版");
        });
        // The same snapshot must also hold 瓜子 and must not hold the 卡罗拉 row.
        assertTrue(shown.toString(), shown.contains("瓜子") && shown.contains("大众 朗逸 2018款 豪华版"));
        assertFalse(shown.contains("丰田 卡罗拉 2018款 豪华版"));
        // the merchant's banner keeps the banner's height (100dp), whatever the size of its picture
        assertEquals(Math.round(100 * cars.getResources().getDisplayMetrics().density),
                cars.findViewById(R.id.bannerImage).getHeight());
    }
}
