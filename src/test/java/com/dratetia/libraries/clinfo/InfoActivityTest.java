/*
 * Drives the news route "dratetia:info" from navigation to the article list. route asks
 * CourierManager to navigate to the target with extras, builds the entry activity from the intent
 * that call starts, and returns it after checking that it has finished; the next intent it
 * started, if any, is the channel screen InfoActivity. openChannel resets the stub server and the
 * information database, opens channel 11 that way and waits for a known article. The tests then
 * check channel filtering, the pinned article, the read state and view count kept by
 * InformationDao, second-level categories, a presenter failure on an HTTP error, and a route type
 * that opens nothing.
 */
package com.dratetia.libraries.clinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import com.dratetia.libraries.clinfo.db.InformationDao;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.libraries.clinfo.ui.info.presenter.InfoPresenter;
import com.dratetia.support.clchelun.ui.ClDratetiaInfoActivity;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        // navigate returns true when the target was handled.
        assertTrue(CourierManager.getInstance().navigate(app,
                new CourierRequest.CourierRequestBuilder().target("dratetia:info").extras(extras).build()));
        // The application, not an activity, starts the entry screen, so its intent is taken from
        // the application's shadow.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClDratetiaInfoActivity.class.getName(), route.getComponent().getClassName());
        ClDratetiaInfoActivity entry = Robolectric.buildActivity(ClDratetiaInfoActivity.class, route).setup().get();
        // The entry screen only passes the request on and finishes during setup.
        assertTrue(entry.isFinishing());
        return entry;
    }

    private static final String ARTICLE = "比亚迪秦PLUS荣耀版来了，配置升级价格下探";

    /** Channel 11 ("新车") opened through the route, once its articles show. */
    private static InfoActivity openChannel() throws Exception {
        AppTestSupport.server();
        // A fresh database, so articles cached or marked read by another test do not show here.
        AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
        Bundle extras = new Bundle();
        extras.putString("type", "info");
        extras.putString("name", "新车");
        extras.putString("id", "11");
        // The route's entry screen starts InfoActivity with the channel's extras.
        Intent next = shadowOf(route(extras)).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, next).setup().visible().get();
        // the channel page checks 400 ms after it is shown whether its list is to be loaded
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Idling one second, more than that 400 ms, lets the load start; the test then waits for
        // an article known to be in channel 11.
        AppTestSupport.waitFor(() -> find(screen.getWindow().getDecorView(), ARTICLE) != null);
        return screen;
    }

    private static TextView find(View view, String text) {
        // Matches a TextView whose text equals text exactly, with contentEquals comparing any
        // CharSequence by content; the search is depth-first and returns null when nothing
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRouteOpensAChannelWithItsArticlesAndCachesThem() throws Exception {
        InfoActivity screen = openChannel();
        assertTrue(AppTestSupport.texts(screen.getWindow().getDecorView()).contains("新车"));
        // an article of another channel is not listed
        assertTrue(!AppTestSupport.texts(screen.getWindow().getDecorView()).contains("贷款买车划算吗？利息一次算清"));

        List<String> cached = new ArrayList<>();
        // The articles shown are also stored under channel id 11 in InformationDao.
        for (HeadTopicModel topic : new InformationDao(RuntimeEnvironment.getApplication()).queryInformations("11")) {
            cached.add(topic.getTitle());
        }
        assertTrue(cached.toString(), cached.contains(ARTICLE));
    }

    @Test
    public void theChannelListsItsPinnedArticle() throws Exception {
        InfoActivity screen = openChannel();
        String pinned = "全新一代朗逸正式上市，售价9.99万起";
        AppTestSupport.waitFor(() -> find(screen.getWindow().getDecorView(), pinned) != null);
        assertTrue(AppTestSupport.texts(screen.getWindow().getDecorView()).contains(pinned));
    }

    @Test
    // a tall screen: the reopened channel lists its cached articles, the oldest first
    @Config(qualifiers = "h2000dp")
    public void anArticleOpenedStaysReadWithItsViewCounted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TextView title = find(openChannel().getWindow().getDecorView(), ARTICLE);
        // 0xFF444444 is an opaque dark grey, the colour of an unread title.
        assertEquals(0xFF444444, title.getCurrentTextColor());
        View row = title;
        // Walks up from the title to the view whose parent is the RecyclerView, which is the row
        // that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Opening the article marks it as read and counts the view.
        row.performClick();

        InformationDao dao = new InformationDao(app);
        HeadTopicModel read = new HeadTopicModel();
        read.setTid("9002");
        // loadReadStatus fills in the read flag for tid 9002, the id of ARTICLE.
        dao.loadReadStatus(read);
        assertTrue(read.isRead());
        String pv = null;
        for (HeadTopicModel topic : dao.queryInformations("11")) {
            if ("9002".equals(topic.getTid())) {
                pv = topic.getPv();
            }
        }
        // After the view, the cached count for 9002 is 3619.
        assertEquals("3619", pv);

        // the channel opened again shows it read
        Bundle extras = new Bundle();
        extras.putString("type", "info");
        extras.putString("name", "新车");
        extras.putString("id", "11");
        // Built from the intent the route's entry screen started, as openChannel does, but without
        // resetting the database, so the read mark stays.
        InfoActivity again = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(route(extras)).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AppTestSupport.waitFor(() -> find(again.getWindow().getDecorView(), ARTICLE) != null);
        // 0xFF999999, a lighter grey, marks a read title.
        assertEquals(0xFF999999, find(again.getWindow().getDecorView(), ARTICLE).getCurrentTextColor());
    }

    @Test
    public void aSecondLevelCategoryOpensWithItsOwnArticles() throws Exception {
        InfoActivity channel = openChannel();
        // the channel's categories (上市新车, 谍照曝光, 新能源) are tiles of their logos
        AppTestSupport.waitFor(() -> {
            ViewGroup tiles = channel.findViewById(R.id.clinfo_second_category_container);
            // Waits until the container exists and holds three tiles.
            return tiles != null && tiles.getChildCount() == 3;
        });
        ((ViewGroup) channel.findViewById(R.id.clinfo_second_category_container)).getChildAt(0).performClick();
        Intent next = shadowOf(channel).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        // The first tile opens InfoActivity again with the category's own id, 1101.
        assertEquals("1101", next.getStringExtra("id"));

        InfoActivity category = Robolectric.buildActivity(InfoActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        String article = "新款凯美瑞上市，入门版标配智能驾驶";
        AppTestSupport.waitFor(() -> find(category.getWindow().getDecorView(), article) != null);
        List<String> shown = AppTestSupport.texts(category.getWindow().getDecorView());
        assertTrue(shown.contains("上市新车"));
        // the channel's own articles are not the category's
        assertTrue(shown.toString(), !shown.contains(ARTICLE));
    }

    @Test
    public void newerArticlesAnsweredWithAnHttpErrorAreOnlyAFailure() throws Exception {
        // no such endpoint: news/feed is answered 404, without a body
        System.setProperty("app.hosts", AppTestSupport.server().hostSetting() + "/none");
        List<Object> results = new ArrayList<>();
        try {
            // Calls the presenter directly, outside any screen, for channel 11.
            new InfoPresenter(RuntimeEnvironment.getApplication(), "11").loadLatest(
                    new ResultCallback<ListResponse<TopicPage<HeadTopicModel>>>() {
                        @Override
                        public void onSuccess(ListResponse<TopicPage<HeadTopicModel>> page) {
                            results.add(page);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            results.add(throwable);
                        }
                    });
            AppTestSupport.waitFor(() -> !results.isEmpty());
        } finally {
            // Runs AppTestSupport.server() again even if the wait throws, as the other tests do
            // before they use the server.
            AppTestSupport.server();
        }
        // Exactly one callback, and it is onFailure: the 404 is reported as a Throwable, never as
        // a page.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Throwable);
    }

    @Test
    public void anUnknownTypeOpensNothing() {
        Bundle extras = new Bundle();
        extras.putString("type", "video");
        extras.putString("id", "11");
        // A type other than info starts no screen, though the entry screen still finishes, as
        // route checks.
        assertNull(shadowOf(route(extras)).getNextStartedActivity());
    }
}
