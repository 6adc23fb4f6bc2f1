/*
 * A tag view that inflates its own layout, shows the text of a NormalRange and reports taps on
 * that text. Every constructor funnels into the three-argument one, which calls initView, so
 * tagView is always looked up before bind can be called. bind then fills the text and installs a
 * click listener that hands this whole view and the bound range to the caller's callback.
 */
package com.dratetia.module.usedcartrader.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;

public final class ConditionTagView extends LinearLayout {
    private View mainView;

    private TextView tagView;

    public ConditionTagView(Context context) {
        this(context, null);
    }

    public ConditionTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConditionTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private final void initView() {
        // With attachToRoot set to true, the inflated layout is added as a child of this
        // LinearLayout, and inflate returns the root, which is this view itself, so mainView ends
        // up pointing at this view.
        View inflated = LayoutInflater.from(getContext()).inflate(R.layout.cluct_widget_condition_tag_view, (ViewGroup) this, true);

        Intrinsics.checkExpressionValueIsNotNull(inflated, "LayoutInflater.from(cont\u2026ion_tag_view, this, true)");
        mainView = inflated;
        View view = mainView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
        }
        View foundView = view.findViewById(R.id.tv_tag);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "mainView.findViewById(R.id.tv_tag)");
        tagView = (TextView) foundView;
    }

    /**
     * Calling bind again on the same view replaces both the text and the click listener, so the
     * view only ever reports the most recent range.
     */
    public final void bind(final NormalRange range, final Function2<? super View, ? super NormalRange, Unit> onClick) {
        Intrinsics.checkParameterIsNotNull(range, "range");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        TextView textView = tagView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagView");
        }
        textView.setText(range.getText());
        TextView clickableTag = tagView;
        if (clickableTag == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tagView");
        }
        clickableTag.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // The callback receives the outer ConditionTagView, not the TextView that was
                // tapped, together with the range captured at bind time.
                onClick.invoke(ConditionTagView.this, range);
            }

        });
    }

}
