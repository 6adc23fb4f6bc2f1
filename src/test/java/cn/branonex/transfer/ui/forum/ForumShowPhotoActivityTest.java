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

    private static final String PHOTOS = "[{\"url\":\"https://img.example/a_800x600.png\",\"thumb\":\"https://img.example/a_80x60.png\"},"
            + "{\"url\":\"https://img.example/b_800x600.png\",\"description\":\"车内空间\"},"
            + "{\"url\":\"https://img.example/c_800x600.png\"}]";

    private static ForumShowPhotoActivity open(int index) throws Exception {
        AppTestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        new AppCourierServer().enterForumShowPhotoActivity(main, PHOTOS, index);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumShowPhotoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ForumShowPhotoActivity.class, opened).setup().visible().get();
    }

    @Test
    public void showsThePickedPhotoWithItsCountAndCaption() throws Exception {
        ForumShowPhotoActivity photos = open(1);
        TextView count = photos.findViewById(R.id.text_count);
        TextView caption = photos.findViewById(R.id.img_describe_tv);
        assertEquals("2/3", count.getText().toString());
        assertEquals("车内空间", caption.getText().toString());

        ((ViewPager) photos.findViewById(R.id.photo_view_pager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        assertEquals(View.GONE, caption.getVisibility());

        // once the picture has arrived, a single tap on it closes the viewer
        View page = photos.findViewById(R.id.photo_view_pager);
        AppTestSupport.waitFor(() -> page.findViewWithTag("tag_pb2").getVisibility() == View.GONE);
        ImageView photo = page.findViewWithTag("tag_iv2");
        photo.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(photos.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(photos.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void anIndexPastTheEndStartsAtTheFirstPhoto() throws Exception {
        ForumShowPhotoActivity photos = open(7);
        assertEquals("1/3", ((TextView) photos.findViewById(R.id.text_count)).getText().toString());
    }
}
