/*
 * Opens the forum photo viewer the way the app does, through AppCourierServer with a JSON array of
 * photos and a start index. It then drives the activity that was started. Each photo has a url and
 * an optional thumb and description. The tests check the page count and caption, a single tap
 * closing the viewer, and an index past the end. They also cover the share panel's copy-link,
 * download and WeChat channels, and a download whose address has no scheme.
 */
package cn.branonex.transfer.ui.forum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.courier.AppCourierServer;
import cn.branonex.transfer.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer that an article's picture opens through the courier server. */
@RunWith(RobolectricTestRunner.class)
public class ForumShowPhotoActivityTest {

    /**
     * Three photos: only the first has a thumb and only the second a description.
     */
    private static final String PHOTOS = "[{\"url\":\"https://img.example/a_800x600.png\",\"thumb\":\"https://img.example/a_80x60.png\"},"
            + "{\"url\":\"https://img.example/b_800x600.png\",\"description\":\"车内空间\"},"
            + "{\"url\":\"https://img.example/c_800x600.png\"}]";

    private static ForumShowPhotoActivity open(int index) throws Exception {
        return open(PHOTOS, index);
    }

    private static ForumShowPhotoActivity open(String photos, int index) throws Exception {
        AppTestSupport.server();
        // MainActivity is only built, not set up, and serves as the context the courier starts the
        // viewer from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        new AppCourierServer().enterForumShowPhotoActivity(main, photos, index);
        // The viewer's intent is read from the application's record of started activities.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumShowPhotoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ForumShowPhotoActivity.class, opened).setup().visible().get();
    }

    @Test
    public void showsThePickedPhotoWithItsCountAndCaption() throws Exception {
        ForumShowPhotoActivity photos = open(1);
        TextView count = photos.findViewById(R.id.text_count);
        TextView caption = photos.findViewById(R.id.img_describe_tv);
        // The count is one-based: index 1 of 3 photos reads "2/3".
        assertEquals("2/3", count.getText().toString());
        assertEquals("车内空间", caption.getText().toString());

        ((ViewPager) photos.findViewById(R.id.photo_view_pager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        // A photo with no description hides the caption.
        assertEquals(View.GONE, caption.getVisibility());

        // once the picture has arrived, a single tap on it closes the viewer
        View page = photos.findViewById(R.id.photo_view_pager);
        // The page's progress view, tagged "tag_pb2" for index 2, turning GONE marks the picture
        // as loaded.
        AppTestSupport.waitFor(() -> page.findViewWithTag("tag_pb2").getVisibility() == View.GONE);
        ImageView photo = page.findViewWithTag("tag_iv2");
        // A real 200 by 200 bitmap gives the tap something to land on.
        photo.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(photos.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down then up at the same point 50 ms apart is a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Idling a second lets the tap settle as a single tap, after which the viewer finishes.
        shadowOf(photos.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void anIndexPastTheEndStartsAtTheFirstPhoto() throws Exception {
        // Index 7 with only 3 photos starts at the first one, "1/3".
        ForumShowPhotoActivity photos = open(7);
        assertEquals("1/3", ((TextView) photos.findViewById(R.id.text_count)).getText().toString());
    }

    /** Picks a channel in the photo's share panel; returns the texts of the dialog shown last. */
    private static java.util.List<String> shareThrough(ForumShowPhotoActivity photos, String channel) {
        // Opens the share panel; the panel's dialog is the latest one shown.
        photos.findViewById(R.id.share_icon).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(panel.getWindow().getDecorView()).contains(channel));
        findText(panel.getWindow().getDecorView(), channel).performClick();
        // Waits until the latest dialog no longer shows "准备分享..", the preparing tip, so the result
        // tip can be read.
        AppTestSupport.waitFor(() -> !AppTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("准备分享.."));
        java.util.List<String> tip = AppTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(photos.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // the tip goes away
        return tip;
    }

    /**
     * Depth-first search for the first TextView whose text equals text; returns null when none
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingThePhotoCopiesItsLinkSavesItAndReportsWechatFailing() throws Exception {
        ForumShowPhotoActivity photos = open(1);
        // Copying the link of photo index 1 puts its url on the clipboard.
        assertTrue(shareThrough(photos, "复制链接").contains("分享成功"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                photos.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://img.example/b_800x600.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((ViewPager) photos.findViewById(R.id.photo_view_pager)).setCurrentItem(2);
        // On index 2, saving queues exactly one download for photo c's url.
        shareThrough(photos, "下载原图");
        android.app.DownloadManager downloads = (android.app.DownloadManager)
                photos.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://img.example/c_800x600.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // the share service has no platform set up here, so WeChat ends in the screen's failure tip
        java.util.List<String> tip = shareThrough(photos, "微信");
        assertTrue(tip.toString(), tip.contains("分享失败"));
    }

    @Test
    public void savingAPhotoWhoseAddressHasNoSchemeReportsFailing() throws Exception {
        // a page may give its pictures without http(s): the download manager takes none such
        ForumShowPhotoActivity photos = open("[{\"url\":\"//img.example/d_800x600.png\"}]", 0);
        // A url starting with "//" cannot be queued, so the share ends in the failure tip.
        assertTrue(shareThrough(photos, "下载原图").contains("分享失败"));
    }
}
