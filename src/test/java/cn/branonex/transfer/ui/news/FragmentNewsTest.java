/*
 * Robolectric tests of the 资讯 tab of MainActivity. openNewsTab waits for the home configuration,
 * finds and selects the tab, and returns the FragmentNews ViewPager once its channel pages are in.
 * pageOf maps a channel title to a page index. The tests then select a channel and find rows by
 * text with rowWith, which climbs from a matching TextView to the RecyclerView child that holds
 * it. Some tests edit the stub server's news or forum_topics data in place and undo the edits in
 * finally. Several tests drain the recorded started activities before a tap, so only the tap's
 * intent is checked.
 */
package cn.branonex.transfer.ui.news;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.utils.prefs.ForumPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 资讯 tab: its channels from the home configuration and a channel's news from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNewsTest {

    /**
     * Scans the titles linearly and returns -1 when the title is absent. The tests use that both
     * as "not ready" inside waitFor and to assert that a channel is hidden.
     */
    private static int pageOf(PagerAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(adapter.getPageTitle(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first FragmentNews among the fragments of the activity's own fragment manager,
     * or null while the tab has not been shown. Fragments in child managers are not searched.
     */
    private static FragmentNews newsOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNews) {
                return (FragmentNews) f;
            }
        }
        return null;
    }

    /** The 资讯 tab of a started main screen, selected, once its channels are in. */
    private static ViewPager openNewsTab(MainActivity main) {
        // the home tab's configuration (its channels) first: the news tab's channel pages load on it
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)).contains("导购"));
        TabLayout tabs = AppTestSupport.tabs(main);
        TabLayout.Tab newsTab = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            View custom = tab.getCustomView();
            // A tab may carry its label as plain text or inside a custom view, so both are
            // checked. If several tabs match, the loop keeps the last one.
            if ((tab.getText() != null && "资讯".contentEquals(tab.getText()))
                    || (custom != null && AppTestSupport.texts(custom).contains("资讯"))) {
                newsTab = tab;
            }
        }
        assertNotNull("no 资讯 tab", newsTab);
        newsTab.select();

        // The fragment and its view only appear after the selection is processed, so both are
        // polled before the pager is read.
        AppTestSupport.waitFor(() -> newsOf(main) != null && newsOf(main).getView() != null);
        FragmentNews news = newsOf(main);
        assertNotNull("资讯 tab shows no FragmentNews", news);
        ViewPager pager = news.getView().findViewById(R.id.main_fragment_view_pager);
        // The adapter exists before its channel pages are in, so the wait also requires the 导购
        // page to be present.
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pageOf(pager.getAdapter(), "导购") >= 0);
        return pager;
    }

    /** The list row (a child of a RecyclerView) holding a text view that shows text, or null. */
    private static View rowWith(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs the parents until the parent is a RecyclerView. If the climb reaches the root
            // first, the text is not inside a list; null is returned and the caller's loop goes on
            // to the next sibling.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheChannelsAndTheNewsOfTheChosenOne() throws Exception {
        AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
        MainActivity main = AppTestSupport.launchMain();
        ViewPager pager = openNewsTab(main);
        // Both channel checks read the adapter's titles, so they only pass once openNewsTab has
        // returned with the configured pages.
        assertTrue(pageOf(pager.getAdapter(), "新车") >= 0);
        // a channel turned off in the configuration is not shown
        assertTrue(pageOf(pager.getAdapter(), "用车") < 0);

        // Moving to the 导购 page starts that channel's load. The article title is polled until a
        // view in the pager shows it.
        pager.setCurrentItem(pageOf(pager.getAdapter(), "导购"));
        String article = "20万内家用SUV怎么选？这五款值得看";
        AppTestSupport.waitFor(() -> AppTestSupport.texts(pager).contains(article));
        assertTrue(AppTestSupport.texts(pager).contains(article));
    }

    @Test
    public void theVideoChannelsItemsOpenTheirPageOrTheArticle() throws Exception {
        AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
        MainActivity main = AppTestSupport.launchMain();
        ViewPager pager = openNewsTab(main);
        pager.setCurrentItem(pageOf(pager.getAdapter(), "视频"));
        String small = "视频：十分钟看懂混动原理";
        String big = "视频：新手倒车入库技巧";
        AppTestSupport.waitFor(() -> rowWith(pager, small) != null);
        // a small video row shows the length of its video (95 s)
        assertTrue(AppTestSupport.texts(rowWith(pager, small)).contains("01:35"));
        // getNextStartedActivity removes one intent per call, so this empty loop drains every
        // intent recorded so far. After it, the next call returns only the intent of the tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tabs opened on their own before the taps
        }

        // a small video opens its address in the browser
        rowWith(pager, small).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        // A small video opens the browser, and its address is passed in the news_url extra.
        assertEquals("https://info.example/news/detail?tid=9012", page.getStringExtra("news_url"));

        // a big video, further down the list, opens the article's screen
        RecyclerView list = (RecyclerView) rowWith(pager, small).getParent();
        // rowWith only sees rows that are laid out. Scrolling to the last adapter position makes
        // the list bind the big video's row, which lies beyond the first screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> rowWith(pager, big) != null);
        rowWith(pager, big).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article screen receives the article's id as a string in info_id.
        assertEquals("9014", article.getStringExtra("info_id"));
    }

    @Test
    public void theVideoChannelShowsAnArticleOfNinePictures() throws Exception {
        // an article of the 视频 channel shown as a group of pictures (show_type 4), newest of all
        JsonArray news = AppTestSupport.server().data().file("news").getAsJsonArray();
        // A deep copy of the seventh entry gets its channel, id, title, show type and ctime
        // overridden, so the original entry is untouched. The copy is removed in finally, so later
        // tests see the file as it was.
        JsonObject group = news.get(6).getAsJsonObject().deepCopy();
        group.addProperty("cate_id", "13");
        group.addProperty("tid", "9101");
        group.addProperty("title", "组图：九张图看懂新款车内饰");
        group.addProperty("show_type", 4);
        group.addProperty("ctime", "1799999999");
        JsonArray imgs = new JsonArray();
        // Nine picture addresses, numbered _0 through _8.
        for (int i = 0; i < 9; i++) {
            imgs.add("https://img.example/news/9101_" + i + ".jpg");
        }
        group.add("imgs", imgs);
        news.add(group);
        try {
            AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
            MainActivity main = AppTestSupport.launchMain();
            ViewPager pager = openNewsTab(main);
            pager.setCurrentItem(pageOf(pager.getAdapter(), "视频"));
            AppTestSupport.waitFor(() -> rowWith(pager, "组图：九张图看懂新款车内饰") != null);
            assertNotNull("the picture group is not shown", rowWith(pager, "组图：九张图看懂新款车内饰"));
        } finally {
            // Runs even when the test fails, taking the added entry back out of the shared data.
            news.remove(group);
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theForumChannelShowsItsFeatureAndAnAdAfterTheThirdTopic() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        ViewPager pager = openNewsTab(main);
        pager.setCurrentItem(pageOf(pager.getAdapter(), "车友圈"));
        String feature = "换车交流";
        String ad = "车友圈专享保养套餐";
        AppTestSupport.waitFor(() -> rowWith(pager, feature) != null && rowWith(pager, ad) != null);
        View featureRow = rowWith(pager, feature);
        View adRow = rowWith(pager, ad);
        assertNotNull("the feed's extra (forum 301's feature) is not shown", featureRow);
        assertNotNull("the ad of zone 1202 is not shown", adRow);
        // the feature's title, text, posts and answerer; then the ad with its source mark
        assertTrue(AppTestSupport.texts(featureRow).containsAll(Arrays.asList("换车交流", "聊聊你的换车故事", "2386", "车友")));
        assertTrue(AppTestSupport.texts(adRow).contains("广告"));
        RecyclerView list = (RecyclerView) featureRow.getParent();
        // The feature row must sit at adapter position 3, with the ad directly after it at
        // position 4.
        assertEquals(3, list.getChildAdapterPosition(featureRow));
        assertEquals(4, list.getChildAdapterPosition(adRow));

        // a topic of the channel without pictures opens its page too
        String plain = "家用MPV和SUV怎么选，纠结中";
        AppTestSupport.waitFor(() -> rowWith(list, plain) != null);
        // Drains the earlier intents so that the next call returns only the intent of the plain
        // topic's tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tabs opened on their own before the tap
        }
        rowWith(list, plain).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        // A topic without pictures also opens the browser, with its address in news_url.
        assertEquals("https://community.example/topic/detail?tid=7004", page.getStringExtra("news_url"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theForumChannelsAdWithoutSupplierDetailsLeavesItsTopicsShown() throws Exception {
        // a later visit: the ad row asks the next zone in turn, 1203, whose ad has no supplier details
        ForumPrefs.setAdTurnIndex(1);
        MainActivity main = AppTestSupport.launchMain();
        ViewPager pager = openNewsTab(main);
        pager.setCurrentItem(pageOf(pager.getAdapter(), "车友圈"));
        String plain = "家用MPV和SUV怎么选，纠结中";
        // The test waits until AdExposureReporter holds the 1203 ad as well as the topic row. This
        // way the absence check below runs after that ad arrived, not before.
        AppTestSupport.waitFor(() -> rowWith(pager, plain) != null
                && AdExposureReporter.getInstance().getAd("1203") != null);
        assertNotNull(AdExposureReporter.getInstance().getAd("1203"));
        assertNotNull(rowWith(pager, plain));
        // The topic row stays, while no row shows 车友圈洗车优惠.
        assertNull(rowWith(pager, "车友圈洗车优惠"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theForumChannelLoadsAPageMoreAfterAFullOne() throws Exception {
        // forum 301 with 45 topics: two full pages of 20, then 5
        JsonArray topics = AppTestSupport.server().data().file("forum_topics").getAsJsonArray();
        List<JsonObject> added = new ArrayList<>();
        // Adds 37 copies of the first topic, with tids 7101 through 7137. Each copy's ctime is 60
        // s earlier per step (1764900000 - i*60), so for i = 37 it is 1764897780. That makes
        // 车友话题37 the oldest copy, which the test expects to see only after the third page loads.
        for (int i = 1; i <= 37; i++) {
            JsonObject topic = topics.get(0).getAsJsonObject().deepCopy();
            topic.addProperty("tid", String.valueOf(7100 + i));
            topic.addProperty("ctime", String.valueOf(1764900000 - i * 60));
            topic.addProperty("title", "车友话题" + i);
            added.add(topic);
            topics.add(topic);
        }
        try {
            MainActivity main = AppTestSupport.launchMain();
            ViewPager pager = openNewsTab(main);
            pager.setCurrentItem(pageOf(pager.getAdapter(), "车友圈"));
            String feature = "换车交流";
            AppTestSupport.waitFor(() -> rowWith(pager, feature) != null);
            RecyclerView list = (RecyclerView) rowWith(pager, feature).getParent();
            // scrolling to the end loads the next page, the second and then the third
            for (int page = 2; page <= 3; page++) {
                // Records the count before each scroll. A 100000-pixel scrollBy reaches the end of
                // the list, and the wait passes once the next page has been appended.
                int before = list.getAdapter().getItemCount();
                list.scrollBy(0, 100000);
                AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > before);
            }
            // A last scroll brings the final rows into layout, so rowWith can find 车友话题37.
            list.scrollBy(0, 100000);
            AppTestSupport.waitFor(() -> rowWith(list, "车友话题37") != null);
            assertNotNull("the third page is not loaded", rowWith(list, "车友话题37"));
        } finally {
            // Removes every added copy, even when the test fails, so other tests see the file's
            // own topics.
            for (JsonObject topic : added) {
                topics.remove(topic);
            }
        }
    }
}
