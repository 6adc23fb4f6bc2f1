/*
 * Shows the filter's results in a ViewPager whose pages come from EvFilterVpAdapter, with tabs
 * above it. The JSON parameters arrive through the Intent extra that Companion.start writes.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterVpAdapter;

/**
 * The series the new-energy filter found, by sales and by range, for the filter's parameters
 * handed over as JSON.
 */
public final class NewEnergyFilterResultActivity extends BaseActionBarActivity {
    public static final Companion Companion = new Companion();

    /**
     * A Kotlin-style companion that holds the launcher, reached as
     * NewEnergyFilterResultActivity.Companion.start.
     */
    public static final class Companion {
        private Companion() {
        }

        public void start(Context context, String paramsJson) {
            Intent intent = new Intent(context, NewEnergyFilterResultActivity.class);
            // This key must match the one read back in onCreate.
            intent.putExtra("paramsResult", paramsJson);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_new_energy_filter_result);
        setTitle("筛选结果");
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_view);
        EvFilterVpAdapter adapter = new EvFilterVpAdapter(getSupportFragmentManager());
        // Handed over before the adapter goes on the pager, so the parameters are in place before
        // the pager asks for any page.
        adapter.setFilterJson(getIntent().getStringExtra("paramsResult"));
        // Must come before setupWithViewPager, which builds the tabs from whatever adapter is set
        // at that moment.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.clwelfare_main_tabsview)).setupWithViewPager(viewPager);
    }
}
