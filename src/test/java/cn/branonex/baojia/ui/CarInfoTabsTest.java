package cn.branonex.baojia.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.branonex.baojia.BaojiaScreens;

/** The tabs of a series' page beyond its car types: configuration, owners' praise; collecting a car type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarInfoTabsTest {

    private static CarInfoMainActivity langyi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoMainActivity.class)
                .putExtra("extra_string_series_name", "朗逸")
                .putExtra("extra_string_series_id", "2001");
        CarInfoMainActivity page = BaojiaScreens.launch(CarInfoMainActivity.class, intent);
        BaojiaScreens.waitForText(page, "1.4T/110kW 涡轮增压");
        return page;
    }

    @Test
    public void explore() throws Exception {
        CarInfoMainActivity page = langyi();
        BaojiaScreens.tap(page, "口碑");
        BaojiaScreens.waitForText(page, "真实车主口碑(3条)");
        System.out.println("PRAISE " + BaojiaScreens.texts(page));
        BaojiaScreens.tap(page, "动力(2)");
        BaojiaContainerActivity list = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(list, "北京老李");
        System.out.println("OWNERS " + BaojiaScreens.texts(list));
    }
}
