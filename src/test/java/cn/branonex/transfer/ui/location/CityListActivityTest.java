/*
 * Robolectric tests of the city picker. One test goes from the main screen's used-car tab to
 * CityListActivity, picks a city from the list served by the stub server, and checks the stored
 * city and the tab's label. The other points the app at an unreachable host and checks the failure
 * toast. Loads finish asynchronously, so each test polls with AppTestSupport.waitFor before it
 * asserts. The shared findText helper locates views by their exact text.
 */
package cn.branonex.transfer.ui.location;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.second_hand.FragmentUsedCar;
import cn.branonex.transfer.utils.prefs.CityPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, opened from the used-car tab's city label: hot cities, lettered cities, picking one. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    /**
     * Searches the tree depth-first with children in index order, so the first match in layout
     * order wins. It returns null when nothing matches, which lets the waitFor conditions treat
     * null as not ready yet instead of failing. contentEquals compares the characters of the
     * CharSequence, so a styled text still matches.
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
    public void pickingACityInTheListSetsItForTheApp() throws Exception {
        AppTestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppTestSupport.launchMain();
        // Tab 3 is selected only after all five tabs exist, since getTabAt returns null for an
        // index that is not there yet.
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        TabLayout tabs = AppTestSupport.tabs(main);
        tabs.getTabAt(3).select();
        View container = main.findViewById(R.id.fragmentContainer);
        // the home shows the city too: wait for the used-car tab's own label
        AppTestSupport.waitFor(() -> AppTestSupport.tabView(main, FragmentUsedCar.class) != null
                && findText(AppTestSupport.tabView(main, FragmentUsedCar.class), "上海") != null);
        // The wait above makes sure the used-car tab's own 上海 label is laid out before the
        // container is searched and clicked.
        findText(container, "上海").performClick();

        // Robolectric records the intent instead of starting the screen, so the test pops it here
        // and then builds CityListActivity from that same intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("the city label opens nothing", opened);
        assertEquals(CityListActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<CityListActivity> controller =
                Robolectric.buildActivity(CityListActivity.class, opened).setup().visible();
        // The city list loads after setup, so the test waits for both a lettered city (保定) and a
        // hot city (深圳) before it reads all the texts.
        CityListActivity cities = controller.get();
        View list = cities.findViewById(R.id.recycler_view);
        // hot cities of the server (chips), then the list lettered by pinyin: B 北京, 保定, C ...
        AppTestSupport.waitFor(() -> findText(list, "保定") != null && findText(list, "深圳") != null);
        List<String> texts = AppTestSupport.texts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("北京", "上海", "广州", "深圳", "保定")));

        // The tap must finish the picker at once and store the name in CityPrefs. The used-car
        // label updates later, so it is polled.
        findText(list, "保定").performClick();

        assertTrue(cities.isFinishing());
        assertEquals("保定", CityPrefs.store.getCityName(cities));
        AppTestSupport.waitFor(() -> findText(container, "保定") != null);
        assertNotNull("the used-car tab still shows the old city", findText(container, "保定"));
    }

    @Test
    public void aFailedCityListIsReported() throws Exception {
        // This points the app's hosts at port 1 on the local machine, so the city list request
        // fails. The toast must start with "failed" and use the long duration.
        System.setProperty("app.hosts", "127.0.0.1:1");
        try {
            Robolectric.buildActivity(CityListActivity.class).setup().visible();
            AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            String toast = ShadowToast.getTextOfLatestToast();
            assertNotNull(toast);
            assertTrue(toast, toast.startsWith("failed"));
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        } finally {
            // This runs in finally, so the server setup that the other test starts with follows
            // this test even when an assertion fails.
            AppTestSupport.server();
        }
    }
}
