/*
 * Robolectric tests of SearchUsedCarActivity. The test instance subscribes to the default EventBus
 * and collects the SearchUsedCarEvent posted when a result is picked. It types words, waits for
 * results from the stub server, and taps a row. It then checks the event, that the screen
 * finishes, and that a new instance shows the pick in its history. The failure test points the
 * hosts at an unreachable port and checks the network error toast.
 */
package cn.branonex.transfer.ui.second_hand;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.data.SearchUsedCarEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Searching used cars by words: the matching brands and series are listed, a pick is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchUsedCarActivityTest {

    /**
     * onPicked fills this list, but only between the register and unregister calls in the test.
     */
    private final List<SearchUsedCarEvent> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(SearchUsedCarEvent event) {
        picked.add(event);
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string,
     * or null if there is none. waitFor conditions use the null as "not loaded yet".
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typedWordsListTheMatchingSeriesAndThePickIsRemembered() throws Exception {
        AppTestSupport.server();
        // Registered before the activity is built, so the pick's event is caught. The unregister
        // in finally keeps a failed assertion from leaving this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            SearchUsedCarActivity search = Robolectric.buildActivity(SearchUsedCarActivity.class).setup().visible().get();
            RecyclerView results = search.findViewById(R.id.rec_list);
            ((EditText) search.findViewById(R.id.etSearch)).setText("逸");
            AppTestSupport.waitFor(() -> findText(results, "轩逸") != null);
            List<String> texts = AppTestSupport.texts(results);
            // The word 逸 must match 朗逸 and 轩逸 but not 思域. The message prints all texts when the
            // check fails.
            assertTrue(texts.toString(), texts.contains("朗逸") && texts.contains("轩逸") && !texts.contains("思域"));

            ((View) findText(results, "朗逸").getParent()).performClick(); // the row
            // The tap on 朗逸's row must finish the search at once and post exactly one event, with
            // that name and type "2".
            assertTrue(search.isFinishing());
            assertEquals(1, picked.size());
            assertEquals("朗逸", picked.get(0).getName());
            assertEquals("2", picked.get(0).getType());

            // A second instance reads the stored history, so rlHistory is visible and 朗逸 appears
            // in llSearchHistory.
            SearchUsedCarActivity again = Robolectric.buildActivity(SearchUsedCarActivity.class).setup().visible().get();
            View history = again.findViewById(R.id.rlHistory);
            assertEquals(View.VISIBLE, history.getVisibility());
            assertNotNull(findText(again.findViewById(R.id.llSearchHistory), "朗逸"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aFailedSearchIsReported() throws Exception {
        // Port 1 on the local machine makes the search request fail. The toast must be exactly the
        // network failure text.
        System.setProperty("app.hosts", "127.0.0.1:1");
        try {
            SearchUsedCarActivity search = Robolectric.buildActivity(SearchUsedCarActivity.class).setup().visible().get();
            ((EditText) search.findViewById(R.id.etSearch)).setText("朗");
            AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, giving the same server setup that the other test
            // starts with.
            AppTestSupport.server();
        }
    }
}
