/*
 * Generic host activity that builds a Fragment from the class name in the "fragmentName" extra and
 * adds it to the framelayout container. Its toolbar title comes from the "titleText" extra.
 */
package cn.branonex.baojia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * 车型库项目 公用Activity
 */
public class CommonActivity extends BaseActionBarActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_common);
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("fragmentName");
        // Any failure to instantiate, such as an unknown class name, is swallowed and leaves
        // fragment null. The next check turns that into finish().
        try {
            if (!TextUtils.isEmpty(fragmentName)) {
                fragment = Fragment.instantiate(this, fragmentName);
            }
        } catch (Exception e) {
        }

        if (fragment != null) {
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.framelayout, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        String titleText = intent.getStringExtra("titleText");
        // An empty or missing title keeps whatever the toolbar already shows.
        if (!TextUtils.isEmpty(titleText)) {
            toolbar.setTitle(titleText);
        }
    }
}
