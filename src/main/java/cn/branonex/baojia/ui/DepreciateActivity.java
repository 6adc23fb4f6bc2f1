/*
 * Hosts FragmentDepreciate for one series under the title set in onStart. Callers launch it
 * through start, which packs the series id and name into the intent; onCreate reads them back to
 * build the fragment.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentDepreciate;

public class DepreciateActivity extends BaseActionBarActivity {

    private static final String EXTRA_STRING_SERIES_ID = "extra_string_series_id";
    private static final String EXTRA_STRING_SERIES_NAME = "extra_string_series_name";

    public static void start(Context context, String seriesId, String seriesName) {
        Intent intent = new Intent(context, DepreciateActivity.class);
        intent.putExtra(EXTRA_STRING_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_STRING_SERIES_NAME, seriesName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_depreciate);

        // Using replace rather than add keeps a single fragment in the container.
        Fragment frag = FragmentDepreciate.newInstance(getIntent().getStringExtra(EXTRA_STRING_SERIES_ID), getIntent().getStringExtra(EXTRA_STRING_SERIES_NAME));
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.depreciatelist_layout, frag);
        trans.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart after super, so the title is applied again each time the screen becomes
        // visible.
        toolbar.setTitle("降价信息");
    }
}
