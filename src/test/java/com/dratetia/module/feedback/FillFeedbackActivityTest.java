/*
 * Exercises the feedback form against the shared stub server: a blank text is refused with a tip
 * and nothing stored, and a full submission carrying two picked photos, a car number and an issue
 * type is checked in the record the server keeps. The photos are small files written to the
 * activity's cache directory and handed back as the album picker's result, so the picker itself
 * never runs. Tips are read from the text views inside the latest toast's view.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback form: text and photos from the album pickers, sent to the feedback service. */
@RunWith(RobolectricTestRunner.class)
public class FillFeedbackActivityTest {

    /**
     * The shared server keeps records from every test that uses it, so the tests count or search
     * stored records rather than expect an empty store.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /**
     * Fails at once when no toast was shown; otherwise returns the first text found in the toast's
     * view, or null if it holds none.
     */
    private static String latestTip() {
        assertNotNull("no tip shown", ShadowToast.getLatestToast());
        List<String> texts = AppTestSupport.texts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    @Test
    public void emptyTextIsRefusedWithTheFormsMessage() {
        // Counted before the click; an unchanged count afterwards shows the blank text was never
        // sent.
        int before = server.data().stored("feedback").size();
        FillFeedbackActivity activity = Robolectric.buildActivity(FillFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.clfb_feedback_content_et)).setText("   ");

        activity.findViewById(R.id.clfb_submit_tv).performClick();
        // Runs the main looper's pending work so any toast the click posted is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入反馈内容", latestTip());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.data().stored("feedback").size());
    }

    @Test
    public void textAndPickedPhotosAreSentAndStored() throws Exception {
        // Opened the way the courier's enterFillFeedbackActivity does, with an issue type.
        FillFeedbackActivity.start(RuntimeEnvironment.getApplication(), "900006", null, null);
        // start() was called with the application context, so the started intent is taken from the
        // application's shadow and then built into the activity.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FillFeedbackActivity activity = Robolectric.buildActivity(FillFeedbackActivity.class, start).setup().get();

        // "添加图片" opens the albums; their answer brings the picked photos back.
        activity.findViewById(R.id.clfb_add_photo_tv).performClick();
        // The add-photo button starts the albums for a result, so the intent is read from the
        // for-result queue.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CLPMAlbumsActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo(activity, "a.jpg"));
        photos.add(photo(activity, "b.jpg"));
        // The result is matched to the picker's own intent; the two file paths travel in the
        // photoData string list extra.
        shadowOf(activity).receiveResult(picker, 2222, new Intent().putStringArrayListExtra("photoData", photos));
        // One child view per picked photo, 2 here.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.clfb_photos_ll)).getChildCount());

        ((EditText) activity.findViewById(R.id.clfb_feedback_content_et)).setText("首页加载很慢");
        ((EditText) activity.findViewById(R.id.clfb_car_number_et)).setText("京A12345");
        activity.findViewById(R.id.clfb_submit_tv).performClick();

        // Sending is asynchronous; the activity finishes only after the server answers.
        AppTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("提交成功，感谢您的反馈", latestTip());
        // The newest stored feedback whose content equals the typed text.
        JsonObject kept = server.data().latest("feedback", "content", "首页加载很慢");
        assertNotNull(kept);
        assertEquals("京A12345", kept.get("carNumber").getAsString());
        // The issue type 900006 given to start() is stored as the record's category.
        assertEquals("900006", kept.get("category").getAsString());
        // Both picked photos become entries of the imageUrl array.
        assertEquals(2, kept.getAsJsonArray("imageUrl").size());
    }

    /**
     * Writes a five-byte file with the given name into the cache directory and returns its
     * absolute path, the form in which the picker returns photos; try-with-resources closes the
     * stream before the path is used.
     */
    private static String photo(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        return file.getAbsolutePath();
    }
}
