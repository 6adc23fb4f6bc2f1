/*
 * Checks DownDratetiaDialog, an activity shown as a dialog. open launches it through its static
 * start with a tip text and builds it from the started intent. The tip appears in the introduce
 * view. The download button shows a toast and finishes the activity, and a click on the root view
 * finishes it too.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownDratetiaDialogTest {

    /** DownDratetiaDialog as its own start() launches it from an activity. */
    private DownDratetiaDialog open(String tip) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownDratetiaDialog.start(host, tip);
        Intent started = shadowOf(host).getNextStartedActivity();
        // start must target DownDratetiaDialog itself.
        assertEquals(DownDratetiaDialog.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DownDratetiaDialog.class, started).setup().get();
    }

    @Test
    public void showsTheTipAndHandsOffTheDownload() {
        DownDratetiaDialog dialog = open("安装示例应用后可查看全部内容");
        assertEquals("安装示例应用后可查看全部内容",
                ((TextView) dialog.findViewById(R.id.introduce)).getText().toString());

        dialog.findViewById(R.id.download_dratetia_btn).performClick();
        assertEquals("正在下载示例应用", ShadowToast.getTextOfLatestToast());
        // Handing off the download also closes the dialog.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void tapOutsideCloses() {
        DownDratetiaDialog dialog = open("tip");
        // The root view covers the area outside the dialog's content, so a click on it stands for
        // a tap outside.
        dialog.findViewById(R.id.clcom_root_view).performClick();
        assertTrue(dialog.isFinishing());
    }
}
