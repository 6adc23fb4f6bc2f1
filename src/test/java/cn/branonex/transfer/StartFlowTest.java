/*
 * Checks the first start end to end. The start page opens the help activity, and the help pager's
 * last page shows the start button. That button opens MainActivity with five tabs titled in a
 * fixed order, and a second start then skips the help pages. The second launchStart depends on the
 * first pass having recorded the help pages as seen within the same test's application.
 */
package cn.branonex.transfer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.setting.AppHelpActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** A first start shows the help pages; the last page's start button opens the five tabs. */
    @Test
    public void firstStartShowsHelpThenMainActivityWithFiveTabs() throws Exception {
        Intent help = AppTestSupport.launchStart();
        assertEquals(AppHelpActivity.class.getName(), help.getComponent().getClassName());

        AppHelpActivity helpActivity = Robolectric.buildActivity(AppHelpActivity.class, help).setup().get();
        ViewPager pager = helpActivity.findViewById(R.id.photo_detail_pager);
        View start = helpActivity.findViewById(R.id.iv_start);
        // The pager is moved to its last page, counted from its adapter, before the button's
        // visibility is checked, since that page is where the button shows.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent next = shadowOf(helpActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Tabs appear only after background requests, so their count is polled before the titles
        // are compared in order.
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        TabLayout tabs = AppTestSupport.tabs(main);
        String[] titles = {"首页", "新车", "资讯", "二手车", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }

        // The help pages are shown once: the next start goes straight to the tabs.
        assertEquals(MainActivity.class.getName(), AppTestSupport.launchStart().getComponent().getClassName());
    }
}
