/*
 * A single shared click listener instance is set on each banner image; its onClick body is empty.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    public static final BannerClickListener INSTANCE = new BannerClickListener();

    @Override
    public final void onClick(View view) {
    }
}
