/*
 * Base fragment that keeps a Gson instance, a Handler and a weak reference to its activity. Like
 * BaseActivity, it registers a local broadcast receiver in onCreate only when registerReceiver
 * returns true, and forwards every matching broadcast to doReceive. The keyboard helpers and
 * isActivityDead work through getActivity(), so the fragment must be attached when they are
 * called.
 */
package cn.branonex.transfer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    protected Gson mGson = new Gson();
    protected Handler mHandler = new Handler();
    protected WeakReference<Activity> mActivityHolder;

    protected LocalBroadcastManager localBroadcast;
    private IntentFilter filter = new IntentFilter();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A weak reference does not keep the activity from being garbage collected.
        mActivityHolder = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is already set here because onAttach runs before onCreate.
        localBroadcast = LocalBroadcastManager.getInstance(getActivity());
        // Same opt-in as BaseActivity: subclasses add actions to the filter and return true.
        if (registerReceiver(filter)) localBroadcast.registerReceiver(receiver, filter);
    }

    public void showKeyBoard(View focusView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, 0);
    }

    public void hideKeyBoard() {
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focusedView.getWindowToken(), 2);
        }
    }

    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void doReceive(Intent intent) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs unconditionally and relies on onCreate having set localBroadcast;
        // LocalBroadcastManager ignores a receiver that was never registered.
        localBroadcast.unregisterReceiver(receiver);
    }

    protected final boolean isActivityDead() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            boolean isDead = activity.isFinishing();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDead = isDead || activity.isDestroyed();
                return isDead;
            } else {
                return isDead;
            }
        }
        // A fragment with no activity counts as dead.
        return true;
    }
}
