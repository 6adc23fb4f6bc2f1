/*
 * Keeps SubscribeViewProvider's selectedTags in step with one tag group. Each check adds a
 * field=value string for the option at that index, and each uncheck removes it. Every toggle is
 * tracked with the option's text.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.text.TextUtils;

import com.dratetia.module.usedcartrader.adpter.TagAdapter;
import com.dratetia.module.usedcartrader.model.SubscribeOption;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.views.tags.OnTagCheckListener;

class TagCheckListener implements OnTagCheckListener {
    final TagAdapter adapter;
    final SubscribeViewProvider provider;
    final SubscribeViewHolder holder;

    TagCheckListener(TagAdapter adapter, SubscribeViewProvider provider, SubscribeViewHolder holder) {
        this.adapter = adapter;
        this.provider = provider;
        this.holder = holder;
    }

    @Override
    public final void onCheckChanged(int index, boolean isChecked) {
        SubscribeOption option = adapter.getOption(index);
        String field = option.getField();
        String value = option.getValue();
        // Options missing a field or a value are still tracked but never enter selectedTags.
        if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
            if (isChecked) {
                provider.selectedTags.add(field + "=" + value);
            } else {
                // List.remove drops only the first equal entry, so a tag added twice needs two
                // unchecks to clear.
                provider.selectedTags.remove(field + "=" + value);
            }
        }
        EventTracker.track(ViewUtilsKt.getContext(holder),
                "732_carC2C_suboption",
                adapter.getOption(index).getText());
    }
}
