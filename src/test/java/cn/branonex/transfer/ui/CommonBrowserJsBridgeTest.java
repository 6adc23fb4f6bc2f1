/*
 * Tests the "CLBridge" JavaScript interface of CommonBrowserActivity by posting the JSON messages
 * a page script sends and reading the answers. The shadow WebView records the last script the
 * activity evaluated; for an action with a callback, that script is a call of the callback
 * carrying a code. post invokes postMessage by reflection and then runs the main looper, so
 * effects posted to the main thread have happened by the time it returns. The tests cover the
 * title, the login check, an unknown action, the share panel, opening and closing pages,
 * getUnionId signed out and a failed image upload.
 */
package cn.branonex.transfer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.network.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonBrowserJsBridgeTest {

    /** What a page's script does: window.CLBridge.postMessage(JSON.stringify(message)). */
    private static void post(ShadowWebView web, String message) throws Exception {
        Object bridge = web.getJavascriptInterface("CLBridge");
        Method m = bridge.getClass().getMethod("postMessage", String.class);
        m.setAccessible(true);
        // The message holds an "action", optional "params" and an optional "callback" naming the
        // page function the answer calls.
        m.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsReachTheBridgeAndAreAnswered() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBrowserActivity.class)
                .putExtra("news_url", "http://m.example/oil.html");
        CommonBrowserActivity activity = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        CLWebView webView = activity.findViewById(R.id.browser_web_view);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://m.example/oil.html", web.getLastLoadedUrl());

        post(web, "{\"action\":\"setTitle\",\"params\":{\"title\":\"油卡充值\"}}");
        ClToolbar toolbar = activity.findViewById(R.id.navigationBar);
        assertEquals("油卡充值", toolbar.getMiddleTitleView().getText().toString());

        // not signed in: the bridge's own answer; an action it has not: code -1
        post(web, "{\"action\":\"checkLogin\",\"callback\":\"onLogin\"}");
        // The answer calls the named callback with a JSON object holding the code and the
        // not-signed-in message.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onLogin(") && js.contains("\"code\":-1") && js.contains("用户未登陆"));
        post(web, "{\"action\":\"payNow\",\"callback\":\"onPay\"}");
        js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onPay(") && js.contains("\"code\":-1"));

        // share with no platform: the share panel opens with the page's allowed channels
        post(web, "{\"action\":\"setupToolbar\",\"params\":{\"hidden\":true,\"rightMenuItems\":[\"menu:share:qq\",\"menu:copyUrl\"]}}");
        post(web, "{\"action\":\"setShareInfo\",\"params\":{\"title\":\"加油\",\"url\":\"http://m.example/s\"},\"callback\":\"onShare\"}");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The panel's labels are gathered from its decor view with the same visible-text walk used
        // for screens.
        String labels = AppTestSupport.texts(panel.getWindow().getDecorView()).toString();
        assertTrue(labels, labels.contains("QQ") && labels.contains("复制链接") && !labels.contains("朋友圈"));
        panel.dismiss();

        // openUrl starts a new CommonBrowserActivity with the URL as news_url and answers the
        // callback with code 1.
        post(web, "{\"action\":\"openUrl\",\"params\":{\"url\":\"http://m.example/next.html\"},\"callback\":\"onOpen\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.example/next.html", next.getStringExtra("news_url"));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("onOpen({\"code\":1"));

        post(web, "{\"action\":\"closePage\"}");
        // isFinishing is already true here because post ran the main looper after the message.
        assertTrue(activity.isFinishing());
    }

    /** getUnionId while signed out: the page gets the one not-signed-in answer and nothing is asked of the server. */
    @Test
    public void getUnionIdSignedOutOnlyAnswers() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBrowserActivity.class)
                .putExtra("news_url", "http://m.example/oil.html");
        CommonBrowserActivity activity = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((CLWebView) activity.findViewById(R.id.browser_web_view));

        post(web, "{\"action\":\"getUnionId\",\"params\":{\"appId\":\"a1\"},\"callback\":\"onUid\"}");
        // Waits until the client has no running calls, so any request the action started would
        // have ended before the answer is read.
        AppTestSupport.waitFor(() -> ApiFactory.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onUid(") && js.contains("\"code\":9998"));
    }

    /** The page asks for a photo to upload and the one picked is damaged: the page hears that the upload failed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDamagedPhotoPickedForUploadIsAnsweredAsFailed() throws Exception {
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBrowserActivity.class)
                .putExtra("news_url", "http://m.example/oil.html");
        CommonBrowserActivity activity = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((CLWebView) activity.findViewById(R.id.browser_web_view));

        post(web, "{\"action\":\"chooseImage\",\"params\":{\"type\":0},\"callback\":\"onImage\"}");
        // The chooser dialog's grid lists the sources for a picture; clicking its first item
        // starts an activity for a result.
        GridView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
        choices.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "IMG_0001.jpg");
        // With native graphics, bitmap decoding is real, so these text bytes fail to decode as a
        // picture.
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // The picked paths come back as a string list under "photoData", delivered as the result
        // of the activity that was started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photoData",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        // Code 0 in the callback is the answer the page gets when the upload fails.
        assertTrue(js, js.startsWith("onImage(") && js.contains("\"code\":0"));
    }
}
