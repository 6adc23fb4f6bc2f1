package cn.branonex.baojia.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.branonex.baojia.BaojiaScreens;

import static org.junit.Assert.assertTrue;

/** A series' car info screen, opened as the car-type list opens it. */
@RunWith(RobolectricTestRunner.class)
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
    }
}
