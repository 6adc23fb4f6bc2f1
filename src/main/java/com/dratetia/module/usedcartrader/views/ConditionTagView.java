package com.dratetia.module.usedcartrader.views;

import O000000o.O000OO0o;
import O000000o.O00000oO.O000000o.O00000o0;
import O000000o.O00000oO.O00000Oo.O0000Oo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;

/**
 * Shows one NormalRange as a tappable tag. Taps are reported with this whole view, not the inner
 * TextView.
 */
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
        // attachToRoot is true, so the returned view is this layout itself and tv_tag is looked up
        // beneath it.
        View inflated = LayoutInflater.from(getContext()).inflate(R.layout.cluct_widget_condition_tag_view, (ViewGroup) this, true);

        O0000Oo.O000000o(inflated, "LayoutInflater.from(cont\u2026ion_tag_view, this, true)");
        mainView = inflated;
        View view = mainView;
        if (view == null) {
            O0000Oo.O00000Oo("mainView");
        }
        View foundView = view.findViewById(R.id.tv_tag);
        O0000Oo.O000000o(foundView, "mainView.findViewById(R.id.tv_tag)");
        tagView = (TextView) foundView;
    }

    /**
     * Safe to call again on reuse: each call replaces both the text and the click listener.
     */
    public final void bind(final NormalRange range, final O00000o0<? super View, ? super NormalRange, O000OO0o> onClick) {
        O0000Oo.O00000Oo(range, "range");
        O0000Oo.O00000Oo(onClick, "onClick");
        TextView textView = tagView;
        if (textView == null) {
            O0000Oo.O00000Oo("tagView");
        }
        textView.setText(range.getText());
        TextView textView2 = tagView;
        if (textView2 == null) {
            O0000Oo.O00000Oo("tagView");
        }
        textView2.setOnClickListener((OnClickListener) new OnClickListener() {
            public final void onClick(View view) {
                // Passes ConditionTagView.this, not the tapped TextView.
                onClick.O000000o(ConditionTagView.this, (NormalRange) range);
            }

        });
    }

}
