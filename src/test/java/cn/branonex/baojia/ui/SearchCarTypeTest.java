/*
 * Tests the car-series search started through BaojiaContainerActivity. The search screen shows the
 * hot series as its hint. Pressing the keyboard's search action starts a results screen with the
 * keyword as an extra, and a results tap opens the series page. Each word searched is kept and
 * listed when the search screen opens again. That history is shared across launches, so a later
 * screen sees words searched on an earlier one.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching car series by words: the results, the hot search as the default word, the history kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchCarTypeTest {

    @Test
    public void searchListsTheMatchingSeriesAndKeepsTheWords() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts from a bare host and launches the recorded intent, as the screen is reached only
        // through this start method.
        BaojiaContainerActivity.startSearchCarTypeMain(host);
        BaojiaContainerActivity main = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        EditText input = main.findViewById(R.id.etSearch);
        // the series with the most car types on sale is the hot search shown as the hint
        BaojiaScreens.waitFor(() -> input.getHint() != null && "朗逸".contentEquals(input.getHint()));

        input.setText("大众");
        // The IME search action starts the search, much as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = BaojiaScreens.nextStarted();
        // The keyword reaches the results screen only through this extra.
        assertEquals("大众", search.getStringExtra(BaojiaContainerActivity.EXTRA_SEARCH_CAR_TYPE_KEYWORD));
        BaojiaContainerActivity results = BaojiaScreens.launch(BaojiaContainerActivity.class, search);
        BaojiaScreens.waitForText(results, "帕萨特");
        assertTrue(BaojiaScreens.texts(results).toString(), BaojiaScreens.texts(results).containsAll(Arrays.asList("朗逸", "速腾")));
        // A series of another brand must not match the brand word.
        assertFalse(BaojiaScreens.texts(results).contains("卡罗拉"));

        // no words: the hint is searched
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With an empty input the hint word is sent as the keyword.
        assertEquals("朗逸", BaojiaScreens.nextStarted().getStringExtra(BaojiaContainerActivity.EXTRA_SEARCH_CAR_TYPE_KEYWORD));

        BaojiaContainerActivity.startSearchCarTypeMain(host);
        BaojiaContainerActivity again = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        // A fresh search screen lists both the typed word and the hint word that was searched, so
        // both were kept.
        assertTrue(BaojiaScreens.texts(again).toString(), BaojiaScreens.texts(again).containsAll(Arrays.asList("大众", "朗逸")));
    }

    @Test
    public void searchingAWordOfAFullHistoryAgainKeepsTheOldestWord() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.startSearchCarTypeMain(host);
        BaojiaContainerActivity main = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        EditText input = main.findViewById(R.id.etSearch);
        // twenty words fill the history; the newest searched again only moves up
        for (int i = 1; i <= 20; i++) {
            input.setText("词" + i);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // 词20 is already the newest word, so searching it again must not push out 词1.
        input.setText("词20");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BaojiaContainerActivity.startSearchCarTypeMain(host);
        BaojiaContainerActivity again = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        // The oldest word, 词1, is still listed, so the repeat did not count as a new entry.
        assertTrue(BaojiaScreens.texts(again).toString(), BaojiaScreens.texts(again).containsAll(Arrays.asList("词1", "词20")));
    }

    @Test
    public void tappingAResultOpensItsSeriesPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.startSearchCarTypeMain(host);
        BaojiaContainerActivity main = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        EditText input = main.findViewById(R.id.etSearch);
        input.setText("本田");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BaojiaContainerActivity results = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(results, "思域");
        // Tapping a result row starts the series page for that series.
        BaojiaScreens.tap(results, "思域");
        Intent series = BaojiaScreens.nextStarted();
        assertEquals(CarInfoMainActivity.class.getName(), series.getComponent().getClassName());
        CarInfoMainActivity page = BaojiaScreens.launch(CarInfoMainActivity.class, series);
        // The page has loaded once one of the series' car types shows. That car type belongs to
        // the tapped series.
        BaojiaScreens.waitForText(page, "2024款 240TURBO CVT劲动版");
        assertTrue(BaojiaScreens.texts(page).toString(), BaojiaScreens.texts(page).contains("思域")
                && BaojiaScreens.texts(page).contains("2024款 240TURBO CVT劲动版"));
    }
}
