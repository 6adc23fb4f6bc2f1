/*
 * Checks the share dialog that ShareDialog builds from a ShareContentProvider. The provider's
 * getChannels decides which tiles appear in the dialog's grid. createData is called for a channel
 * only once its tile is tapped. PageShare records each channel it is asked for, so the tests can
 * tell whether content was made and for which channel. Choosing the copy-link tile puts the
 * content's targetUrl on the clipboard, shows a toast and closes the dialog, while cancel closes
 * it without any content being made.
 */
package com.dratetia.libraries.clcommunity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /** A topic page offered to WeChat and as a copied link. */
    private static final class PageShare extends ShareContentProvider {
        /**
         * Every channel passed to createData, in call order; an empty list means no tile was
         * chosen.
         */
        final List<ShareType> asked = new ArrayList<>();

        @Override
        protected ShareContent createData(ShareType type) {
            asked.add(type);
            ShareContent content = new ShareContent();
            content.title = "话题";
            content.targetUrl = "https://community.example/web/byctime?tid=7000";
            return content;
        }

        @Override
        protected ShareType[] getChannels() {
            // Two channels, so the grid holds two tiles, with the copy-link tile at position 1.
            return new ShareType[]{ShareType.TYPE_WEIXIN, ShareType.TYPE_COPY_LINK};
        }
    }

    @Test
    public void copyLinkChannelCopiesThePageAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageShare content = new PageShare();
        final List<ShareType> chosen = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setItemBuilder(content);
        dialog.show();
        // Runs whatever show() posted to the main looper before the dialog's views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("分享到", ((TextView) shown.findViewById(R.id.share_title)).getText().toString());
        // The grid is the first child of the dialog_content layout.
        RecyclerView grid = (RecyclerView) ((LinearLayout) shown.findViewById(R.id.dialog_content)).getChildAt(0);
        // An exact width of 1080 and an unspecified height let the grid lay out every tile, so
        // getChildAt(1) returns the second tile rather than null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("复制链接", ((TextView) grid.getChildAt(1).findViewById(R.id.share_tv)).getText().toString());

        grid.getChildAt(1).performClick();

        // Exactly one createData call, for the tapped channel only, not one for each channel
        // shown.
        assertEquals(1, content.asked.size());
        assertEquals(ShareType.TYPE_COPY_LINK, content.asked.get(0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://community.example/web/byctime?tid=7000",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // A successful copy also dismisses the dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void cancelClosesWithoutSharing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageShare content = new PageShare();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setItemBuilder(content);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.share_cancel).performClick();
        assertFalse(shown.isShowing());
        // Cancel never asks the provider for content.
        assertTrue(content.asked.isEmpty());
    }
}
