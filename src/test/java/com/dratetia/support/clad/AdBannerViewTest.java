/*
 * Opens the oil card recharge screen as a signed-in user and waits for its ad banner to load from
 * the stub server. It then taps the ad and checks both the page that opens and the server's click
 * report. tracked scans the stored ad_track records for one whose ad and event fields both match.
 */
package com.dratetia.support.clad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeActivity;
import cn.branonex.user.prefs.UserPrefs;

import com.dratetia.support.clad.view.AdBannerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ad slot as a screen uses it: the oil card page's banner (zone 1115) shows the zone's running ad. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {

    /**
     * Returns true at the first match, and false when no record matches or none are stored.
     */
    private static boolean tracked(StubServer server, String ad, String event) {
        for (JsonObject t : server.data().stored("ad_track")) {
            if (ad.equals(t.get("ad").getAsString()) && event.equals(t.get("event").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void oilCardBannerShowsTheRunningAdOfItsZoneAndOpensIt() throws Exception {
        StubServer server = AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveUser(app, "10002", "u10002", "", "13800138000");
        UserPrefs.saveAcToken(app, "token-10002");
        OilCardRechargeActivity screen = Robolectric.buildActivity(OilCardRechargeActivity.class,
                new Intent(app, OilCardRechargeActivity.class)).setup().get();
        AdBannerView banner = screen.findViewById(R.id.framelayout_ad);
        ViewPager pager = (ViewPager) banner.getChildAt(0);

        // Waits for both the pager's page and the show report for ad 9004, so the impression has
        // reached the server before anything is asserted.
        AppTestSupport.waitFor(() -> pager.getAdapter().getCount() > 0 && tracked(server, "9004", "show"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());

        // Drains the queue of started activities, so the next intent read is the one the tap
        // starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens opened before the tap
        }
        ((ViewGroup) pager).getChildAt(0).performClick();
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), landing.getComponent().getClassName());
        // The landing address travels to the app's browser screen as the news_url extra.
        assertEquals("http://ad.example/landing/9004", landing.getStringExtra("news_url"));
        // The click report reaches the server after the tap, so the test waits for it.
        AppTestSupport.waitFor(() -> tracked(server, "9004", "click"));
        assertTrue(tracked(server, "9004", "click"));
    }
}
