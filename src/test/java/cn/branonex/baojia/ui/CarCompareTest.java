/*
 * Drives the compare screens under Robolectric: each test starts a bare host Activity, calls a
 * static starter, then launches the intent it recorded via BaojiaScreens.nextStarted() and works
 * the resulting views. The first test walks the picker chain brand, series, car type and checks
 * that the pick reaches both the compare list and the database, then removes it through the
 * long-press dialog. The middle tests check the side-by-side parameter table, dropping one column,
 * and the empty-data message. The last subscribes a Caller to the default EventBus to capture what
 * the car-type picker posts on closing.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.ui.adapter.CarModelAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The compare list (adding a car type picked by brand, series and type; removing it) and the parameter table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarCompareTest {

    /**
     * The tall screen lets more list rows be laid out at once; brandRow only finds rows that are
     * laid out.
     */
    @Test
    public void compareListTakesTheCarTypePickedByBrandSeriesAndTypeAndRemovesIt() throws Exception {
        cn.branonex.transfer.AppTestSupport.freshDatabase(cn.branonex.baojia.db.CollectionDbHelper.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.startCarCompareList(host);
        BaojiaContainerActivity list = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        // The add button starts the brand picker, whose intent the next line launches.
        BaojiaScreens.tap(list, "添加车款");

        SelectCarBrandActivity brands = BaojiaScreens.launch(SelectCarBrandActivity.class, BaojiaScreens.nextStarted());
        ListView brandList = brands.findViewById(R.id.car_listView);
        // Polls because the brand row only exists once the list has data and has laid it out.
        BaojiaScreens.waitFor(() -> brandRow(brandList, "大众") != null);
        brandRow(brandList, "大众").performClick();
        ListView seriesList = brands.findViewById(R.id.car_sub_list);
        CarModelAdapter series = (CarModelAdapter) seriesList.getAdapter();
        BaojiaScreens.waitFor(() -> series.getCount() > 0);
        // Scans the series adapter for the alias 朗逸; the index found serves as both position and
        // id for the item click.
        int langyi = 0;
        while (!"朗逸".equals(series.getSerial(langyi).getAliasName())) {
            langyi++;
        }
        seriesList.performItemClick(seriesList, langyi, langyi);
        // Choosing a series closes the brand picker and starts the car-type picker launched next.
        assertTrue(brands.isFinishing());

        SelectCarTypeActivity types = BaojiaScreens.launch(SelectCarTypeActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(types, "2024款 280TSI DSG尊贵版");
        BaojiaScreens.tap(types, "2024款 280TSI DSG尊贵版");
        assertTrue(types.isFinishing());

        // the compare list that started the picker takes the car type, shows and keeps it
        BaojiaScreens.waitForText(list, "朗逸 280TSI DSG尊贵版");
        // Opens its own DAO on the application context to confirm the pick was stored, not only
        // shown.
        CompareCarDao store = new CompareCarDao(RuntimeEnvironment.getApplication());
        assertTrue(store.hasCompareCar("200103"));
        // The start button shows the stored count in parentheses; once the list is empty, it reads
        // plain 开始对比.
        assertTrue(BaojiaScreens.texts(list).contains("开始对比(1)"));

        RecyclerView rows = list.findViewById(R.id.bj_car_compare_list);
        // A long press on the first row opens the dialog that getLatestDialog returns.
        rows.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView delete = BaojiaScreens.find(dialog.getWindow().getDecorView(), "删除该车型");
        delete.performClick();
        // Polls until the row's text leaves the screen before checking the store.
        BaojiaScreens.waitFor(() -> !BaojiaScreens.hasText(list.getWindow().getDecorView(), "朗逸 280TSI DSG尊贵版"));
        assertFalse(store.hasCompareCar("200103"));
        assertTrue(BaojiaScreens.texts(list).contains("开始对比"));
    }

    @Test
    public void compareTableShowsTheParametersSideBySideAndDropsARemovedCarType() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Car ids are passed as one comma-joined string.
        BaojiaContainerActivity.startCarCompare(host, "200101,200402");
        BaojiaContainerActivity table = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(table, "朗逸 1.5L 自动风尚版");
        // The texts list is the failure message, so a miss shows everything on screen.
        assertTrue(BaojiaScreens.texts(table).toString(), BaojiaScreens.texts(table).containsAll(java.util.Arrays.asList(
                "秦PLUS EV 510km 卓越型", "厂商指导价", "11.29万", "14.58万", "厂商", "上汽大众", "比亚迪",
                "排量", "1.5L", "-")));

        // Each column header uses the car id as its view id, so 200402 finds that car's header and
        // its delete button.
        View header = table.findViewById(200402);
        header.findViewById(R.id.m_ct_delete_car_item_button).performClick();
        BaojiaScreens.waitFor(() -> !BaojiaScreens.hasText(table.getWindow().getDecorView(), "14.58万"));
        assertFalse(BaojiaScreens.texts(table).contains("秦PLUS EV 510km 卓越型"));
        assertFalse(BaojiaScreens.texts(table).contains("比亚迪"));
        // The remaining car's cells stay after the other column is dropped.
        assertTrue(BaojiaScreens.texts(table).containsAll(java.util.Arrays.asList("11.29万", "上汽大众")));
    }

    @Test
    public void parameterTableOfASeriesWithoutCarTypesOnSaleSaysSo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 汉 has no car types on sale in data/baojia_cars.json
        BaojiaContainerActivity.startSeriesCarCompare(host, "2014", "汉");
        BaojiaContainerActivity table = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(table, "暂无数据");
        // Once the empty message shows, the loading view is no longer visible.
        assertFalse(table.findViewById(R.id.bj_loading_view).isShown());
    }

    @Test
    public void carTypePickerOfASeriesWithoutCarTypesSaysSoAndTellsTheCallerOnClosing() throws Exception {
        // Registered before the picker starts, so nothing it posts is missed.
        Caller caller = new Caller();
        EventBus.getDefault().register(caller);
        CarSeries han = new CarSeries();
        han.setSerialID("2014");
        han.setAliasName("汉");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCarTypeActivity.start(host, han, "0");
        // Built from the recorded intent and made visible, so the lifecycle can later be driven by
        // hand.
        org.robolectric.android.controller.ActivityController<SelectCarTypeActivity> picker =
                Robolectric.buildActivity(SelectCarTypeActivity.class, BaojiaScreens.nextStarted()).setup().visible();
        // 汉 has no car types on sale in data/baojia_cars.json
        BaojiaScreens.waitForText(picker.get(), "没有相关车系信息");
        // Driving the picker through to destroy is what makes it post to the caller.
        picker.pause().stop().destroy();
        // Unregistered so the default bus does not keep this caller across tests.
        EventBus.getDefault().unregister(caller);
        assertEquals(1, caller.told.size());
        // The single summary carries rank -1 here, where no car type could be picked.
        assertEquals(-1, caller.told.get(0).rank);
    }

    /** A screen that opened the car-type picker: it takes what the picker hands back. */
    public static class Caller {
        /**
         * Collects every CarSummary posted on the bus while registered, in order of arrival.
         */
        final List<CarSummary> told = new ArrayList<>();

        @Subscribe
        public void onEvent(CarSummary summary) {
            told.add(summary);
        }
    }

    /** The clickable row of the brand named name in the picker's brand list, once it is laid out. */
    private static View brandRow(ListView brandList, String name) {
        // Only scans child views that exist, so it returns null until the list has laid the brand
        // out; the match returns the inner R.id.row view as the click target.
        for (int i = 0; i < brandList.getChildCount(); i++) {
            View child = brandList.getChildAt(i);
            TextView brand = child.findViewById(R.id.brand_name);
            if (brand != null && name.contentEquals(brand.getText())) {
                return child.findViewById(R.id.row);
            }
        }
        return null;
    }
}
