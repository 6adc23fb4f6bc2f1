/*
 * Robolectric tests of the keyboard screen. Each test starts the activity from an intent and sends
 * key codes through a KeyActionListener bound to it. It then checks the result the screen finishes
 * with, or checks that a keyboard is shown for a missing or unrecognised type extra.
 */
package cmb.pb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PBKeyboardActivityTest {

    /**
     * Opens a number-only password keyboard whose Length extra caps the input; setup() takes the
     * activity through create, start and resume, so the keyboard is ready for keys.
     */
    private PBKeyboardActivity open(int length) {
        Intent intent = new Intent()
                .putExtra("KeyboardType", KeyboardType.NUMBER_ONLY_KEYBOARD_TYPE.getCode())
                .putExtra("IsPassword", true)
                .putExtra("Length", length);
        return Robolectric.buildActivity(PBKeyboardActivity.class, intent).setup().get();
    }

    private static KeyboardView.OnKeyboardActionListener keys(PBKeyboardActivity activity) {
        return new KeyActionListener(activity);
    }

    @Test
    public void typedDigitsAreReturnedToTheCaller() {
        PBKeyboardActivity activity = open(4);
        KeyboardView.OnKeyboardActionListener keys = keys(activity);
        // Each char doubles as its own key code, so '1' goes in as code 49.
        for (char c : "12345".toCharArray()) {
            keys.onKey(c, new int[]{c});
        }
        keys.onKey(Keyboard.KEYCODE_DELETE, null);
        keys.onKey('9', new int[]{'9'});
        keys.onKey(Keyboard.KEYCODE_DONE, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // four digits at most: the fifth was turned away, the delete took the fourth
        assertEquals("1239", shadowOf(activity).getResultIntent().getStringExtra("text4set"));
    }

    @Test
    public void emptyInputReturnsNothing() {
        // Done is the only key sent, so the input is still empty when the screen finishes.
        PBKeyboardActivity activity = open(0);
        keys(activity).onKey(Keyboard.KEYCODE_DONE, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void defaultAndUnknownTypesShowAKeyboard() {
        // no type: the new normal keyboard; an unknown type: the new number-only one
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("KeyboardType", 10)}) {
            PBKeyboardActivity activity = Robolectric.buildActivity(PBKeyboardActivity.class, intent)
                    .setup().get();
            // Checks only that some keyboard was set on the view, not which layout it is.
            assertNotNull(activity.keyboardView.getKeyboard());
        }
    }
}
