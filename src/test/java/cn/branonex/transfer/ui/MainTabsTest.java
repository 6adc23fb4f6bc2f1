package cn.branonex.transfer.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.main.FragmentNewMain;
import cn.branonex.transfer.ui.news.FragmentNews;
import cn.branonex.transfer.ui.second_hand.FragmentNewCar;
import cn.branonex.transfer.ui.second_hand.FragmentUsedCar;
import cn.branonex.transfer.ui.tab_user.fragment.FragmentUser;
import com.dratetia.libraries.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selecting each of MainActivity's tabs shows its fragment with what it loads. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** Selects the tab and waits until its fragment shows every expected text. */
    private MainActivity select(int index, Class<? extends Fragment> fragment, String... expected) throws Exception {
        AppTestSupport.freshDatabase(com.dratetia.libraries.clinfo.db.InformationDatabaseHelper.class);
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        // the home tab's configuration (its channels) first: the news tab's channel pages load on it
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.findViewById(R.id.fragmentContainer)).contains("导购"));
        TabLayout tabs = AppTestSupport.tabs(main);
        tabs.getTabAt(index).select();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(main.findViewById(R.id.fragmentContainer))
                .containsAll(java.util.Arrays.asList(expected)));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(String.valueOf(shown), fragment.isInstance(shown));
        List<String> texts = AppTestSupport.texts(main.findViewById(R.id.fragmentContainer));
        for (String text : expected) {
            assertTrue(text + " not in " + texts, texts.contains(text));
        }
        return main;
    }

    @Test
    public void homeTabShowsTheHomeConfigurationAndTheNewsFlow() throws Exception {
        // hottest series (series.json), a price condition, a shown channel (home_config.json), a topic (recommend.json)
        MainActivity main = select(0, FragmentNewMain.class, "朗逸", "10万以下", "导购", "开了八年的思域，终于换成了新车");
        // the topic has no pictures and still opens its page
        View title = textView(main.findViewById(R.id.fragmentContainer), "开了八年的思域，终于换成了新车");
        while (!(title.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            title = (View) title.getParent();
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tabs opened on their own before the tap
        }
        title.performClick();
        android.content.Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://community.example/topic/detail?tid=8000", page.getStringExtra("news_url"));
    }

    /** The first visible text view under view that shows text, or null. */
    private static View textView(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeUsedCarChannelListsTheCityUsedCarsWithPriceAndMileage() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        AppTestSupport.waitFor(() -> AppTestSupport.tabs(main).getTabCount() == 5);
        AppTestSupport.tabs(main).getTabAt(0).select();
        TabLayout channels = main.findViewById(R.id.main_fragment_tab_layout);
        AppTestSupport.waitFor(() -> channels.getTabCount() == 6);
        channels.getTabAt(5).select();
        // newest used car of 上海 (used_cars.json): price 3.5 and mileage 0.5, the units added by the app
        List<String> car = java.util.Arrays.asList("大众 朗逸 2015款 舒适版", "2015-01 0.5万公里", "3.50万");
        View pager = main.findViewById(R.id.main_fragment_view_pager);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(pager).containsAll(car));
        assertTrue(AppTestSupport.texts(pager).toString(), AppTestSupport.texts(pager).containsAll(car));
    }

    @Test
    public void newCarTabShowsItsPage() throws Exception {
        // baojia's car-type list: the hot series of data/baojia_cars.json (most car types on sale first)
        MainActivity main = select(1, FragmentNewCar.class, "新车报价", "朗逸", "对比");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tab opened on its own before the tap
        }
        // its 对比 button opens the compare list
        View compare = cn.branonex.baojia.BaojiaScreens.find(main.findViewById(R.id.fragmentContainer), "对比");
        while (!compare.hasOnClickListeners()) {
            compare = (View) compare.getParent();
        }
        compare.performClick();
        android.content.Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.BaojiaContainerActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void newsTabShowsTheChannelsAndTheNewsList() throws Exception {
        select(2, FragmentNews.class, "推荐", "视频", "比亚迪秦PLUS荣耀版来了，配置升级价格下探");
    }

    @Test
    public void usedCarTabShowsItsPageForTheCity() throws Exception {
        // the module's list: the city's quick filters and its used cars (used_cars.json)
        select(3, FragmentUsedCar.class, "二手车", "上海", "快速找车", "大众 朗逸 2015款 舒适版");
    }

    @Test
    public void userTabOffersSignInWhenSignedOut() throws Exception {
        MainActivity main = select(4, FragmentUser.class, "登录后享受更多服务", "登录", "意见反馈");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the tab opened on its own before the tap
        }
        main.findViewById(R.id.btn_to_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // orders and coupons need an account: signing in comes first
        main.findViewById(R.id.ll_transfer_coupon).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
