/*
 * Builds a SquareTextView from code and from an attribute set. It checks that each way gets its
 * text, and that an unconstrained measure gives a width greater than the height.
 */
package cn.branonex.baojia.widget;

import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The square label, built in code or from a layout's attributes, measured at least as wide as high. */
@RunWith(RobolectricTestRunner.class)
public class SquareTextViewTest {

    @Test
    public void theLabelIsBuiltInCodeOrFromALayoutAndMeasuredWide() {
        // Built with only a context, the label has empty text.
        assertEquals("", new SquareTextView(RuntimeEnvironment.getApplication()).getText().toString());
        // The attribute set supplies android:text as "8", as a layout would.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "8").build();
        SquareTextView label = new SquareTextView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("8", label.getText().toString());
        // UNSPECIFIED lets the view pick its own size in both directions.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(any, any);
        // The width must be strictly greater than the height, not just equal.
        assertTrue(label.getMeasuredWidth() > label.getMeasuredHeight());
    }
}
