/*
 * Opens a screen that shows the fragment class named in the Intent, built with the arguments from
 * the Intent. The fragment registers itself through setSelectedFragment, and back presses are
 * offered to it before the activity handles them.
 */
package com.branonex.libries.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.branonex.libries.topic.listener.BackHandledInterface;
import com.dratetia.libraries.clui.NoStatusBarActivity;

/**
 * Hosts one send screen: the fragment class named by the caller, with the caller's arguments. A back
 * press goes to that fragment first.
 */
public class SendActivity extends NoStatusBarActivity implements BackHandledInterface {

    private static final String EXTRA_FRAGMENT = "send_fragment";
    private static final String EXTRA_ARGS = "send_args";

    private BaseSendFragment selectedFragment;

    /**
     * Only the class name travels in the Intent; the fragment is created from it in onCreate.
     */
    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGS, args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_send);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // Without a fragment name there is nothing to show, so the activity closes at once.
            if (name == null) {
                finish();
                return;
            }
            // Fragment.instantiate builds the class through its public no-argument constructor and
            // sets the bundle as its arguments.
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().replace(R.id.cs_send_container, fragment).commit();
        }
    }

    @Override
    public void setSelectedFragment(BaseSendFragment fragment) {
        this.selectedFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled the back press; otherwise the activity
        // closes as usual.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
