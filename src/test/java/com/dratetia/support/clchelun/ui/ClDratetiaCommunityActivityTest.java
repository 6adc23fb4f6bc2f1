/*
 * Follows the app's own scheme links into the module screens. A push start goes through the start
 * page and main tabs to a forum thread. Links opened through CommonBrowserActivity.openUrl go
 * either to the news list or, when no module takes the host, to the browser screen itself. Each
 * step builds the next activity from the intent the previous one started, so every hand-off in the
 * chain is checked.
 */
package com.dratetia.support.clchelun.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own links, as a push or the browser hands them on, through UriRouter to the module screens. */
@RunWith(RobolectricTestRunner.class)
public class ClDratetiaCommunityActivityTest {

    @Test
    public void aPushLinkToAForumThreadOpensTheThread() throws Exception {
        AppTestSupport.server();
        // The start page is built with these permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomePrefs.setWelcomeAppCode(RuntimeEnvironment.getApplication(), 1);
        // The _from_ extra marks the start as a push, and _from_url_ carries the link to topic
        // 8100.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class)
                .putExtra("_from_", 1).putExtra("_from_url_", "autopaiwz://topic/open/8100");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, push).setup().get();
        // Advances the main looper three seconds, so the start page's delayed hand-off to the main
        // tabs runs.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        // The tabs screen passes the link on to the community screen, which starts the thread and
        // finishes itself.
        Intent entry = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ClDratetiaCommunityActivity.class.getName(), entry.getComponent().getClassName());
        ClDratetiaCommunityActivity community = Robolectric.buildActivity(ClDratetiaCommunityActivity.class, entry).setup().get();
        assertTrue(community.isFinishing());

        Intent thread = shadowOf(community).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), thread.getComponent().getClassName());
        ForumSingleActivity topic = Robolectric.buildActivity(ForumSingleActivity.class, thread).setup().visible().get();
        RecyclerView list = topic.findViewById(R.id.clcom_topic_reply_list);
        // Waits for the reply list to hold more than two items before laying it out.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Measures and lays out the list by hand, 1080 wide and up to 20000 high, so its first
        // child, the title row, exists to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        TextView title = list.getChildAt(0).findViewById(R.id.clcom_topic_title);
        assertEquals("提车一周，说说真实油耗", title.getText().toString());
    }

    @Test
    public void aNewsListLinkStillOpensTheNewsList() throws Exception {
        AppTestSupport.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The title parameter is URL-encoded; the news list link must still map to InfoActivity.
        CommonBrowserActivity.openUrl(host, "autopaiwz://news/list?id=2&title=%E5%AF%BC%E8%B4%AD");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLinkNoModuleOpensGoesToTheBrowser() throws Exception {
        AppTestSupport.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A host that no module claims falls back to the app's browser activity.
        CommonBrowserActivity.openUrl(host, "autopaiwz://nowhere/page");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), started.getComponent().getClassName());
    }
}
