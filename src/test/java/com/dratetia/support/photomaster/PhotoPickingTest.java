/*
 * Checks the photo picker screens over the rows FakeMediaStore serves. It covers the album list
 * with its per-bucket and total counts, the multi-picker grid with its pick limit, and the preview
 * opened from the picked strip. Each test lays its RecyclerViews out by hand at a fixed size, so
 * their child views exist to click and read. Results travel back as the photoData string list. For
 * the preview, the result is delivered to the picker, which passes it on.
 */
package com.dratetia.support.photomaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMPhotoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos from the device's albums: albums, several photos up to the limit, the preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickingTest {

    @Before
    public void setUp() {
        // Every test starts from the three default photos.
        FakeMediaStore.install();
    }

    private static void layout(RecyclerView rv) {
        // An exact 1080x4000 size is tall enough for every row of these short lists to get a child
        // view, so the getChildAt indexes match the adapter's items.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    @Test
    public void albumsListTheDeviceBucketsAndAllPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CLPMAlbumsActivity.class)
                .putExtra("pickOptions", new CLPMPickPhotoOptions(0, 4, 0));
        CLPMAlbumsActivity activity = Robolectric.buildActivity(CLPMAlbumsActivity.class, intent).setup().visible().get();
        RecyclerView rv = activity.findViewById(R.id.clpm_multi_photo_rv);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        layout(rv);

        List<String> texts = AppTestSupport.texts(rv);
        // The default rows give Camera with 2 (c3 and c1), Screenshots with 1, and the all-photos
        // entry with 3. Each album contributes its name and then its count.
        assertEquals(Arrays.asList("Camera", "2", "Screenshots", "1", "全部图片", "3"), texts);

        rv.getChildAt(0).performClick();
        // The first row, Camera, opens the picker for result with bucket b1.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CLPMMultiPhotoPickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("albumId"));
    }

    @Test
    public void aPhotoInTheStorageRootStillListsTheAlbums() {
        // the index gives no bucket name for a file in the storage root
        FakeMediaStore.install(FakeMediaStore.ROWS[0], new String[]{"b0", null, "/sdcard/root.jpg"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CLPMAlbumsActivity.class)
                .putExtra("pickOptions", new CLPMPickPhotoOptions(0, 4, 0));
        CLPMAlbumsActivity activity = Robolectric.buildActivity(CLPMAlbumsActivity.class, intent).setup().visible().get();
        RecyclerView rv = activity.findViewById(R.id.clpm_multi_photo_rv);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        layout(rv);

        // The null-named bucket shows no name, only its count 1, while Camera counts 1 and all
        // photos count 2.
        assertEquals(Arrays.asList("Camera", "1", "1", "全部图片", "2"), AppTestSupport.texts(rv));
    }

    @Test
    public void pickerTakesPhotosUpToTheLimitAndReturnsThem() {
        // CLPMAllPhoto asks for every photo, and the option value 2 is the pick limit that the
        // toast below names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CLPMMultiPhotoPickerActivity.class)
                .putExtra("albumId", "CLPMAllPhoto")
                .putExtra("pickOptions", new CLPMPickPhotoOptions(0, 2, 0));
        CLPMMultiPhotoPickerActivity activity = Robolectric.buildActivity(CLPMMultiPhotoPickerActivity.class, intent)
                .setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.clpm_pick_photo_photos_rv);
        AppTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layout(grid);
        assertEquals("全部图片", ((ClToolbar) activity.findViewById(R.id.clpm_toolbar)).getTitle().toString());

        // Grid indexes 0 and 2 are c3 and c1, since rows come newest first. The third tap, on s1,
        // is over the limit.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        // Runs pending main-thread work, so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多只能选择2张图片", AppTestSupport.texts(ShadowToast.getLatestToast().getView()).get(0));
        // The refused pick leaves the count at 2.
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.clpm_selected_count_tv)).getText().toString());

        activity.findViewById(R.id.clpm_selected_complete_tv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists the paths in pick order, c3 then c1.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c3.jpg", "/sdcard/DCIM/Camera/c1.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("photoData"));
    }

    @Test
    public void previewFromThePickedStripLetsAPhotoBeLeftOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CLPMMultiPhotoPickerActivity.class)
                .putExtra("albumId", "CLPMAllPhoto")
                .putExtra("pickOptions", new CLPMPickPhotoOptions(0, 4, 0));
        CLPMMultiPhotoPickerActivity picker = Robolectric.buildActivity(CLPMMultiPhotoPickerActivity.class, intent)
                .setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.clpm_pick_photo_photos_rv);
        AppTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layout(grid);
        // Picks c3 and then s1, which fill the picked strip in that order.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();

        // a tap on the second photo of the picked strip previews the picked photos from it on
        RecyclerView strip = picker.findViewById(R.id.clpm_selected_photos_rv);
        layout(strip);
        strip.getChildAt(1).performClick();
        // The preview is started for result, so its answer can come back to the picker.
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CLPMPhotoViewActivity.class.getName(), previewIntent.getComponent().getClassName());
        CLPMPhotoViewActivity preview = Robolectric.buildActivity(CLPMPhotoViewActivity.class, previewIntent)
                .setup().visible().get();
        // The preview opens with both picked photos counted.
        assertEquals("2", ((android.widget.TextView) preview.findViewById(R.id.clpm_selected_count_tv)).getText().toString());

        ClToolbar toolbar = preview.findViewById(R.id.clpm_toolbar);
        // The preview starts at strip index 1, which is s1. The sure action toggles s1 off, so the
        // count drops from 2 to 1 and only c3 remains.
        toolbar.getMenu().performIdentifierAction(R.id.clpm_menu_sure, 0);
        assertEquals("1", ((android.widget.TextView) preview.findViewById(R.id.clpm_selected_count_tv)).getText().toString());

        preview.findViewById(R.id.clpm_selected_complete_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent kept = shadowOf(preview).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c3.jpg"), kept.getStringArrayListExtra("photoData"));

        // the picker hands the preview's answer on to its caller
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, kept);
        // Given RESULT_OK from the preview, the picker finishes with the preview's list as its own
        // result.
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c3.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("photoData"));
    }
}
