/*
 * Builds AlertDialog builders whose title is a custom view instead of the platform title. create
 * returns a private builder subclass that overrides both setTitle overloads. Each overload turns
 * the title into a padded grey TextView above a thin divider and installs the result with
 * setCustomTitle. All other builder calls behave as in AlertDialog.Builder.
 */
package com.dratetia.libraries.clui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.common.util.DensityUtils;

/**
 * Simple Dialog builder.
 */
public class DialogFactory {
    /**
     * Create a {@link android.support.v7.app.AlertDialog.Builder} with
     * customized title.
     *
     * @param context context fot dialog.
     */
    public static AlertDialog.Builder create(Context context) {
        return new TitleBuilder(context);
    }

    private static class TitleBuilder extends AlertDialog.Builder {

        private Context context;

        public TitleBuilder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            // The bottom padding is a quarter of the side padding; if dpToPx(24) gives 48 px, the
            // text sits 12 px above the divider.
            int padding = DensityUtils.dpToPx(24);
            titleView.setPadding(padding, padding, padding, padding/4);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xffb6b6b6);
            View line = new View(context);
            // The divider is full width and exactly 1 px high, independent of screen density.
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(0xffd6d6d6);
            layout.addView(titleView);
            layout.addView(line);
            // super.setTitle is never called, so the custom view is the only title shown.
            super.setCustomTitle(layout);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            // The resource text is routed into the CharSequence overload, so both setTitle forms
            // produce the same custom title view.
            setTitle(context.getText(titleId));
            return this;
        }
    }
}
