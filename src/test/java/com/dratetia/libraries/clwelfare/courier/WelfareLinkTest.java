/*
 * Two tests carry welfare deep links through the app's entry paths against the stub server from
 * AppTestSupport.server(). The first hands a push-style intent to the start page and runs the main
 * looper past its delay. It then builds the main tab screen from the intent the start page fired,
 * and checks that this screen starts the welfare page, whose category tabs load from the server.
 * The second hands a time-limited link to the shared browser's openUrl and checks which screen
 * starts and the toolbar title it receives. Each screen is built from the intent its predecessor
 * recorded on its shadow, so the steps must run in this order.
 */
package com.dratetia.libraries.clwelfare.courier;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.ui.ClWelfareActivity;
import com.dratetia.libraries.clwelfare.ui.TimeLimitedBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.StartPageActivity;
import cn.branonex.transfer.utils.prefs.WelcomePrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The welfare module's links, as a push or the browser hands them on, through its courier server to its screens. */
@RunWith(RobolectricTestRunner.class)
public class WelfareLinkTest {

    @Test
    public void aPushLinkOpensTheWelfarePageWithItsCategories() throws Exception {
        // Called first, before any screen is built, as in every test here that talks to the stub
        // server.
        AppTestSupport.server();
        // Granted on the application's Robolectric shadow before the start page exists, so its
        // setup finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Stored before buildActivity().setup(), because the start page's onCreate and onResume
        // run inside that call.
        WelcomePrefs.setWelcomeAppCode(RuntimeEnvironment.getApplication(), 1);
        // The extras "_from_" and "_from_url_" carry the link; the next screens are built from
        // intents derived from this one.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class)
                .putExtra("_from_", 1).putExtra("_from_url_", "autopaiwz://clwelfare/main");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, push).setup().get();
        // With a paused main looper, nothing posted with a delay runs until the clock moves;
        // idleFor advances it three seconds. Without this, getNextStartedActivity would return
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The start page's outgoing intent becomes MainActivity's launch intent, so whatever the
        // start page forwarded reaches it.
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        // MainActivity set up with that intent starts the welfare screen by itself; the test only
        // builds what was recorded.
        Intent entry = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ClWelfareActivity.class.getName(), entry.getComponent().getClassName());
        ClWelfareActivity welfare = Robolectric.buildActivity(ClWelfareActivity.class, entry).setup().get();
        TabLayout categories = welfare.findViewById(R.id.clwelfare_main_tabsview);
        // Tabs fill from an asynchronous server answer, so the count is polled until it is above
        // zero before asserting.
        AppTestSupport.waitFor(() -> categories.getTabCount() > 0);
        assertEquals(3, categories.getTabCount());
        assertEquals("车载电器", categories.getTabAt(0).getText().toString());
    }

    @Test
    public void aTimeLimitedLinkOpensTheTimeLimitedBuy() throws Exception {
        AppTestSupport.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The title query is percent-encoded UTF-8; the assertion below expects it decoded in the
        // extra.
        CommonBrowserActivity.openUrl(host, "autopaiwz://clwelfare/timelimited?title=%E9%99%90%E6%97%B6%E6%8A%A2%E8%B4%AD");
        // openUrl starts the target from host, so the intent is recorded on host's shadow.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TimeLimitedBuyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("限时抢购", started.getStringExtra("extra_string_toolbar_title"));
    }
}
