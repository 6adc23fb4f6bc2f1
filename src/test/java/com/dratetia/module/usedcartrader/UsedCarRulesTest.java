/*
 * Checks rules the used-car search and merchant screens follow. Search history is kept across two
 * launches of the search screen: a tapped series suggestion and a typed search each add a row, the
 * newest at the top, and tapping a typed row fills the box instead of closing the screen. A blank
 * merchant id closes the merchant page at once, while an unknown id leaves the detail page open
 * with the server's message.
 */
package com.dratetia.module.usedcartrader;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.ui.activity.MerchantActivity;
import com.dratetia.module.usedcartrader.ui.activity.MerchantDetailActivity;
import com.dratetia.module.usedcartrader.ui.activity.SearchUsedCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.branonex.baojia.BaojiaScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the used-car screens rest on: search history, a merchant page without a merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class UsedCarRulesTest {

    /**
     * Each call launches a new search screen with the from_filter type.
     */
    private static SearchUsedCarActivity search() throws Exception {
        return BaojiaScreens.launch(SearchUsedCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchUsedCarActivity.class).putExtra("type", "from_filter"));
    }

    /**
     * Row 0 is the top of the history, the newest entry.
     */
    private static String history(SearchUsedCarActivity screen, int row) {
        LinearLayout rows = screen.findViewById(R.id.llSearchHistory);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /** A chosen series and typed words are kept newest first; typed words go back into the box. */
    @Test
    public void searchHistoryKeepsChoicesNewestFirst() throws Exception {
        SearchUsedCarActivity first = search();
        ((EditText) first.findViewById(R.id.etSearch)).setText("卡罗");
        FilterCarScreensTest.see(first, "卡罗拉");
        BaojiaScreens.tap(first, "卡罗拉");
        // Tapping a suggestion closes the search and records 卡罗拉 in the history.
        assertTrue(first.isFinishing());

        SearchUsedCarActivity again = search();
        // The new screen shows the history saved by the first one.
        assertEquals("卡罗拉", history(again, 0));
        EditText box = again.findViewById(R.id.etSearch);
        box.setText("本田");
        // The search action records the typed words; the box is then cleared so the later tap is
        // seen to fill it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("");
        assertEquals("本田", history(again, 0));
        assertEquals("卡罗拉", history(again, 1));

        BaojiaScreens.tap(again, "本田");
        // Unlike a series, a typed-words row keeps the screen open and puts its words into the
        // box.
        assertFalse(again.isFinishing());
        assertEquals("本田", box.getText().toString());
    }

    /** No merchant id closes the page; an unknown one shows the server's word. */
    @Test
    public void merchantPagesWithoutAMerchant() throws Exception {
        MerchantActivity none = BaojiaScreens.launch(MerchantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("id", " "));
        assertTrue(none.isFinishing());
        MerchantDetailActivity unknown = BaojiaScreens.launch(MerchantDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class).putExtra("id", "m99"));
        FilterCarScreensTest.see(unknown, "商家不存在");
        assertTrue(BaojiaScreens.texts(unknown).toString(), BaojiaScreens.hasText(unknown.getWindow().getDecorView(), "商家不存在"));
    }
}
