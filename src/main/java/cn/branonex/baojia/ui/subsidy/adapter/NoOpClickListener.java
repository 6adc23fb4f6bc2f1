/*
 * Click handler that does nothing, with one static instance that can be reused wherever a listener
 * is required.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
