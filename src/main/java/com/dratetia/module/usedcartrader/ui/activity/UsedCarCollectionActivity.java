/*
 * Hosts the collections fragment in a plain titled screen, and its Launcher starts it from any
 * Context.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentCarCollections;

public final class UsedCarCollectionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_used_car_collection;
    }

    @Override
    protected void init() {
        setTitle("我的收藏");

        // replace removes any fragment already in the container before adding this one, so after
        // the commit the container holds just this instance.
        FragmentCarCollections fragment = new FragmentCarCollections();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(@NonNull Context context) {
            context.startActivity(new Intent(context, UsedCarCollectionActivity.class));
        }
    }

    /**
     * Single entry point; the private constructor rules out other Launcher instances.
     */
    public static final Launcher launcher = new Launcher();
}
