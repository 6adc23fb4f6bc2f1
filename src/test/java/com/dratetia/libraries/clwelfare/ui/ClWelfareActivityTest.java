/*
 * Tests the welfare page against the stub server. @Before builds ClWelfareActivity, takes the
 * ClWelfareFragment in its main view and waits for the category tabs. Every test then reads state
 * through helpers: tabs(); list(), which scans the fragment's child fragments for a category's
 * FragmentSortDetail with a loaded first page; and name() and price(), which read AlbumItem
 * entries. Pages arrive asynchronously, so tests act by clicks, scrolls and key events and then
 * poll with AppTestSupport.waitFor. Some tests compare what the server stored under a record kind
 * before and after an action. search() chains the bar, the search page and the result page, each
 * built from the intent the one before it started.
 */
package com.dratetia.libraries.clwelfare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.ui.adapter.SortShipCommodityAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSearchResult;
import com.dratetia.libraries.clwelfare.ui.fragment.FragmentSortDetail;
import com.dratetia.libraries.clwelfare.utils.multiplyFragment.MultiFunctionListAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

/** The welfare page: category tabs of paged goods, the search bar and cart menu, and the search. */
@RunWith(RobolectricTestRunner.class)
public class ClWelfareActivityTest {
    /**
     * Rebuilt by open() before each test, so no test sees another's screen.
     */
    private ClWelfareActivity activity;
    private ClWelfareFragment fragment;

    @Before
    public void open() throws Exception {
        AppTestSupport.server();
        activity = Robolectric.buildActivity(ClWelfareActivity.class).setup().get();
        // The cast fails if any other fragment type sits in clwelfare_main_view.
        fragment = (ClWelfareFragment) activity.getSupportFragmentManager().findFragmentById(R.id.clwelfare_main_view);
        // Every test assumes the tabs already exist; tests that need a category's goods still wait
        // for list().
        AppTestSupport.waitFor(() -> tabs().getTabCount() > 0);
    }

    private TabLayout tabs() {
        // Looked up inside the fragment's view rather than the activity's.
        return fragment.getView().findViewById(R.id.clwelfare_main_tabsview);
    }

