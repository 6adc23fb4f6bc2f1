package com.dratetia.libraries.clinfo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.transfer.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The atlas screen: an atlas's pictures from the stub server, paged with their count. */
@RunWith(RobolectricTestRunner.class)
public class InfoAtlasActivityTest {

    private static InfoAtlasActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoAtlasActivity.class);
        intent.putExtra("tid", tid);
        return Robolectric.buildActivity(InfoAtlasActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAtlasPicturesAndTheirCount() throws Exception {
        AppTestSupport.server();
        InfoAtlasActivity atlas = open("9001");
        TextView count = atlas.findViewById(R.id.tvCount);
        AppTestSupport.waitFor(() -> "1/3".contentEquals(count.getText()));
        assertEquals("1/3", count.getText().toString());
        assertTrue(AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("全新一代朗逸正式上市，售价9.99万起"));
        ViewPager pager = atlas.findViewById(R.id.vpContent);
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void anUnknownAtlasShowsTheEmptyTip() throws Exception {
        AppTestSupport.server();
        InfoAtlasActivity atlas = open("no-such-atlas");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("暂无内容"));
        assertTrue(AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("暂无内容"));
    }
}
