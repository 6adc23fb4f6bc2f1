/*
 * Robolectric tests for the trade-in calculator: picking the old and the new car through the
 * brand, series and type screens, stepping through the form, and the cost it shows. A pick chain
 * builds each screen from the intent that the previous tap started, using tap, which waits for a
 * text, clicks its nearest clickable ancestor and returns the next started intent; the choice
 * lands back on the calculator instance built first. launchWithStoredChoices writes both cars, the
 * register date, city and mileage to CalculatorPrefs before launching, so the screen opens with
 * its first step filled. The last test calls the car type view model's year grouping directly on
 * parsed JSON, with no screen.
 */
package cn.branonex.transfer.ui.transfer_calculator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.model.CarMainData;
import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.data.CarSelection;
import cn.branonex.transfer.model.cartype.JsonCarTypeData;
import cn.branonex.transfer.model.cartype.JsonGroupCarTypeData;
import cn.branonex.transfer.ui.cartype.main.CarBrandMainActivity;
import cn.branonex.transfer.ui.cartype.select_cartype.new_car.SelectNewCarTypeActivity;
import cn.branonex.transfer.ui.cartype.select_cartype.old_car.SelectOldCarTypeActivity;
import cn.branonex.transfer.utils.prefs.CalculatorPrefs;
import cn.branonex.transfer.viewmodel.cartype.CarTypeListViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The change-car calculator: choosing the old car through the brand, series and type lists, and the computed cost. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorMainActivityTest {

    /**
     * Depth-first search for the first TextView with exactly the given text, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a row with the text on the activity's screen, taps it and returns the activity it starts. */
    private static Intent tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Lists load from the server, so the row text is waited for; the assertion after it prints
        // every text on the screen if it never came.
        AppTestSupport.waitFor(() -> findText(root, text) != null);
        assertNotNull(AppTestSupport.texts(root).toString(), findText(root, text));
        View row = findText(root, text);
        // Climbs from the label to the first ancestor with a listener, stopping at the top of the
        // tree.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Null when the tap started nothing; the last tap of the new-car chain ignores the result.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void choosingTheOldCarFillsTheFirstStep() throws Exception {
        // Only brings the server up; the old car is picked through the screens below, not read
        // from prefs.
        AppTestSupport.server();
        CalculatorMainActivity calc = Robolectric.buildActivity(CalculatorMainActivity.class).setup().visible().get();
        calc.findViewById(R.id.car_select_view).performClick();
        Intent brands = shadowOf(calc).getNextStartedActivity();
        assertEquals(CarBrandMainActivity.class.getName(), brands.getComponent().getClassName());

        Activity brandList = Robolectric.buildActivity(CarBrandMainActivity.class, brands).setup().visible().get();
        Intent series = tap(brandList, "大众");
        assertEquals(SelectOldCarTypeActivity.class.getName(), series.getComponent().getClassName());
        Intent types = tap(Robolectric.buildActivity(SelectOldCarTypeActivity.class, series).setup().visible().get(), "帕萨特");
        // The last tap of the chain starts the calculator again rather than another list.
        Intent back = tap(Robolectric.buildActivity(SelectOldCarTypeActivity.class, types).setup().visible().get(),
                "330TSI 精英版");

        assertEquals(CalculatorMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("330TSI 精英版", ((TextView) calc.findViewById(R.id.tv_car)).getText().toString());
        // The stored old-car JSON holds the chosen type's id as a quoted string.
        assertTrue(CalculatorPrefs.store.getOldCar(calc).contains("\"201101\""));
    }

    /**
     * JSON in the shape of a stored car choice: brand and series, and a type with year, name, id
     * and price; guidePrice repeats price and the min and max prices stay empty.
     */
    private static String car(String id, String name, String price) {
        return "{\"brand\":{\"name\":\"大众\",\"id\":\"9\"},\"series\":{\"name\":\"朗逸\",\"id\":\"2001\"},"
                + "\"type\":{\"yearType\":\"2024\",\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"price\":\"" + price
                + "\",\"guidePrice\":\"" + price + "\",\"minPrice\":\"\",\"maxPrice\":\"\"}}";
    }

    private static CalculatorMainActivity launchWithStoredChoices(String oldCarId) throws Exception {
        AppTestSupport.server();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Only the old car's id varies; every caller passes 200101.
        CalculatorPrefs.store.setOldCar(app, car(oldCarId, "2024款 1.5L 自动风尚版", "11.29"));
        CalculatorPrefs.store.setNewCar(app, car("201302", "2024款 双擎 2.5HGVP 豪华版", "23.98"));
        // Year, month and day as strings: May 1, 2020.
        CalculatorPrefs.store.setRegisterTime(app, new String[]{"2020", "5", "1"});
        CalculatorPrefs.store.setCity(app, "上海");
        CalculatorPrefs.store.setMileage(app, "3");
        return Robolectric.buildActivity(CalculatorMainActivity.class).setup().visible().get();
    }

    @Test
    public void startingTheCalculationShowsTheCostTheServerComputed() throws Exception {
        CalculatorMainActivity calc = launchWithStoredChoices("200101");
        TextView next = calc.findViewById(R.id.tv_next);
        next.performClick();
        // The first tap moves to step two, where the button's label becomes 开始计算.
        AppTestSupport.waitFor(() -> "开始计算".contentEquals(next.getText()));
        assertEquals("开始计算", next.getText().toString());
        next.performClick();
        // Both the result and its cost view are waited for, since the view exists only once the
        // result is shown.
        AppTestSupport.waitFor(() -> calc.getCalculateResult() != null && calc.findViewById(R.id.tv_transfer_price) != null);

        TextView cost = calc.findViewById(R.id.tv_transfer_price);
        assertNotNull(cost);
        // the old car 11.29万 registered 2020-05, 3万 km; the new car 23.98万: cost = new price - old value range
        String expected = calc.getCalculateResult().getMinCost() + "~" + calc.getCalculateResult().getMaxCost();
        assertEquals(expected, cost.getText().toString());
        double minCost = Double.parseDouble(calc.getCalculateResult().getMinCost());
        // With a new price of 23.98 and an old one of 11.29, minCost must lie strictly between
        // 12.69 and 23.98.
        assertTrue(expected, minCost > 23.98 - 11.29 && minCost < 23.98);
        List<com.google.gson.JsonObject> kept = AppTestSupport.server().data().stored("trade_in");
        // 凯美瑞 appears in neither stored car JSON, yet the newest trade_in record must hold it.
        assertTrue(kept.get(kept.size() - 1).toString().contains("凯美瑞"));
    }

    @Test
    public void choosingTheNewCarOnTheSecondStep() throws Exception {
        CalculatorMainActivity calc = launchWithStoredChoices("200101");
        calc.findViewById(R.id.tv_next).performClick();
        // The new-car card exists only on step two.
        AppTestSupport.waitFor(() -> calc.findViewById(R.id.fl_card) != null);
        calc.findViewById(R.id.fl_card).performClick();
        Intent brands = shadowOf(calc).getNextStartedActivity();
        Intent series = tap(Robolectric.buildActivity(CarBrandMainActivity.class, brands).setup().visible().get(), "大众");
        // From the second step the brand list leads to the new-car type screens rather than the
        // old-car ones.
        assertEquals(SelectNewCarTypeActivity.class.getName(), series.getComponent().getClassName());
        Intent types = tap(Robolectric.buildActivity(SelectNewCarTypeActivity.class, series).setup().visible().get(), "帕萨特");
        tap(Robolectric.buildActivity(SelectNewCarTypeActivity.class, types).setup().visible().get(), "380TSI 豪华版");

        assertEquals("201102", calc.getTargetCar().getId());
        assertEquals("23.49", calc.getTargetCar().getPrice());
        // The label joins the year, series and type name with no space before the type: 2024款
        // 帕萨特380TSI 豪华版.
        assertEquals("2024款 帕萨特380TSI 豪华版",
                ((TextView) calc.findViewById(R.id.tv_car_type_new)).getText().toString());
    }

    @Test
    public void theFirstStepAsksForTheCarFirst() throws Exception {
        AppTestSupport.server();
        CalculatorMainActivity calc = Robolectric.buildActivity(CalculatorMainActivity.class).setup().visible().get();
        calc.findViewById(R.id.tv_next).performClick();
        // Nothing is stored, so the first step refuses at once with no wait.
        assertEquals("请选择品牌车型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewChoiceOnTheResultThatTheServerRefusesKeepsTheOldCar() throws Exception {
        CalculatorMainActivity calc = launchWithStoredChoices("200101");
        TextView next = calc.findViewById(R.id.tv_next);
        next.performClick();
        AppTestSupport.waitFor(() -> "开始计算".contentEquals(next.getText()));
        next.performClick();
        // The next button is gone once the result shows, which marks the result page.
        AppTestSupport.waitFor(() -> calc.getCalculateResult() != null && next.getVisibility() == View.GONE);

        // A type with id 999999 is passed straight in with no pick screens.
        JsonCarTypeData unknown = new JsonCarTypeData("2024", "无此车型", "999999", "1", "", "1", "2024", "", "");
        // Posted on the default EventBus, where the open calculator receives it as a new choice;
        // brand and series are null.
        EventBus.getDefault().post(new CarSelection(null, null, unknown, false));
        AppTestSupport.waitFor(() -> "请选择旧车车型".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择旧车车型", ShadowToast.getTextOfLatestToast());
        // After the refusal the old car is still the one with id 200101.
        assertEquals("200101", calc.getBrandCar().getId());
    }

    @Test
    public void carTypesAreGroupedByYearWithTheOfficialPriceWhenNoDealerPrice() {
        // Three cars in two years: cars 1 and 3 in 2019, car 2 in 2020; car 1 has an empty
        // dealer_price_min and car 3 has none at all.
        String json = "{\"data\":{\"list\":["
                + "{\"car_id\":\"1\",\"car_name\":\"a\",\"market_attribute\":{\"official_refer_price\":\"10.5\",\"dealer_price_min\":\"\",\"year\":\"2019\"}},"
                + "{\"car_id\":\"2\",\"car_name\":\"b\",\"market_attribute\":{\"official_refer_price\":\"12\",\"dealer_price_min\":\"11.2\",\"dealer_price_max\":\"11.9\",\"year\":\"2020\"}},"
                + "{\"car_id\":\"3\",\"car_name\":\"c\",\"market_attribute\":{\"official_refer_price\":\"9\",\"year\":\"2019\"}}]}}";
        CarMainData data = new Gson().fromJson(json, CarMainData.class);
        List<JsonGroupCarTypeData> groups = new CarTypeListViewModel(RuntimeEnvironment.getApplication()).groupByYear(data);

        // One group per distinct year, whatever order the cars came in.
        assertEquals(2, groups.size());
        for (JsonGroupCarTypeData g : groups) {
            if ("2019".equals(g.getTypeYear())) {
                assertEquals(2, g.getList().size());
                // Car 1's empty dealer price gives the official 10.5, car 3's missing one gives 9,
                // and rows keep their input order within a year.
                assertEquals("10.5", g.getList().get(0).getPrice());
                assertEquals("9", g.getList().get(1).getPrice());
            } else {
                // Car 2 has dealer prices, so price is dealer_price_min 11.2 and maxPrice is
                // dealer_price_max 11.9, not the official 12.
                assertEquals("11.2", g.getList().get(0).getPrice());
                assertEquals("11.9", g.getList().get(0).getMaxPrice());
            }
        }
    }
}
