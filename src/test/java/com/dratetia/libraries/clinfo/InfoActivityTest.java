package com.dratetia.libraries.clinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A news channel: its articles from the stub server, kept in InformationDao's cache. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void showsTheChannelsArticlesAndCachesThem() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InfoActivity.class);
        intent.putExtra("name", "新车");
        intent.putExtra("id", "11");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, intent).setup().visible().get();

        // the channel page checks 400 ms after it is shown whether its list is to be loaded
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        String article = "比亚迪秦PLUS荣耀版来了，配置升级价格下探";
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.getWindow().getDecorView()).contains(article));
        assertTrue(AppTestSupport.texts(screen.getWindow().getDecorView()).contains(article));
        // an article of another channel is not listed
        assertTrue(!AppTestSupport.texts(screen.getWindow().getDecorView()).contains("贷款买车划算吗？利息一次算清"));

        List<String> cached = new ArrayList<>();
        for (HeadTopicModel topic : new InformationDao(app).queryInformations("11")) {
            cached.add(topic.getTitle());
        }
        assertTrue(cached.toString(), cached.contains(article));
    }
}
