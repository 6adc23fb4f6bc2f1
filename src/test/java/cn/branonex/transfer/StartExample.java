/*
 * Walks the whole start as a user would and prints each step instead of asserting. It prints the
 * start page's next screen, the help pages' start button if that screen is the help activity,
 * MainActivity's tab titles, and the texts each tab's fragment shows. It leans on AppTestSupport
 * for the server, the launch, the waiting and the text collection.
 */
package cn.branonex.transfer;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.setting.AppHelpActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the replacement server, launches
 * StartPageActivity, follows it through the help pages to MainActivity and prints what each tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + AppTestSupport.server().hostSetting());
        Intent next = AppTestSupport.launchStart();
        System.out.println("StartPageActivity opened " + next.getComponent().getShortClassName());
        // Only a first start lands on the help pages; on a later start the intent already names
        // MainActivity and is used as it is.
        if (next.getComponent().getClassName().equals(AppHelpActivity.class.getName())) {
            AppHelpActivity help = Robolectric.buildActivity(AppHelpActivity.class, next).setup().get();
            ViewPager pager = help.findViewById(R.id.photo_detail_pager);
            // The start button is clicked only after moving to the last page, the index being the
            // adapter's count minus one.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            help.findViewById(R.id.iv_start).performClick();
            next = shadowOf(help).getNextStartedActivity();
            System.out.println("AppHelpActivity's start button opened " + next.getComponent().getShortClassName());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The tabs arrive after background requests, so their count is polled. After the 15
        // seconds that waitFor allows, it gives up, and the loops below print whatever tabs exist.
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        TabLayout tabs = AppTestSupport.tabs(main);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("MainActivity tabs: " + titles);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            long until = System.currentTimeMillis() + 3000;
            // The condition stays false until three seconds of wall time pass, so waitFor runs the
            // looper and sleeps for that long, and each selected tab gets time to load before its
            // texts are read.
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
            System.out.println("[" + tabs.getTabAt(i).getText() + "] "
                    + main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass().getSimpleName()
                    + " shows: " + AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)));
        }
    }
}
