/*
 * Tests the new-energy subsidy flow. The subsidy screen opens the brand and series picker, whose
 * drawer lists a brand's series. Picking a series opens the car type list, and picking a type
 * writes its name back on the subsidy screen. The search button opens a detail screen showing the
 * price after subsidies. Other tests check that the city list keeps its location row, that a pull
 * refresh ends when its request fails, and how the banner adapter pages its items.
 */
package cn.branonex.baojia.ui;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.BannerInfo;
import cn.branonex.baojia.ui.subsidy.adapter.MainBannerAdapter;
import cn.branonex.baojia.ui.subsidy.CarBrandAndSeriesSelectActivity;
import cn.branonex.baojia.ui.subsidy.CarTypeSelectActivity;
import cn.branonex.baojia.ui.subsidy.CityListActivity;
import cn.branonex.baojia.ui.subsidy.SubsidyActivity;
import cn.branonex.baojia.widget.DratetiaPtrRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-energy subsidy: choosing a car type and seeing its subsidy in the city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SubsidyTest {

    @Test
    public void choosingACarTypeShowsItsSubsidyInTheCity() throws Exception {
        SubsidyActivity subsidy = BaojiaScreens.launch(SubsidyActivity.class);
        // The car type row opens the brand and series picker, which is checked by class before
        // launching it.
        subsidy.findViewById(R.id.rlSelectCarType).performClick();
        Intent brands = BaojiaScreens.nextStarted();
        assertEquals(CarBrandAndSeriesSelectActivity.class.getName(), brands.getComponent().getClassName());

        CarBrandAndSeriesSelectActivity brandList = BaojiaScreens.launch(CarBrandAndSeriesSelectActivity.class, brands);
        BaojiaScreens.waitForText(brandList, "蓝途");
        // Tapping a brand loads its series into the right drawer.
        BaojiaScreens.tap(brandList, "蓝途");
        // Robolectric draws no frames, so the drawer's slide in is finished by hand
        DrawerLayout drawer = brandList.findViewById(R.id.drawer_layout);
        // Opens the drawer with animation off, so its series rows are laid out and can be tapped.
        drawer.openDrawer(brandList.findViewById(R.id.right_drawer_layout), false);
        BaojiaScreens.waitForText(brandList, "蓝途L");
        // Tapping a series starts the car type list for it.
        BaojiaScreens.tap(brandList, "蓝途L");
        Intent types = BaojiaScreens.nextStarted();
        assertEquals(CarTypeSelectActivity.class.getName(), types.getComponent().getClassName());

        CarTypeSelectActivity typeList = BaojiaScreens.launch(CarTypeSelectActivity.class, types);
        BaojiaScreens.waitForText(typeList, "2020款 四驱版");
        // The chosen type is written back to the subsidy screen, which is still alive, so its
        // label can be read directly.
        BaojiaScreens.tap(typeList, "2020款 四驱版");
        TextView chosen = subsidy.findViewById(R.id.tvSubsidySeries);
        // The label joins the series name and the type's variant text.
        assertEquals("蓝途L四驱版", chosen.getText().toString());

        subsidy.findViewById(R.id.btnSearch).performClick();
        ContainerActivity detail = BaojiaScreens.launch(ContainerActivity.class, BaojiaScreens.nextStarted());
        TextView now = detail.findViewById(R.id.tvNowMsrp);
        // 268000 less the national 25000 (480 km) and Beijing's half of it, at most 10000
        BaojiaScreens.waitFor(() -> now.getText().toString().contains("233,000"));
        assertTrue(now.getText().toString(), now.getText().toString().contains("233,000"));
    }

    @Test
    public void theCityListKeepsItsLocationRowWhenTheCitiesArrive() throws Exception {
        CityListActivity cities = BaojiaScreens.launch(CityListActivity.class);
        // 保定 is one of all the cities (group B)
        BaojiaScreens.waitForText(cities, "保定");
        List<String> texts = BaojiaScreens.texts(cities);
        // The location row may show either its pending or its failed text. The check is that one
        // of them is still there after the cities load.
        assertTrue(texts.toString(), texts.contains("定位中...") || texts.contains("定位失败，点击重试"));
    }

    @Test
    public void aPullWhoseBrandRequestFailsEnds() throws Exception {
        CarBrandAndSeriesSelectActivity brandList = BaojiaScreens.launch(CarBrandAndSeriesSelectActivity.class);
        BaojiaScreens.waitForText(brandList, "蓝途");
        DratetiaPtrRefresh pull = brandList.findViewById(R.id.pr_refresh);
        // Robolectric draws no frames, so the header moves without its scroll animation
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // nothing listens there
        System.setProperty("app.hosts", "127.0.0.1:1");
        // Starts a refresh from code. Its request goes to the unreachable host set above and
        // fails.
        pull.autoRefresh(true, 0);
        // The refresh state is set at once, before the request completes.
        assertTrue(pull.isRefreshing());
        // The pull must leave the refreshing state even though the brand request failed.
        BaojiaScreens.waitFor(() -> !pull.isRefreshing());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void theBannerAdapterPagesTheBannersItIsGiven() {
        MainBannerAdapter banners = new MainBannerAdapter();
        // Two banners with images and no second value.
        banners.setItems(Arrays.asList(new BannerInfo("http://img.example/1.png", null), new BannerInfo("http://img.example/2.png", null)));
        // The actual count is the real number of banners.
        assertEquals(2, banners.getActualCount());
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        // page 3 of the endless pager is the second banner
        assertTrue(banners.instantiateItem(pager, 3) instanceof ImageView);
        // instantiateItem adds the one page it makes to the container.
        assertEquals(1, pager.getChildCount());
    }
}
