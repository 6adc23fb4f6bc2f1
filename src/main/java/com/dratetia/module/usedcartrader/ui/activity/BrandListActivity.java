/*
 * Hosts a FragmentBrandList in the activity's container view and hands it the "brand_id" string
 * extra from the launching intent as its arguments. Companion.start builds that intent under the
 * same key, so the key must stay the same in both places.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentBrandList;

public final class BrandListActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.cluct_brand_list;
    }

    @Override
    protected void init() {
        Bundle bundle = new Bundle();
        // A missing extra stores null under "brand_id"; the fragment sees the key with no value
        // rather than an absent argument.
        bundle.putString("brand_id", getIntent().getStringExtra("brand_id"));

        FragmentBrandList fragmentBrandList = new FragmentBrandList();
        fragmentBrandList.setArguments(bundle);
        // replace rather than add, so a second call would swap the fragment instead of stacking
        // another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentBrandList).commit();
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String brand_id) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, BrandListActivity.class);
            intent.putExtra("brand_id", brand_id);
            context.startActivity(intent);
        }
    }
}
