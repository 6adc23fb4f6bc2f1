/*
 * Sets up a list fragment on EvFilterListAdapter with pull-to-refresh and load-more both switched
 * off. The refresh and load-more callbacks have empty bodies, so the only load is the one started
 * from loadData(Bundle).
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterListAdapter;

import com.dratetia.support.cllistfragment.ListFragment;

public final class EvFilterListFragment extends ListFragment<EvFilterListAdapter> {
    public static final EvFilterListFragment.Companion Companion = new EvFilterListFragment.Companion(null);

    @Override
    public EvFilterListAdapter getAdapter() {
        return new EvFilterListAdapter();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData(Bundle bundle) {
        // Both are disabled before the load starts, so the user cannot trigger a reload with a
        // gesture.
        Intrinsics.checkNotNullExpressionValue(ptrRefresh, "mPtrRefresh");
        ptrRefresh.setEnabled(false);
        this.setHasLoadMore(false);
        loadData();
    }

    private void loadData() {

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
