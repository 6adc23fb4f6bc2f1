/*
 * Drives a start the way a push delivers it. StartPageActivity gets an intent carrying the source
 * marker and a link, and the test follows the started activities from the start page to
 * MainActivity and then to CommonBrowserActivity. It checks that the link arrives as the browser's
 * "news_url" extra. The help pages are first recorded as seen, so the start page goes to the tabs
 * and not to AppHelpActivity.
 */
package cn.branonex.transfer;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.StartPageActivity;
import cn.branonex.transfer.utils.prefs.WelcomePrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A start that carries a source link (a push's "_from_" 1 and "_from_url_") goes on to the tabs, which open the link. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkRouteTest {

    @Test
    public void aStartFromAPushLinkOpensTheLinkInTheBrowser() throws Exception {
        AppTestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // the help pages were seen at an earlier start
        WelcomePrefs.setWelcomeAppCode(RuntimeEnvironment.getApplication(), 1);
        String link = "https://m.example/activity/spring.html";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class)
                .putExtra("_from_", 1).putExtra("_from_url_", link);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, push).setup().get();
        // Advancing the main looper by three seconds runs the work the start page posted up to
        // that time, so its next activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tabs are built from the very intent the start page sent, so MainActivity reads the
        // extras that were carried over to decide on opening the browser.
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("news_url"));
    }
}
