package com.dratetia.libraries.clui.text.size;

import android.content.Context;
import android.util.TypedValue;

/**
 * Text sizes by the user's size level and the text's role: textLevel 0 title, 1 body, 2 summary,
 * 3 small print. Each size level above standard adds 2sp, below it takes 2sp away.
 */
public final class TextSizeTable {

    /** Sizes in sp at the standard level (1), by textLevel. */
    private static final float[] STANDARD_SP = {18f, 16f, 14f, 12f};
    private static final int STANDARD_LEVEL = 1;
    private static final float STEP_SP = 2f;

    private TextSizeTable() {
    }

    /** The size in pixels, or 0 when the text level is not in the table. */
    public static float getTextSize(Context context, int level, int textLevel) {
        if (textLevel < 0 || textLevel >= STANDARD_SP.length || level < 0) {
            return 0;
        }
        float sp = STANDARD_SP[textLevel] + (level - STANDARD_LEVEL) * STEP_SP;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
