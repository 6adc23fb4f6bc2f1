package com.dratetia.libraries.clinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.support.clchelun.ui.ClDratetiaInfoActivity;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news entry route ("dratetia:info"): a channel's articles from the stub server, kept in InformationDao's cache. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /** The entry screen the route starts for extras; it has already finished. */
    private static ClDratetiaInfoActivity route(Bundle extras) {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(CourierManager.getInstance().navigate(app,
                new CourierRequest.CourierRequestBuilder().target("dratetia:info").extras(extras).build()));
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClDratetiaInfoActivity.class.getName(), route.getComponent().getClassName());
        ClDratetiaInfoActivity entry = Robolectric.buildActivity(ClDratetiaInfoActivity.class, route).setup().get();
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void theRouteOpensAChannelWithItsArticlesAndCachesThem() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("type", "info");
        extras.putString("name", "新车");
        extras.putString("id", "11");
        Intent next = shadowOf(route(extras)).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, next).setup().visible().get();

        // the channel page checks 400 ms after it is shown whether its list is to be loaded
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        String article = "比亚迪秦PLUS荣耀版来了，配置升级价格下探";
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.getWindow().getDecorView()).contains(article));
        assertTrue(AppTestSupport.texts(screen.getWindow().getDecorView()).contains("新车"));
        // an article of another channel is not listed
        assertTrue(!AppTestSupport.texts(screen.getWindow().getDecorView()).contains("贷款买车划算吗？利息一次算清"));

        List<String> cached = new ArrayList<>();
        for (HeadTopicModel topic : new InformationDao(app).queryInformations("11")) {
            cached.add(topic.getTitle());
        }
        assertTrue(cached.toString(), cached.contains(article));
    }

    @Test
    public void anUnknownTypeOpensNothing() {
        Bundle extras = new Bundle();
        extras.putString("type", "video");
        extras.putString("id", "11");
        assertNull(shadowOf(route(extras)).getNextStartedActivity());
    }
}
