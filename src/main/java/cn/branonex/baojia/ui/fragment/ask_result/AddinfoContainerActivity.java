/*
 * Hosts one of two add-info fragments in a single container activity, chosen by an int extra that
 * the two static starters set. startExtraTag stores 1 and startExtraName stores 2 under the key
 * "extra_string_car_price". onCreate inflates the container layout, then showFragment reads that
 * value back, builds the matching fragment and swaps it into R.id.clwelfare_main_container.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraName;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraTag;

public class AddinfoContainerActivity extends BaseActionBarActivity {
    private int containerType;
    public static void startExtraTag(Context context) {
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra("extra_string_car_price", 1);
        context.startActivity(intent);
    }

    public static void startExtraName(Context context) {
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra("extra_string_car_price", 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_container);
        showFragment();
    }

    private void showFragment() {
        // A missing extra defaults to 1, so an intent without it shows the tag fragment.
        containerType = getIntent().getIntExtra("extra_string_car_price",1);
        Fragment fragment = null;
        switch (containerType) {
            case 1:
                fragment = FragmentAddExtraTag.newInstance();
                break;
            case 2:
                fragment = FragmentAddExtraName.newInstance();
                break;
        }
        if (fragment != null) {
            // The fragment is marked visible, with its menu enabled, as soon as it is created and
            // before the transaction runs.
            fragment.setUserVisibleHint(true);
            fragment.setMenuVisibility(true);
        }
        // commitAllowingStateLoss lets the replace go through even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.clwelfare_main_container, fragment).commitAllowingStateLoss();
    }
}
