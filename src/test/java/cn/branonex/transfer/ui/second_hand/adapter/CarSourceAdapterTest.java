/*
 * Robolectric test of CarSourceAdapter. A bare FragmentActivity hosts a ViewPager with a generated
 * id, and the adapter gets one fragment through addFragment. After the main looper idles, the
 * adapter must report a count of 1 and the fragment must be added.
 */
package cn.branonex.transfer.ui.second_hand.adapter;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarSourceAdapterTest {

    @Test
    public void aPagerShowsThePageFragmentsAdded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);

        Fragment page = new Fragment();
        CarSourceAdapter adapter = new CarSourceAdapter(activity.getSupportFragmentManager());
        adapter.addFragment(page);
        pager.setAdapter(adapter);
        // Pending fragment work runs on the main looper, so it is idled before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getCount());
        assertTrue(page.isAdded());
    }
}
