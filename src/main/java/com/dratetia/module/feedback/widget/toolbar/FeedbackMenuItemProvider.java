/*
 * Supplies the custom view for a menu item. The item-aware onCreateActionView inflates
 * clfb_badge_provider with no parent, the no-argument variant returns null, and
 * onPerformDefaultAction returns true to report the action as handled.
 */
package com.dratetia.module.feedback.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

import com.dratetia.module.feedback.R;

public class FeedbackMenuItemProvider extends ActionProvider {
    private Context context;

    public FeedbackMenuItemProvider(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        return View.inflate(getContext(), R.layout.clfb_badge_provider, null);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }
}
