package cn.branonex.baojia.ui;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.branonex.baojia.BaojiaScreens;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.vr.VrMainListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cars with VR by brand: the brand's VR series, the chosen one's panorama and the hot ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VrMainListTest {

    @Test
    public void vrListShowsEveryVrSeriesOfTheBrandAndTheHotOnes() throws Exception {
        VrMainListActivity vr = BaojiaScreens.launch(VrMainListActivity.class);
        TabLayout tabs = vr.findViewById(R.id.clwelfare_main_tabsview);
        BaojiaScreens.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("大众", String.valueOf(tabs.getTabAt(0).getText()));
        BaojiaScreens.waitForText(vr, "帕萨特");
        BaojiaScreens.waitForText(vr, "热门车型全景");
        List<String> texts = BaojiaScreens.texts(vr);
        // both VR series of the brand in the selector, the first one's panorama, then the hot section
        assertTrue(texts.toString(), texts.contains("朗逸"));
        assertTrue(texts.toString(), texts.contains("热门车型全景"));
    }

}
