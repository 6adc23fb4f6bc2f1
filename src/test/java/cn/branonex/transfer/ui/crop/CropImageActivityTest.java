/*
 * Checks the crop screen as CropHelper starts it. A helper call on a host activity records an
 * intent for result. That intent is used to build CropImageActivity, and the test reads its result
 * code, output Uri and written file. Two further tests feed a missing file and a file that isn't
 * an image; each ends with result code 404.
 */
package cn.branonex.transfer.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.utils.CropHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed qualifiers give the crop view a set screen size and density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CropImageActivityTest {

    /**
     * A new temporary folder is made for each test and removed after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropOfAPictureComesBackAsASquareFileOfTheLargestSize() throws Exception {
        File in = folder.newFile("in.png");
        // An 800 by 600 red picture is written as PNG, the crop's input.
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(in)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The output file isn't created here; the crop screen writes it.
        File out = new File(folder.getRoot(), "out.jpg");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A 1:1 crop of the 800 by 600 picture, capped at 400 by 400, is expected to come out
        // exactly 400 by 400.
        new CropHelper(Uri.fromFile(in)).output(Uri.fromFile(out)).withAspect(1, 1).withMaxSize(400, 400).start(host);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The helper starts the crop for a result with REQUEST_CROP.
        assertEquals(CropHelper.REQUEST_CROP, request.requestCode);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().visible().get();
        // Confirming only makes sense once the picture has been loaded into the crop view.
        AppTestSupport.waitFor(() -> ((CropImageView) crop.findViewById(R.id.crop_image)).getDrawable() != null);
        crop.findViewById(R.id.sure_btn).performClick();
        AppTestSupport.waitFor(crop::isFinishing);

        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // getOutput reads the output Uri back from the result intent; it must be the file passed
        // to output().
        Uri result = CropHelper.getOutput(shadow.getResultIntent());
        assertEquals(out.getPath(), result.getPath());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void unreadablePictureEndsWithTheErrorResult() {
        // The data Uri names a file that doesn't exist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(new File(folder.getRoot(), "gone.png")));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        // Result code 404 carries the IOException as the serializable extra "error".
        assertEquals(404, shadowOf(crop).getResultCode());
        assertTrue(shadowOf(crop).getResultIntent().getSerializableExtra("error") instanceof java.io.IOException);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoPictureEndsWithTheErrorResult() throws Exception {
        File in = folder.newFile("notes.png");
        java.nio.file.Files.write(in.toPath(), "no picture here".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).setData(Uri.fromFile(in));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(404, shadowOf(crop).getResultCode());
    }
}
