/*
 * Tests the 我的车辆 list of kept car types. keepTwo resets the collection database and stores two car
 * types through CarPriceDao. openGarage starts the list screen from a bare host. remove finds the
 * row with a car id, long-presses it and confirms the dialog. The first test checks that the local
 * store drops the row and that the test server records a collect_delete for that id. The second
 * test points app.hosts at a server that answers 500 and checks that both stored rows stay.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.ui.adapter.CollectionAdapter;
import cn.branonex.transfer.AppTestSupport;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的车辆: the car types kept by an enquiry are listed, and one is removed here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @Test
    public void listsTheKeptCarTypesAndRemovesOne() throws Exception {
        // Rows are stored before the screen opens, so the list reads them on its first load.
        CarPriceDao store = keepTwo();
        MyCarCollectionActivity garage = openGarage();
        // Each row shows the series, the car type name and the city in parentheses. containsAll
        // checks all three kinds of text at once.
        assertTrue(BaojiaScreens.texts(garage).toString(), BaojiaScreens.texts(garage).containsAll(java.util.Arrays.asList(
                "朗逸", "2024款 1.5L 自动风尚版", "卡罗拉", "(北京)")));

        // The removal finishes later, so the test waits on the store rather than on the screen.
        remove(garage, "200101");
        BaojiaScreens.waitFor(() -> store.getCollections().size() == 1);

        assertFalse(BaojiaScreens.texts(garage).contains("2024款 1.5L 自动风尚版"));
        List<CarCollectionItem> left = store.getCollections();
        // The row left is the other car type, so only the id passed to remove was deleted.
        assertEquals("200201", left.get(0).getCarID());
        List<JsonObject> deleted = AppTestSupport.server().data().stored("collect_delete");
        // The last stored collect_delete entry is the one this removal sent. Earlier entries may
        // come from other tests.
        assertEquals("200101", deleted.get(deleted.size() - 1).get("carID").getAsString());
    }

    @Test
    public void aRemovalTheServerAnswersWithAnErrorStatusKeepsTheStoredCarType() throws Exception {
        CarPriceDao store = keepTwo();
        MyCarCollectionActivity garage = openGarage();
        // Port 0 lets the system choose a free port, which is read back below for app.hosts.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The app's requests go to the hosts in this property, so the delete reaches the failing
        // server.
        System.setProperty("app.hosts", "127.0.0.1:" + failing.getAddress().getPort());
        try {
            remove(garage, "200101");
            // The test waits until the OkHttp dispatcher has no running or queued call. Only then
            // has the failed delete been answered, and the store is checked after that.
            okhttp3.Dispatcher calls = com.dratetia.support.network.ApiFactory.getClient().dispatcher();
            BaojiaScreens.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } finally {
            failing.stop(0);
            AppTestSupport.server();
        }
        // Both rows remain, so a removal the server rejects does not delete the stored car type.
        assertEquals(2, store.getCollections().size());
    }

    /** As an enquiry keeps the car type it asked about, with its city. */
    private static CarPriceDao keepTwo() throws Exception {
        // Clears the collection database first, so each test starts with exactly the two rows
        // added below.
        AppTestSupport.freshDatabase(cn.branonex.baojia.db.CollectionDbHelper.class);
        CarPriceDao store = new CarPriceDao(RuntimeEnvironment.getApplication());
        store.addCollection(item("2001", "朗逸", "200101", "2024款 1.5L 自动风尚版"));
        store.addCollection(item("2002", "卡罗拉", "200201", "2024款 1.5L 精英版"));
        return store;
    }

    /**
     * Starts the screen through its own start method, so the intent carries the extras the screen
     * expects. The false argument is passed as is.
     */
    private static MyCarCollectionActivity openGarage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCarCollectionActivity.start(host, false);
        return BaojiaScreens.launch(MyCarCollectionActivity.class, BaojiaScreens.nextStarted());
    }

    /** A long press on the car type's row, and 删除 in the dialog that asks. */
    private static void remove(MyCarCollectionActivity garage, String carId) {
        ListView list = garage.findViewById(R.id.car_listView);
        CollectionAdapter rows = (CollectionAdapter) list.getAdapter();
        int row = 0;
        // Scans the adapter rows in order until one has the given car id.
        while (!carId.equals(rows.getModel(row).getCarID())) {
            row++;
        }
        // ListView positions count header views, so the header count is added to the adapter
        // index. The id argument is the plain adapter index.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + list.getHeaderViewsCount(), row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Only the series and car ids and names vary. The city (201, 北京) and the year are the same for
     * every kept item.
     */
    private static CarCollectionItem item(String serialId, String serialName, String carId, String carName) {
        CarCollectionItem item = new CarCollectionItem();
        item.setSerialID(serialId);
        item.setSerialName(serialName);
        item.setCarID(carId);
        item.setCarName(carName);
        item.setCityID("201");
        item.setCityName("北京");
        item.setCarYearType("2024");
        return item;
    }
}
