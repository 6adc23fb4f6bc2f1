package cn.branonex.transfer;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.ui.MainActivity;

/** Throwaway smoke run of helper E (not part of the project): the home channels. */
@RunWith(RobolectricTestRunner.class)
public class ESmokeTmpTest {
    @Test
    public void tabs() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        long end0 = System.currentTimeMillis() + 5000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end0);
        ViewPager pager = main.findViewById(R.id.main_fragment_view_pager);
        System.out.println("ESMOKE pages=" + pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            long end = System.currentTimeMillis() + 4000;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            System.out.println("ESMOKE page " + i + " " + pager.getAdapter().getPageTitle(i) + ": " + AppTestSupport.texts(pager));
        }
    }
}
