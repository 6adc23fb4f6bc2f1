/*
 * Tests how BusinessBrowserActivity puts an ad into its web page and reports it. After a page
 * finishes loading, the activity asks the replacement server for the ad and loads a script call
 * carrying it. The page's calls on the "__Toutiao__" bridge are then sent back to the server as
 * tracked events. The tests stand in for the page by calling onPageFinished on the shadow's
 * WebViewClient and invoking the bridge methods by reflection, then read what the server stored.
 */
package cn.branonex.transfer.ui;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessBrowserActivityTest {

    @Test
    public void pageGetsTheRunningAdAndItsJsCallsReachTheAdServer() throws Exception {
        StubServer server = AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessBrowserActivity.class)
                .putExtra("news_url", "news.example/a/1.html");
        BusinessBrowserActivity activity = Robolectric.buildActivity(BusinessBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.WebEngine);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://news.example/a/1.html", shadow.getLastLoadedUrl());

        // the page has loaded: the ad of zone 1254 is asked for and put into the page
        shadow.getWebViewClient().onPageFinished(webView, "http://news.example/a/1.html");
        // The ad comes back from a background request, so the test waits until a loaded URL names
        // the inject function, then checks that the ad's name is inside it.
        AppTestSupport.waitFor(() -> shadow.getLastLoadedUrl().contains("cl_adi_inject"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("二手车估价"));

        // the page's script calls the bridge when the ad scrolls into view and when it is tapped
        Object bridge = shadow.getJavascriptInterface("__Toutiao__");
        for (String call : new String[]{"cl_adi_adshow", "cl_adi_click"}) {
            // The bridge methods take no arguments; setAccessible lets the call go through even
            // when the bridge's class itself is not public.
            Method m = bridge.getClass().getMethod(call);
            m.setAccessible(true);
            m.invoke(bridge);
        }
        // Both events are sent in the background, so the count is polled; the assertion of exactly
        // 2 below still catches any extra track.
        AppTestSupport.waitFor(() -> ofZone1254(server).size() >= 2);
        List<JsonObject> tracked = ofZone1254(server);
        assertEquals(2, tracked.size());
        StringBuilder events = new StringBuilder();
        for (JsonObject t : tracked) {
            // Every track of the zone must name ad 9002, and the events together must include a
            // show and a click in either order.
            assertEquals("9002", t.get("ad").getAsString());
            events.append(t.get("event").getAsString()).append(' ');
        }
        assertTrue(events.toString(), events.toString().contains("show") && events.toString().contains("click"));
    }

    @Test
    public void aTapOnTheAdOfTheNextPageIsTracked() throws Exception {
        // a server of its own, so this tap is not counted with the other tests' taps
        StubServer server = StubServer.start(0);
        try {
            // The property is set by hand because the shared server() call would point it back at
            // the shared server.
            System.setProperty("app.hosts", server.hostSetting());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessBrowserActivity.class)
                    .putExtra("news_url", "news.example/a/1.html");
            BusinessBrowserActivity activity = Robolectric.buildActivity(BusinessBrowserActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.WebEngine);
            ShadowWebView shadow = shadowOf(webView);
            shadow.getWebViewClient().onPageFinished(webView, "http://news.example/a/1.html");
            AppTestSupport.waitFor(() -> shadow.getLastLoadedUrl().contains("cl_adi_inject("));

            // the user opens a related article: that page gets the ad too, and a tap on it counts
            shadow.getWebViewClient().onPageFinished(webView, "http://news.example/a/2.html");
            AppTestSupport.waitFor(() -> shadow.getLastLoadedUrl().contains("cl_adi_inject("));
            Object bridge = shadow.getJavascriptInterface("__Toutiao__");
            Method click = bridge.getClass().getMethod("cl_adi_click");
            click.setAccessible(true);
            click.invoke(bridge);
            // With a server of its own, only the click made through the bridge here can appear
            // among the zone's tracks, hence exactly one.
            AppTestSupport.waitFor(() -> !ofZone1254(server).isEmpty());
            List<JsonObject> tracked = ofZone1254(server);
            assertEquals(1, tracked.size());
            assertEquals("click", tracked.get(0).get("event").getAsString());
        } finally {
            // Stopped in finally, so the server goes down even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void closingThePageWhileItsAdIsOnItsWayIsQuiet() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessBrowserActivity.class)
                .putExtra("news_url", "news.example/a/1.html");
        ActivityController<BusinessBrowserActivity> controller =
                Robolectric.buildActivity(BusinessBrowserActivity.class, intent).setup();
        WebView webView = controller.get().findViewById(R.id.WebEngine);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://news.example/a/1.html");

        // the answer is in, but the user has closed the page before the app reads it
        while (ApiFactory.getClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        // Idling now delivers the queued answer to a destroyed activity; the test passes as long
        // as that raises nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void anAdNameWithQuotesReachesThePageAsItIs() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessBrowserActivity.class)
                .putExtra("news_url", "news.example/a/1.html");
        BusinessBrowserActivity activity = Robolectric.buildActivity(BusinessBrowserActivity.class, intent).setup().get();
        // The JSON escapes give the ad's name literal double quotes, which the inject call has to
        // encode inside its script.
        AdModel ad = new Gson().fromJson("{\"name\":\"\\\"一口价\\\"二手车\",\"imgURL\":\"http://img.example/ad/9002.jpg\"}", AdModel.class);
        activity.injectAd(ad);

        // the script's argument is the ad as a JSON object, read strictly
        String url = shadowOf((WebView) activity.findViewById(R.id.WebEngine)).getLastLoadedUrl();
        // The argument is the text between the first "cl_adi_inject(" and the last ");" of the
        // loaded URL.
        String arg = url.substring(url.indexOf("cl_adi_inject(") + "cl_adi_inject(".length(), url.lastIndexOf(");"));
        JsonObject json = new Gson().getAdapter(JsonObject.class).fromJson(arg);
        // In the object the page receives, the ad's name becomes "title" and its image URL becomes
        // "img".
        assertEquals("\"一口价\"二手车", json.get("title").getAsString());
        assertEquals("http://img.example/ad/9002.jpg", json.get("img").getAsString());
    }

    /** What was tracked for the ads of zone 1254 (other screens' slots report their own ads to the same server). */
    private static List<JsonObject> ofZone1254(StubServer server) {
        // First collects the ids of the server's ads whose zoneid is 1254, then keeps the stored
        // ad_track entries whose "ad" is one of them, in stored order; the list is empty if none
        // match.
        java.util.Set<String> zone = new java.util.HashSet<>();
        for (JsonObject ad : server.data().list("ads")) {
            if (ad.get("zoneid").getAsInt() == 1254) {
                zone.add(ad.get("id").getAsString());
            }
        }
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject t : server.data().stored("ad_track")) {
            if (zone.contains(t.get("ad").getAsString())) {
                out.add(t);
            }
        }
        return out;
    }
}
