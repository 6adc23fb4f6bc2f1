/*
 * A pass-through AppCompatDelegate: each override calls the same method on the wrapped delegate
 * with the same arguments and returns its result unchanged. It keeps no state beyond its two final
 * fields. The activity is never used by any forwarded call and is only handed back by getActivity.
 * Lifecycle order is whatever the caller drives, since each method only relays.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The delegate the app's base activities hand out from getDelegate(): it wraps the activity's own
 * AppCompat delegate and passes every call on to it. It lives in this package because
 * AppCompatDelegate can only be extended from here.
 */
public class CLSMAppCompatDelegate extends AppCompatDelegate {

    /**
     * Every override depends on this reference. It is never null-checked, so a null here makes the
     * first forwarded call throw NullPointerException.
     */
    private final AppCompatDelegate base;
    private final Activity activity;

    /**
     * Both references are stored as given, without checks, and neither can be replaced afterwards
     * because the fields are final.
     */
    public CLSMAppCompatDelegate(AppCompatDelegate base, Activity activity) {
        this.base = base;
        this.activity = activity;
    }

    /**
     * Returns the activity passed to the constructor, possibly null.
     */
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ActionBar getSupportActionBar() {
        return base.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        base.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return base.getMenuInflater();
    }

    /**
     * Lifecycle calls are relayed one-for-one, so the wrapped delegate sees them in the caller's
     * order with the same Bundle; none is dropped, repeated or reordered here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        base.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        base.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        base.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        base.onStart();
    }

    @Override
    public void onStop() {
        base.onStop();
    }

    @Override
    public void onPostResume() {
        base.onPostResume();
    }

    /**
     * T is inferred from the caller's assignment, so asking for the wrong view type fails with
     * ClassCastException at the call site rather than here.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return base.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        base.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        base.setContentView(resId);
    }

    /**
     * Each content-view variant maps to the matching overload on the wrapped delegate, so the
     * layout params reach it untouched.
     */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        base.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        base.addContentView(v, lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        base.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        base.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        base.onDestroy();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return base.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return base.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return base.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return base.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        base.installViewFactory();
    }

    /**
     * Whatever the wrapped delegate returns is passed back as-is, including null when it does not
     * handle the tag name.
     */
    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return base.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        base.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return base.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        base.onSaveInstanceState(outState);
    }

    /**
     * The boolean comes straight from the wrapped delegate; nothing here re-applies or caches the
     * theme.
     */
    @Override
    public boolean applyDayNight() {
        return base.applyDayNight();
    }

    /**
     * The mode is not range-checked here; validation, if any, is left to the wrapped delegate.
     */
    @Override
    public void setLocalNightMode(int mode) {
        base.setLocalNightMode(mode);
    }
}
