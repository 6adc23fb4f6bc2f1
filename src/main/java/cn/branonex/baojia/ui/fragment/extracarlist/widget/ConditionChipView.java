/*
 * Inflates the chip layout into itself once. Each bind then writes the item's name and checked
 * state and sets a click listener.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;

/**
 * One choice of a ranking condition as a checkable chip; a tap reports the item and its chip.
 */
public final class ConditionChipView extends FrameLayout {
    /**
     * Found once in the constructor and reused by every bind.
     */
    private final CheckedTextView textView;

    public ConditionChipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_chip, this, true);
        textView = (CheckedTextView) findViewById(R.id.ctv_text);
    }

    public void bind(final ConditionItem item, final Function2<? super ConditionItem, ? super CheckedTextView, Unit> onClick) {
        textView.setText(item.getName());
        // Only mirrors the item's state; the chip does not flip itself on a tap, so the callback
        // has to.
        textView.setChecked(item.isChecked());
        // Replaces any listener from an earlier bind, so a reused chip reports only its current
        // item.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckedTextView is passed along so the caller can change its checked look
                // directly.
                onClick.invoke(item, textView);
            }
        });
    }
}
