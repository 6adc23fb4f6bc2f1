/*
 * Common base for fragments. onAttach keeps a weak reference to the host activity, onCreate builds
 * a LoadingTips for that activity, and onDestroy cancels it. A shared Gson and a Handler bound to
 * the thread that constructs the fragment are also available to subclasses.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    private IntentFilter intentFilter = new IntentFilter();

    protected WeakReference<Activity> activityRef;
    protected Gson gson = new Gson();
    protected LoadingTips tipsDialog;
    protected Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipsDialog = new LoadingTips(getActivity());
    }

    @Override
    public void onDestroy() {
        // Any exception from cancel is swallowed, so super.onDestroy always runs.
        try {
            if (tipsDialog != null) {
                tipsDialog.cancel();
            }
        } catch (Exception e) { }
        super.onDestroy();
    }
}
