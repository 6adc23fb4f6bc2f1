/*
 * Adds the sales-ranking list fragment to a bare host without drawing it, and reads the rows it
 * holds through its ListAdapter. The fragment first loads type "1" with nine cars. Then the type
 * is switched twice in a row, and the test waits until the okhttp dispatcher has no calls left. At
 * that point the list must hold only the last type's cars, so an answer that arrives late for the
 * type chosen before must not show.
 */
package cn.branonex.baojia.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.extracarlist.CarRankListFragment;
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider;
import cn.branonex.transfer.AppTestSupport;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.network.ApiFactory;

import static org.junit.Assert.assertEquals;

/** The sales ranking's list (held, not drawn): the cars of the chosen car type. */
@RunWith(RobolectricTestRunner.class)
public class CarRankListTest {

    @Test
    public void aTypeChosenWhileTheLastOneLoadsListsOnlyItsOwnCars() throws Exception {
        AppTestSupport.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CarRankListFragment list = CarRankListFragment.Companion.newInstance("1");
        // commitNow attaches the fragment right away, so its view exists for the next line.
        host.getSupportFragmentManager().beginTransaction().add(list, "rank").commitNow();
        ListAdapter adapter = (ListAdapter) ((RecyclerView) list.getView().findViewById(R.id.mutiRecyclerView)).getAdapter();
        AppTestSupport.waitFor(() -> names(adapter).size() == 9);
        // saloons, then SUVs before the saloons' answer is in
        list.setModelType(null, "2");
        list.setModelType(null, "3");
        // The wait ends only when no request is running or queued, so both answers, for saloons
        // and for SUVs, have come back before the list is checked.
        okhttp3.Dispatcher calls = ApiFactory.getClient().dispatcher();
        AppTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        assertEquals(Collections.singletonList("Model Y"), names(adapter));
    }

    /**
     * Collects the series names of the ranked car rows in list order, skipping items of any other
     * kind.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof CarItemNumberViewProvider.NumberItem) {
                names.add(((CarItemNumberViewProvider.NumberItem) item).getCarType().getSeries_name());
            }
        }
        return names;
    }
}
