/*
 * Tests the SQLite-backed compare list through CompareCarDao, on a Robolectric application
 * context. One test adds two car types, then checks lookup by id, the newest-first ordering, the
 * paged query and removal by id against the same store.
 */
package cn.branonex.baojia.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.branonex.baojia.model.CarSpecModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The compare list kept in SQLite: add car types, list them newest first, remove one. */
@RunWith(RobolectricTestRunner.class)
public class CompareCarDaoTest {

    /**
     * Builds a minimal car type: the id and name vary per call, while every car gets the same
     * series name and logo so the series fields can be checked after a round trip.
     */
    private static CarSpecModel car(String id, String name) {
        CarSpecModel info = new CarSpecModel();
        info.setCar_id(id);
        info.setCar_name(name);
        info.setSeriesName("朗逸");
        info.setSeriesLogo("https://img.example/series/2001_300x200.png");
        return info;
    }

    @Test
    public void addsListsAndRemovesCarTypes() throws Exception {
        // Runs before the DAO is opened, so the size and count assertions below see only this
        // test's two rows.
        cn.branonex.transfer.AppTestSupport.freshDatabase(cn.branonex.baojia.db.CollectionDbHelper.class);
        Context context = RuntimeEnvironment.getApplication();
        CompareCarDao dao = new CompareCarDao(context);
        dao.insert(car("200101", "2024款 1.5L 自动风尚版"));
        // Keeps the two inserts apart in time, so the newest-first order asserted below puts
        // 200103 ahead of 200101.
        Thread.sleep(5);
        dao.insert(car("200103", "2024款 280TSI DSG尊贵版"));

        assertTrue(dao.exists("200101"));
        assertFalse(dao.exists(""));
        // With "0" and "-1" both rows come back; with "1" and "1" exactly one does, as the next
        // assertions check.
        List<CarSpecModel> cars = dao.queryCars("0", "-1");
        assertEquals(2, cars.size());
        assertEquals("200103", cars.get(0).getCar_id());
        assertEquals("2024款 1.5L 自动风尚版", cars.get(1).getCar_name());
        assertEquals("朗逸", cars.get(1).getSeriesName());
        assertEquals(1, dao.queryCars("1", "1").size());

        dao.deleteCar("200103");
        assertFalse(dao.exists("200103"));
        // After the delete, one of the two inserted rows is left.
        assertEquals(1, dao.count());
    }
}
