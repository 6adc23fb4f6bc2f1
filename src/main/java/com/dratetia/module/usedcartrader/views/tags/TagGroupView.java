/*
 * Fills a horizontal LinearLayout with one equally weighted tag per adapter entry, and each tap
 * flips that tag's selected state. The checked state lives only in each child's isSelected flag.
 * For example, in mode 1 with tag 0 checked, tapping tag 2 first reports (0, false) and then (2,
 * true).
 */
package com.dratetia.module.usedcartrader.views.tags;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.adpter.TagAdapter;

/**
 * A row of tags, one per entry of its adapter. Mode 1 keeps one tag checked at a time (checking
 * another unchecks it); any other mode lets tags be checked freely. Each change goes to the listener.
 */
public final class TagGroupView extends LinearLayout {
    private int checkedMode;
    private OnTagCheckListener listener;

    public TagGroupView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTagCheckedMode(int mode) {
        this.checkedMode = mode;
    }

    public void setOnCheckListener(OnTagCheckListener listener) {
        this.listener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        // Rebuilding drops the old tags and their checks without telling the listener.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            final TextView tag = adapter.getView(i, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the opposite of the current state makes a second tap uncheck the
                    // tag.
                    toggle(index, !tag.isSelected());
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tags.
            addView(tag, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void toggle(int index, boolean checked) {
        // Unchecking never touches the other tags, so mode 1 still allows zero checked tags.
        if (checked && checkedMode == 1) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index && getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(false);
                    if (listener != null) {
                        listener.onCheckChanged(i, false);
                    }
                }
            }
        }
        getChildAt(index).setSelected(checked);
        if (listener != null) {
            listener.onCheckChanged(index, checked);
        }
    }
}
