/*
 * Tests CommonEditActivity, a one-field edit screen set up from intent extras (title, starting
 * text, hint, minimum and maximum length). open builds the screen with limits of 2 to 5, and
 * confirm triggers its toolbar confirm item. Valid input closes the screen with RESULT_OK and
 * returns the text. Invalid input shows a toast naming the reason and leaves the screen open.
 */
package com.branonex.libries.send.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branonex.libries.send.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonEditActivityTest {

    /**
     * Each call builds a new, fully set-up screen; the extra keys are the ones the activity reads,
     * and the limits are 2 and 5.
     */
    private CommonEditActivity open(String content) {
        Intent intent = new Intent()
                .putExtra("extra_title", "标题")
                .putExtra("extra_content", content)
                .putExtra("extra_hint", "请输入标题")
                .putExtra("extra_min_size", 2)
                .putExtra("extra_max_size", 5);
        return Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
    }

    private static void confirm(CommonEditActivity activity) {
        // Menu item 1 is the confirm action; performIdentifierAction runs it as if the user had
        // tapped it.
        activity.getToolbar().getMenu().performIdentifierAction(1, 0);
    }

    @Test
    public void confirmedTextIsReturned() {
        CommonEditActivity activity = open("旧标题");
        assertEquals("请输入标题", ((TextView) activity.findViewById(R.id.cs_common_edit_hint)).getText().toString());
        EditText input = activity.findViewById(R.id.cs_common_edit_input);
        // The clear button shows because the field starts with text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cs_common_edit_clear_btn).getVisibility());

        input.setText("新的标题");
        confirm(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result key is spelled "extrs_ret", as the activity writes it.
        assertEquals("新的标题", shadowOf(activity).getResultIntent().getStringExtra("extrs_ret"));
    }

    @Test
    public void emptyShortAndLongInputIsRefusedWithTheReason() {
        // With null content, the field starts empty.
        CommonEditActivity activity = open(null);
        EditText input = activity.findViewById(R.id.cs_common_edit_input);

        // Spaces alone count as empty, so the text is checked after trimming.
        input.setText("   ");
        confirm(activity);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("一");
        confirm(activity);
        // One Chinese character has length 1, which is below the minimum of 2.
        assertEquals("标题长度不能小于2个字", ShadowToast.getTextOfLatestToast());

        // letters and digits count half: "abcdefgh" is 4 characters long, the Chinese text 6
        input.setText("abcdefgh");
        // A length of 4 lies within 2 to 5, so the input is accepted and the screen closes.
        confirm(activity);
        assertTrue(activity.isFinishing());

        // A new screen is needed because the previous one has finished.
        activity = open(null);
        input = activity.findViewById(R.id.cs_common_edit_input);
        // Six Chinese characters give a length of 6, which is above the maximum of 5.
        input.setText("六个字的标题");
        confirm(activity);
        assertEquals("标题长度不能大于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearButtonEmptiesTheField() {
        CommonEditActivity activity = open("旧标题");
        // Clearing also hides the button, so its visibility follows whether the field has text.
        activity.findViewById(R.id.cs_common_edit_clear_btn).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.cs_common_edit_input)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cs_common_edit_clear_btn).getVisibility());
    }
}
