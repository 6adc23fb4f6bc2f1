package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CityInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A series' car info screen, opened as the car-type list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarInfoMainTest {

    @Test
    public void seriesPageShowsTheSeriesAndTheYearsOfItsCarTypes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoMainActivity.class)
                .putExtra("extra_string_series_name", "朗逸")
                .putExtra("extra_string_series_id", "2001");
        CarInfoMainActivity activity = BaojiaScreens.launch(CarInfoMainActivity.class, intent);
        // 朗逸's car types in data/baojia_cars.json on sale are all of 2024: the year tabs are 全部 and 2024款
        BaojiaScreens.waitForText(activity, "2024款");
        assertTrue(BaojiaScreens.texts(activity).toString(),
                BaojiaScreens.texts(activity).containsAll(Arrays.asList("朗逸", "综述", "全部", "2024款")));
        // the 全部 tab lists the car types under their engine, smallest first: 1.4T/110kW, then 1.5L/83kW
        BaojiaScreens.waitForText(activity, "1.4T/110kW 涡轮增压");
        assertTrue(BaojiaScreens.texts(activity).toString(), BaojiaScreens.texts(activity).containsAll(Arrays.asList(
                "指导价 11.29-15.89万", "59张", "1.4T/110kW 涡轮增压", "2024款 280TSI DSG尊贵版",
                "150马力 7档双离合", "指导价 15.89", "1.5L/83kW 自然吸气", "2024款 1.5L 自动风尚版")));
    }

    @Test
    public void headersAskEntryOfASeriesWithDealersOpensTheAskPageOfItsFirstCarType() throws Exception {
        // 北京 has 大众 dealers (data/baojia_dealers.json): 朗逸's page shows the ask entry
        CityInfo before = AppConfig.cityInfo;
        CityInfo city = new CityInfo();
        city.setCityId("201");
        city.setCityName("北京");
        AppConfig.cityInfo = city;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoMainActivity.class)
                    .putExtra("extra_string_series_name", "朗逸")
                    .putExtra("extra_string_series_id", "2001");
            CarInfoMainActivity activity = BaojiaScreens.launch(CarInfoMainActivity.class, intent);
            BaojiaScreens.waitForText(activity, "本地经销商为您报底价");
            View entry = activity.findViewById(R.id.bj_carinfo_ask_price);
            assertTrue(entry.isShown());
            assertEquals("询问底价", ((TextView) activity.findViewById(R.id.bj_carinfo_ask_price_title)).getText().toString());
            entry.performClick();
            // the link opens the ask page of the first car type listed, 2024款 1.5L 自动风尚版
            Intent asked = shadowOf(activity).getNextStartedActivity();
            assertEquals(AskFloorPriceActivity.class.getName(), asked.getComponent().getClassName());
            assertEquals("200101", asked.getStringExtra("extra_carid"));
            Activity ask = Robolectric.buildActivity(AskFloorPriceActivity.class, asked).setup().visible().get();
            BaojiaScreens.waitForText(ask, "朗逸");
        } finally {
            AppConfig.cityInfo = before;
        }
    }
}
