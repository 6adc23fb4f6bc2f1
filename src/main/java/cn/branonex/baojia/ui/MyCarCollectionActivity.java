/*
 * Opens the collection screen: start and enter put needPush into the intent, and onCreate reads it
 * back and passes it to FragmentMyCollection in the container.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentMyCollection;

/**
 * 我的车辆: the collected (watched) car types, in FragmentMyCollection. needPush tells that the
 * screen was opened from a price push.
 */
public class MyCarCollectionActivity extends BaseActionBarActivity {

    private static final String EXTRA_NEED_PUSH = "need_push";

    public static void start(Context context, boolean needPush) {
        Intent intent = new Intent(context, MyCarCollectionActivity.class);
        intent.putExtra(EXTRA_NEED_PUSH, needPush);
        context.startActivity(intent);
    }

    /**
     * Same as start; both names lead to the same intent.
     */
    public static void enter(Context context, boolean needPush) {
        start(context, needPush);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_container);
        setTitle("我的车辆");
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores it itself, and a second replace would build a new one with a fresh state.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss does not throw when state is already saved, but then the
            // transaction may be lost; a missing extra reads as false.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.clwelfare_main_container,
                            FragmentMyCollection.newInstance(getIntent().getBooleanExtra(EXTRA_NEED_PUSH, false)))
                    .commitAllowingStateLoss();
        }
    }
}
