/*
 * Hosts the subsidy screen: onCreate sets the layout and then places a fresh subsidy fragment into
 * its content container.
 */
package cn.branonex.baojia.ui.subsidy;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Bundle;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;

/**
 * 补贴界面
 */
public final class SubsidyActivity extends BaseActionBarActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_subsidy);
        // Runs on every creation, including recreation after a configuration change, so a new
        // fragment replaces any one the fragment manager restored.
        showSubsidyFragment();
    }


    public final void showSubsidyFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, FragmentSubsidy.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