    /** The goods list of a category's tab once its first page stands (null while loading). */
    private MultiFunctionListAdapter list(String categoryId) {
        // Only pages the fragment manager currently holds are searched; a category whose page has
        // not been created yet gives null.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            // Requiring a non-empty adapter makes waitFor(() -> list(id) != null) mean that the
            // first page has arrived, not only that the fragment exists.
            if (f instanceof FragmentSortDetail && categoryId.equals(f.getArguments().getString("category_id"))
                    && ((FragmentSortDetail) f).getAdapter() != null
                    && !((FragmentSortDetail) f).getAdapter().getItems().isEmpty()) {
                return ((FragmentSortDetail) f).getAdapter();
            }
        }
        return null;
    }

    private static String name(List<Object> items, int i) {
        return ((AlbumItem) items.get(i)).getName();
    }

    private static double price(List<Object> items, int i) {
        // Drops the first character, a symbol ahead of the number, and parses the rest; for
        // example "x12.5" gives 12.5. A price without that leading character loses its first
        // digit.
        return Double.parseDouble(((AlbumItem) items.get(i)).getCprice().substring(1));
    }

    @Test
    public void categoryTabsShowTheirGoodsPaged() {
        TextView bar = activity.findViewById(R.id.clwelfare_search_bar_text);
        AppTestSupport.waitFor(() -> bar.getText().length() > 0);
        // The bar's text comes from the server, hence the wait for a non-empty text first.
        assertEquals("行车记录仪", bar.getText().toString());
        ClToolbar toolbar = activity.findViewById(R.id.clwelfare_navigationbar);
        // Menu items are added asynchronously; two are expected once they arrive.
        AppTestSupport.waitFor(() -> toolbar.getMenu().size() == 2);
        assertEquals(2, toolbar.getMenu().size());

        assertEquals(3, tabs().getTabCount());
        assertEquals("车载电器", tabs().getTabAt(0).getText().toString());
        AppTestSupport.waitFor(() -> list("c1") != null);
        MultiFunctionListAdapter adapter = list("c1");
        // The first page of category c1 holds 20 goods.
        assertEquals(20, adapter.getItems().size());
        assertEquals("车载充电器", name(adapter.getItems(), 0));

        RecyclerView rv = fragment.getView().findViewById(R.id.clwelfare_multi_recyclerview);
        // Scrolling to the last row triggers the next page, which adds 3 goods: 20 + 3 = 23, with
        // the newest at index 22.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        AppTestSupport.waitFor(() -> adapter.getItems().size() == 23);
        assertEquals(23, adapter.getItems().size());
        assertEquals("车载摄像头", name(adapter.getItems(), 22));
    }

    @Test
    public void aGoodsOpensItsPageAndIsReported() throws Exception {
        AppTestSupport.waitFor(() -> list("c1") != null);
        RecyclerView rv = fragment.getView().findViewById(R.id.clwelfare_multi_recyclerview);
        StubServer server = AppTestSupport.server();
        // The server keeps records across tests, so the test counts them first and checks for
        // growth rather than an absolute size.
        int before = server.data().stored("welfare_admire").size();

        // The click goes to the item view inside the first laid-out row, not to the row itself.
        rv.getChildAt(0).findViewById(R.id.clwelfare_row_chepingou_item_view).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://item.example/k101", page.getStringExtra("news_url"));
        // The report arrives after the page has started, so its record is polled for separately.
        AppTestSupport.waitFor(() -> server.data().stored("welfare_admire").size() > before);
        List<JsonObject> clicks = server.data().stored("welfare_admire");
        // The newest record is the last one, which identifies the clicked goods.
        assertEquals("k101", clicks.get(clicks.size() - 1).get("goods_id").getAsString());
    }

    /**
     * True when c1's prices are in order pairwise: non-decreasing for up, non-increasing for down.
     * It returns false while the list is unloaded, so waitFor keeps polling. For example, 10, 12,
     * 12 passes for up but fails for down at the first pair, since 10 < 12.
     */
    private boolean sorted(boolean up) {
        MultiFunctionListAdapter adapter = list("c1");
        if (adapter == null) {
            return false;
        }
        List<Object> items = adapter.getItems();
        for (int i = 1; i < items.size(); i++) {
            if (up ? price(items, i - 1) > price(items, i) : price(items, i - 1) < price(items, i)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void priceButtonSortsUpThenDown() {
        AppTestSupport.waitFor(() -> list("c1") != null);
        View price = fragment.getView().findViewById(R.id.rbPrice);
        // The first click sorts ascending and the second descending; both polls rely on the list
        // being replaced by sorted data.
        price.performClick();
        AppTestSupport.waitFor(() -> sorted(true));
        assertTrue(sorted(true));
        price.performClick();
        AppTestSupport.waitFor(() -> sorted(false));
        assertTrue(sorted(false));
        // The sorted list is a fresh first page of 20, not the 23 of a paged list.
        assertEquals(20, list("c1").getItems().size());
    }

    @Test
    public void aSortChosenWhileTheNextPageLoadsShowsOnlyTheSortedGoods() {
        AppTestSupport.waitFor(() -> list("c1") != null);
        // A next-page request is started on c1's page, and the sort is chosen before its answer is
        // handled.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentSortDetail && "c1".equals(f.getArguments().getString("category_id"))) {
                ((FragmentSortDetail) f).onLoadMore();
            }
        }
        fragment.getView().findViewById(R.id.rbPrice).performClick();
        // A fixed second lets any late page answer land before checking that only the 20 sorted
        // goods remain.
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(20, list("c1").getItems().size());
        assertTrue(sorted(true));
    }

    @Test
    public void emptyCategoryShowsNoData() {
        // The third category has no goods on the stub server.
        tabs().getTabAt(2).select();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(fragment.getView()).contains("暂无数据"));
        assertTrue(AppTestSupport.texts(fragment.getView()).contains("暂无数据"));
    }

    @Test
    public void aFreeShipListWithGoodsIsNotEmpty() {
        // Built directly on the fragment, with no server involved.
        SortShipCommodityAdapter adapter = new SortShipCommodityAdapter(fragment);
        adapter.addItems(Arrays.<Object>asList(new AlbumItem(), new AlbumItem()));
        assertTrue(!adapter.isItemsEmpty());
    }

    /** From the search bar: the search page, then the words typed and Enter; returns the result page. */
    private ClwelfareContainerActivity search(String words) {
        // Clicking the search bar starts the search page, whose intent is recorded on the
        // activity's shadow.
        activity.findViewById(R.id.clwelfare_searchbar).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ClwelfareContainerActivity searchPage = Robolectric.buildActivity(ClwelfareContainerActivity.class, next).setup().get();
        EditText box = searchPage.findViewById(R.id.etSearch);
        // The page is ready once its suggested words, including this one, are shown.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(searchPage.getWindow().getDecorView()).contains("洗车液"));
        box.setText(words);
        // A key-down Enter alone submits: the search page finishes and starts the result page,
        // which the next lines check in that order.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(searchPage.isFinishing());
        Intent result = shadowOf(searchPage).getNextStartedActivity();
        return Robolectric.buildActivity(ClwelfareContainerActivity.class, result).setup().get();
    }

    @Test
    public void searchFromTheBarShowsMatchingGoods() {
        // A two-word query that the stub server matches with exactly one goods.
        ClwelfareContainerActivity results = search("车载 充");
        FragmentSearchResult page = (FragmentSearchResult) results.getSupportFragmentManager().findFragmentById(R.id.clwelfare_main_container);
        AppTestSupport.waitFor(() -> !page.getAdapter().getItems().isEmpty());
        List<Object> items = page.getAdapter().getItems();
        assertEquals(1, items.size());
        assertEquals("车载充电器", name(items, 0));
    }

    @Test
    public void searchWithoutMatchesShowsRecommendations() {
        ClwelfareContainerActivity results = search("自行车");
        RecyclerView recommend = results.findViewById(R.id.no_result_list);
        AppTestSupport.waitFor(() -> recommend.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        // Twenty recommended goods plus two more rows of the adapter.
        assertEquals(20 + 2, recommend.getAdapter().getItemCount());
    }
}
