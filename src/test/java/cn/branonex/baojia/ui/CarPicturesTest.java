/*
 * Opens 朗逸's picture browser, narrows it to one colour through the colour popup, and then follows
 * one picture to its category grid and to full size. Each new screen is taken from the intent that
 * the step before it started. A second test opens the series' video list.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.carIntro.VideoListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A series' pictures by category and colour, one picture full size, and the series' videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarPicturesTest {

    @Test
    public void picturesOfAColourOpenInTheirCategoryAndFullSize() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the picture browser for series 2001 (朗逸). The remaining arguments are left empty
        // or null.
        BaojiaContainerActivity.startSeriesPicture(host, "2001", "朗逸", "", "", "", null, null);
        BaojiaContainerActivity pictures = BaojiaScreens.launch(BaojiaContainerActivity.class, BaojiaScreens.nextStarted());
        // data/baojia_pictures.json: 朗逸 has 36 outside pictures in two colours and three other categories
        BaojiaScreens.waitForText(pictures, "36张 >");
        RecyclerView groups = pictures.findViewById(R.id.bj_carinfo_picture_group);
        assertTrue(BaojiaScreens.texts(pictures).contains("外观"));
        // Four groups: 外观 plus the three other categories.
        assertEquals(4, groups.getAdapter().getItemCount());

        BaojiaScreens.tap(pictures, "颜色");
        // 颜色 opens a popup window, and the test reads its content view from the latest popup
        // window the application has shown.
        View colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the popup's colour grid (two columns) is not laid out here: its first cell is made and tapped as the grid does
        RecyclerView grid2 = colours.findViewById(R.id.bj_car_color_list_recyclerView);
        BaojiaScreens.waitFor(() -> grid2.getAdapter().getItemCount() == 2);
        // Builds and binds the view for position 0 the same way the grid would. This gives the 极地白
        // cell a real itemView that can be clicked.
        RecyclerView.ViewHolder white = grid2.getAdapter().createViewHolder(grid2, 0);
        grid2.getAdapter().bindViewHolder(white, 0);
        assertTrue(BaojiaScreens.hasText(white.itemView, "极地白"));
        white.itemView.performClick();
        // only the outside pictures have colours: 18 of them are white
        BaojiaScreens.waitForText(pictures, "18张 >");
        // Filtering by colour leaves only the outside group, because the other categories have no
        // colour.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertTrue(BaojiaScreens.texts(pictures).contains("极地白"));

        // The first picture of the outside group opens the category grid for that colour.
        groups.getChildAt(0).findViewById(R.id.bj_carinfo_introduction_img1_layout).performClick();
        CarPictureDetailActivity detail = BaojiaScreens.launch(CarPictureDetailActivity.class, BaojiaScreens.nextStarted());
        RecyclerView grid = detail.findViewById(R.id.bj_car_pic_detail_list);
        BaojiaScreens.waitFor(() -> grid.getAdapter().getItemCount() > 1);
        assertTrue(BaojiaScreens.texts(detail).contains("朗逸 外观图片"));
        // the 18 white outside pictures and the load-more footer
        assertEquals(19, grid.getAdapter().getItemCount());

        // Child 1 is the second picture, so the full-size screen counts it as 2 of the 18 white
        // pictures, shown as "2/18".
        grid.getChildAt(1).findViewById(R.id.bj_car_pic_item_layout).performClick();
        CarShowPhotoActivity photo = BaojiaScreens.launch(CarShowPhotoActivity.class, BaojiaScreens.nextStarted());
        assertTrue(BaojiaScreens.texts(photo).toString(), BaojiaScreens.texts(photo).contains("2/18"));
    }

    @Test
    public void videoListShowsTheSeriesVideosAndItsAskPriceEntry() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher takes only the series id; the test expects the page to show the series name
        // in the video titles.
        VideoListActivity.Launcher.launch(host, "2001");
        VideoListActivity videos = BaojiaScreens.launch(VideoListActivity.class, BaojiaScreens.nextStarted());
        BaojiaScreens.waitForText(videos, "朗逸 试驾评测");
        assertTrue(BaojiaScreens.texts(videos).toString(), BaojiaScreens.texts(videos).containsAll(
                Arrays.asList("朗逸 静态体验", "朗逸 空间实测", "询问底价")));
    }
}
