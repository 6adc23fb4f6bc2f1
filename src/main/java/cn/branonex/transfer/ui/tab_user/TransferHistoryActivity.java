/*
 * Hosts the transfer-history list. init sets the toolbar title and places a new
 * FragmentTransferHistory in the flContent container of the list layout. Other screens open it
 * through the static newInstance, which delegates to Companion.
 */
package cn.branonex.transfer.ui.tab_user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.tab_user.fragment.FragmentTransferHistory;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TransferHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_list;
    }

    /**
     * Single shared helper instance; its marker constructor only calls the private one.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Override
    protected void init() {
        handleCurrent();
    }

    private final void handleCurrent() {
        getToolbar().setMiddleTitle("换车计划");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.flContent,
                        (Fragment) FragmentTransferHistory.Companion.newInstance()
                ).commit();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored and nothing is started.
         */
        public final void newInstance(Context context) {
            if (context != null) {
                context.startActivity(new Intent(context, TransferHistoryActivity.class));
            }
        }
    }

    public static final void newInstance(Context context) {
        TransferHistoryActivity.Companion.newInstance(context);
    }
}
