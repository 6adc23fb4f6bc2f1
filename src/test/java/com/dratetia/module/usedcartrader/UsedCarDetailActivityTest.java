/*
 * Opens the car detail screen from the partner and car ids a list row would pass and checks texts
 * drawn from the stub data: the title of car 60001, and for car 60026 a new-car price of 40万 shown
 * as it is.
 */
package com.dratetia.module.usedcartrader;

import android.content.Intent;

import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertTrue;

/** 车辆详情: the car of the list opens with its title and price from the stub data. */
@RunWith(RobolectricTestRunner.class)
public class UsedCarDetailActivityTest {

    @Test
    public void detailShowsTheCar() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsedCarDetailActivity.class)
                .putExtra("partnerId", "优信").putExtra("pCarId", "60001");
        UsedCarDetailActivity screen = Robolectric.buildActivity(UsedCarDetailActivity.class, intent).setup().visible().get();
        // Details load asynchronously; the title appearing marks them loaded, and the texts are
        // read again for the assertion's message.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.getWindow().getDecorView()).contains("大众 朗逸 2015款 舒适版"));
        List<String> texts = AppTestSupport.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("大众 朗逸 2015款 舒适版"));
    }

    /** A new-car price ending in zero (40万, for the stub's 16万 car) is a price like any other. */
    @Test
    public void detailShowsARoundNewCarPrice() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsedCarDetailActivity.class)
                .putExtra("partnerId", "瓜子").putExtra("pCarId", "60026");
        UsedCarDetailActivity screen = Robolectric.buildActivity(UsedCarDetailActivity.class, intent).setup().visible().get();
        // The price is checked only after this car's title shows, so the details are already in.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.getWindow().getDecorView()).contains("丰田 RAV4荣放 2018款 豪华版"));
        List<String> texts = AppTestSupport.texts(screen.getWindow().getDecorView());
        // The whole text must match, so 40万 has to show in full with its zero.
        assertTrue(texts.toString(), texts.contains("新车含税40万"));
    }
}
