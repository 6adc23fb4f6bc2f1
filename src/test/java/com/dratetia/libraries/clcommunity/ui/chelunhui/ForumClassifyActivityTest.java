/*
 * Walks the forum-category screens end to end against the stub server that AppTestSupport.server()
 * sets up before each test. openCategories launches ForumClassifyActivity through its starter,
 * either plainly or with a topic id to move, and waits for the category list to fill. follow then
 * turns each intent an activity started into the next activity, asserting its class on the way.
 * row lays a RecyclerView out at a fixed width and picks a row by its first text. The tests go
 * from a category to its forums, through the host category's letter-sectioned ListView and its
 * side bar, and to a topic move that the server refuses.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratetia.libraries.clcommunity.R;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.storage.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Forums by category: ForumClassifyActivity, then a category's forums, then a forum's page. */
@RunWith(RobolectricTestRunner.class)
public class ForumClassifyActivityTest {

    /**
     * Runs before each test, so each one starts against the stub server.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.server();
    }

    /**
     * Depth-first search of the view tree: returns the first RecyclerView met in pre-order, or
     * null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out and returns the row whose texts start with text. */
    private static View row(RecyclerView list, String text) {
        // Measuring 1080 wide and up to 20000 high and then laying out makes the list bind its
        // rows as children; a row beyond that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppTestSupport.texts(list.getChildAt(i));
            // The first text must equal text exactly; a row with no texts is skipped, and null is
            // returned when no row matches.
            if (!texts.isEmpty() && texts.get(0).equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the intent the from activity last started and fails if it names a class other than
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The new activity is built with that very intent, so its extras reach it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static ForumClassifyActivity openCategories() {
        return openCategories(null);
    }

    /** The categories; with a topic id, to move that topic into the forum picked. */
    private static ForumClassifyActivity openCategories(String moveTid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (moveTid == null) {
            ForumClassifyActivity.starter.launch(host);
        } else {
            ForumClassifyActivity.starter.launchByTid(host, moveTid);
        }
        ForumClassifyActivity activity = follow(host, ForumClassifyActivity.class);
        // Waits until at least 6 items are bound, the whole category list this stub serves.
        AppTestSupport.waitFor(() -> findList(activity.getWindow().getDecorView()).getAdapter().getItemCount() >= 6);
        return activity;
    }

    @Test
    public void aCategoryListsItsForumsAndAForumOpensItsPage() {
        ForumClassifyActivity activity = openCategories();
        RecyclerView categories = findList(activity.getWindow().getDecorView());
        // head row, the banner, the three categories and the list's end row
        assertEquals(6, categories.getAdapter().getItemCount());
        View category = row(categories, "用车交流");
        // The second text of the category row is its forum count in parentheses, and the forum
        // list reached below holds that many, 2.
        assertEquals("(2)", AppTestSupport.texts(category).get(1));

        category.performClick();
        // The category row opens ForumListByCategoryActivity first.
        ForumListByCategoryActivity byCategory = follow(activity, ForumListByCategoryActivity.class);
        // not the host category: the list goes on in its second version
        ForumListByCategoryActivity2 forums = follow(byCategory, ForumListByCategoryActivity2.class);
        assertEquals("用车交流", forums.getToolbar().getTitle().toString());
        RecyclerView list = forums.findViewById(R.id.clcom_sub_forum_list);
        // The forum list loads on its own after the screen opens, so its size is awaited.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        row(list, "新车交流").performClick();
        Intent forum = shadowOf(forums).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), forum.getComponent().getClassName());
        // The forum's page gets the forum id 101 as the tag_forum_model_main extra.
        assertEquals("101", forum.getStringExtra("tag_forum_model_main"));
    }

    @Test
    public void theHostCategoryListsAllForumsUnderTheirLetters() {
        ForumClassifyActivity activity = openCategories();
        row(findList(activity.getWindow().getDecorView()), "热门车轮会").performClick();
        ForumListByCategoryActivity byCategory = follow(activity, ForumListByCategoryActivity.class);
        ListView list = byCategory.findViewById(R.id.bar_list);
        // Four rows: two letter headers, each followed by one forum.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        // sections by the first letter of the pinyin: e (二手车置换), x (新车交流)
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("e"));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(1, null, list)).contains("二手车置换"));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(2, null, list)).contains("x"));

        // Position 3 is the forum under x, the same forum 101 reached through a category in the
        // test above.
        list.getAdapter().getView(3, null, list).performClick();
        Intent forum = shadowOf(byCategory).getNextStartedActivity();
        assertEquals(ForumMainAreaActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("101", forum.getStringExtra("tag_forum_model_main"));
    }

    @Test
    public void touchingALetterOfTheSideBarJumpsToItsSection() {
        ForumClassifyActivity activity = openCategories();
        row(findList(activity.getWindow().getDecorView()), "热门车轮会").performClick();
        ForumListByCategoryActivity byCategory = follow(activity, ForumListByCategoryActivity.class);
        ListView list = byCategory.findViewById(R.id.bar_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);

        // the side bar shows e over x; touch x, in its lower half
        View sideBar = byCategory.findViewById(R.id.sidebar);
        // Only an ACTION_DOWN is sent; with two letters sharing the bar's height, three quarters
        // down lands on x, whose header sits at position 2.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                sideBar.getWidth() / 2f, sideBar.getHeight() * 3 / 4f, 0));
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void aMoveTheServerRefusesShowsTheFailure() throws Exception {
        // Saving a user and a token first makes the move run as a signed-in user.
        AccountStore.saveUserInfo(RuntimeEnvironment.getApplication(), "10001", "测试车主", "", "13800138000");
        AccountStore.saveAcToken(RuntimeEnvironment.getApplication(), "token-10001");
        // With topic 8100 to move, picking a forum sends the move instead of opening the forum.
        ForumClassifyActivity activity = openCategories("8100");
        row(findList(activity.getWindow().getDecorView()), "热门车轮会").performClick();
        ForumListByCategoryActivity byCategory = follow(activity, ForumListByCategoryActivity.class);
        ListView list = byCategory.findViewById(R.id.bar_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);

        // the stub server answers topic/move with an HTTP error
        list.getAdapter().getView(3, null, list).performClick();
        // The move is answered asynchronously, so the latest dialog's texts are polled until the
        // failure text appears.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("帖子移动失败"));
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("帖子移动失败"));
    }
}
