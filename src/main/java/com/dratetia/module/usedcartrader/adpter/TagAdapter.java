/*
 * Supplies TagGroupView with a count of options and, for each index, a new centered TextView
 * showing that option's text; TagGroupView asks for the count first, then for one view per index.
 */
package com.dratetia.module.usedcartrader.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.model.SubscribeOption;

import java.util.List;

/** The options of one condition of the subscribe card, each drawn as a tag showing its text. */
public final class TagAdapter {
    private final Context context;
    private final List<SubscribeOption> options;

    public TagAdapter(Context context, List<SubscribeOption> options) {
        this.context = context;
        this.options = options;
    }

    public int getCount() {
        // A null option list counts as empty, so a group built from it shows no tags.
        return options == null ? 0 : options.size();
    }

    public SubscribeOption getOption(int index) {
        return options.get(index);
    }

    public TextView getView(int index, ViewGroup parent) {
        // Builds a new view on every call; nothing is reused, so asking twice for one index gives
        // two separate tags.
        TextView tag = new TextView(context);
        tag.setGravity(Gravity.CENTER);
        tag.setText(getOption(index).getText());
        return tag;
    }
}
