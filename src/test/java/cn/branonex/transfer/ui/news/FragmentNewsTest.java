package cn.branonex.transfer.ui.news;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 资讯 tab: its channels from the home configuration and a channel's news from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNewsTest {

    private static int pageOf(PagerAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(adapter.getPageTitle(i))) {
                return i;
            }
        }
        return -1;
    }

    private static FragmentNews newsOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNews) {
                return (FragmentNews) f;
            }
        }
        return null;
    }

    @Test
    public void showsTheChannelsAndTheNewsOfTheChosenOne() throws Exception {
        AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
        MainActivity main = AppTestSupport.launchMain();
        // the home tab's configuration (its channels) first: the news tab's channel pages load on it
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)).contains("导购"));
        TabLayout tabs = AppTestSupport.tabs(main);
        TabLayout.Tab newsTab = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            View custom = tab.getCustomView();
            if ((tab.getText() != null && "资讯".contentEquals(tab.getText()))
                    || (custom != null && AppTestSupport.texts(custom).contains("资讯"))) {
                newsTab = tab;
            }
        }
        assertNotNull("no 资讯 tab", newsTab);
        newsTab.select();

        AppTestSupport.waitFor(() -> newsOf(main) != null && newsOf(main).getView() != null);
        FragmentNews news = newsOf(main);
        assertNotNull("资讯 tab shows no FragmentNews", news);
        ViewPager pager = news.getView().findViewById(R.id.main_fragment_view_pager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pageOf(pager.getAdapter(), "导购") >= 0);
        assertTrue(pageOf(pager.getAdapter(), "新车") >= 0);
        // a channel turned off in the configuration is not shown
        assertTrue(pageOf(pager.getAdapter(), "用车") < 0);

        pager.setCurrentItem(pageOf(pager.getAdapter(), "导购"));
        String article = "20万内家用SUV怎么选？这五款值得看";
        AppTestSupport.waitFor(() -> AppTestSupport.texts(pager).contains(article));
        assertTrue(AppTestSupport.texts(pager).contains(article));
    }
}
